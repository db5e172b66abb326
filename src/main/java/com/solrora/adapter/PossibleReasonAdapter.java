/*
 * Lists possible reasons as rows with a title and a selection icon, the icon chosen from each
 * reason's checked flag every time the row is bound. createView inflates the row and caches both
 * views in a PossibleReasonHolder tag.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.PossibleReason;

public class PossibleReasonAdapter extends BaseItemAdapter<PossibleReason, PossibleReasonAdapter.PossibleReasonHolder>{
	/**
	 * Instantiates a new possible reason adapter.
	 *
	 * @param context the context
	 */
	public PossibleReasonAdapter(Context context) {
		super(context);
	}
	
	/* (non-Javadoc)
	 * @see com.solrora.adapter.BaseItemAdapter#createView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		PossibleReasonHolder holder = new PossibleReasonHolder();
		convertView = inflater.inflate(R.layout.frg_record_possible_reason_item, null);
		holder.pictureImage = (ImageView) convertView.findViewById(R.id.pic_iv);
		holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
		
		convertView.setTag(holder);
		return convertView;
	}

	/* (non-Javadoc)
	 * @see com.solrora.adapter.BaseItemAdapter#bindView(int, java.lang.Object, java.lang.Object)
	 */
	@Override
	protected void bindView(int position, PossibleReason reason,
			PossibleReasonHolder holder) {
		
		holder.titleText.setText(reason.getReasonText());
		// The flag is read straight from the object, so a change shows only once the row is bound
		// again; both branches set an icon, so a recycled row never keeps a stale selection.
		if(reason.checked){//是否选中
			holder.pictureImage.setImageResource(R.drawable.selected_true);
		}else{
			holder.pictureImage.setImageResource(R.drawable.selected_default);
		}
	}
	
	class PossibleReasonHolder {
		
		public TextView titleText;
		
		public ImageView pictureImage;
	}
}
