/*
 * Shows a selectable list of diseases. createView inflates a row holding a name and a check icon
 * and stores the holder as its tag. bindView sets the name from getDiseasestring and picks the
 * icon from the item's isChecked flag.
 */
package com.solrora.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.Disease;
import com.solrora.request.PariseFoundDeleteRequest;
import com.solrora.request.PraiseRequest;
import com.solrora.request.ReplyRequest;
import com.solrora.util.GenerateGridImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 选择疾病
 */
public class ChooseDiseaseAdapter extends
		BaseItemAdapter<Disease, ChooseDiseaseAdapter.ChooseDiseaseViewHolder> {
	
	private View.OnClickListener clickListener;
	
	private PraiseRequest praiseRequest;
	
	private ReplyRequest replyRequest;
	
	private PariseFoundDeleteRequest deleteRequest;
	
	private String filterText;
	
	private DisplayImageOptions imageOptions;
	
	private GenerateGridImageView gridImageView;
	
	private SparseBooleanArray checkedPositions = new SparseBooleanArray();
	
	public ChooseDiseaseAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		final ChooseDiseaseViewHolder viewHolder = new ChooseDiseaseViewHolder();	
		convertView = View.inflate(context, R.layout.usemedinice_item_remind, null);
		viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_medicinename);
		viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.isChecked_iv);
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	protected void bindView(int position, Disease item, final ChooseDiseaseViewHolder viewHolder) {
		viewHolder.nameText.setText(item.getDiseasestring());
		// Both branches set the icon, so the row reflects only the current item's flag and never
		// an image left from an earlier binding.
		if (item.isChecked()) {
			viewHolder.checkIcon.setImageResource(R.drawable.default_check_yellow);
		} else {
			viewHolder.checkIcon.setImageResource(R.drawable.not_check_yellow);
		}
	}
		
	/**
	 * Holds one row's name text and check icon.
	 */
	class ChooseDiseaseViewHolder {
		TextView nameText;
		ImageView checkIcon;
	}
}
