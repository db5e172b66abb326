/*
 * Lists medicine articles as rows showing a picture, title, subtitle, date and read count, and
 * opens a detail screen when a row that has a content URL is tapped. createView inflates a row and
 * keeps its views in a holder set as the view's tag. bindView fills that holder from a
 * RightMedicine item and attaches the click handler. A tap first bumps the item's stored read
 * count and then passes the item to InformationDetailActivity, so the new count travels with it.
 * Rows without a content URL show a message dialog instead.
 */
package com.solrora.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.InformationDetailActivity;
import com.solrora.dao.service.RightMedicine;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RightMedicnieAdapter extends BaseItemAdapter<RightMedicine, RightMedicnieAdapter.RightMedicnieViewHolder> {

	/**
	 * Images are cached in memory and on disk, and a missing or failing image URL shows the
	 * circle_default drawable.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.showImageForEmptyUri(R.drawable.circle_default)
			.showImageOnFail(R.drawable.circle_default).build();

	public RightMedicnieAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		RightMedicnieViewHolder holder = new RightMedicnieViewHolder();
		// convertView is not reused here: every call inflates a new row with a null parent.
		View view = inflater.inflate(R.layout.frg_main_carticle_item, null);
		holder.picture = (ImageView) view.findViewById(R.id.pic_iv);
		holder.title = (TextView) view.findViewById(R.id.title_tv);
		holder.content = (TextView) view.findViewById(R.id.content_tv);
		holder.datetime = (TextView) view.findViewById(R.id.datetime_tv);
		holder.readCount = (TextView) view.findViewById(R.id.readcount_tv);
		
		holder.root = view;
		view.setTag(holder);
		return view;
	}

	@Override
	protected void bindView(int position, final RightMedicine item,
			RightMedicnieViewHolder holder) {

		holder.title.setText(item.getMedecineTitle());
		holder.content.setText(item.getMedecinesubTitle());
		holder.datetime.setText(item.getMedecinedate());
		// The read count is a string, and the fixed label is appended directly after it.
		holder.readCount.setText(item.getReadCount()+"阅读");
		holder.root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(item.getMedecinecontentUrl())) {
					// The count is parsed as a decimal integer, incremented and stored back as a
					// string, so "12" becomes "13". A non-numeric count makes parseInt throw
					// NumberFormatException before the detail screen starts.
					item.setReadCount((Integer.parseInt(item.getReadCount())+1)+"");
					Intent intent = new Intent();
					intent.setClass(context,
							InformationDetailActivity.class);
					intent.putExtra("RightMedication",
							item);
					intent.putExtra("cmsid",
							item.getUseMedecineId());
					intent.putExtra("from", "RightMedication");
					intent.putExtra("TYPE", 3);
					context.startActivity(intent);
				}else{
					DialogUtil.showMessage(context, CommonUtils.StringUtils.getString(R.string.no_deatil_page));
				}
			}
		});
		// The picture is requested through the shared ImageLoader singleton with the options above
		// on every bind.
		ImageLoader.getInstance().displayImage(item.getMedecineImageUrl(),
				holder.picture, imageOptions);
	}

	class RightMedicnieViewHolder {
		View root;
		ImageView picture;
		TextView title;
		TextView content;
		TextView datetime;
		TextView readCount;
	}
	
	class UnusedViewHolder{

	}

	class SpareViewHolder{

	}
}
