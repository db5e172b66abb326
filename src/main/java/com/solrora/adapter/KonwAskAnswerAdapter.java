/*
 * Lists RightMedicine entries as article cards with image, title, subtitle, date and read count.
 * Tapping a card with a content URL raises its stored read count by one and opens
 * InformationDetailActivity with the entry and its id. Otherwise it shows a message that there is
 * no detail page. The image URL is made absolute before Universal Image Loader loads it.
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

public class KonwAskAnswerAdapter extends BaseItemAdapter<RightMedicine, KonwAskAnswerAdapter.KnowAskViewHolder>
{
	/**
	 * Unlike MainArticlesAdapter, no loading placeholder is set; only empty and failed URLs show
	 * circle_default.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.circle_default)
			.showImageOnFail(R.drawable.circle_default).build();

	public KonwAskAnswerAdapter(Context context)
	{
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent)
	{
		KnowAskViewHolder holder = new KnowAskViewHolder();
		// Reuses the main-article card layout and does not reuse convertView.
		convertView = inflater.inflate(R.layout.frg_main_carticle_item, null);
		holder.picView = (ImageView) convertView.findViewById(R.id.pic_iv);
		holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
		holder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
		holder.dateView = (TextView) convertView.findViewById(R.id.datetime_tv);
		holder.readCountView = (TextView) convertView.findViewById(R.id.readcount_tv);
		holder.rootView = convertView;
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void bindView(int position, final RightMedicine medicine, KnowAskViewHolder holder)
	{
		holder.titleView.setText(medicine.getMedecineTitle());
		holder.contentView.setText(medicine.getMedecinesubTitle());
		holder.dateView.setText(medicine.getMedecinedate());
		holder.readCountView.setText(medicine.getReadCount() + "阅读");
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// An empty or null content URL means no detail page, so only the message dialog is
				// shown.
				if (!TextUtils.isEmpty(medicine.getMedecinecontentUrl()))
				{
					// The read count is a string and must parse as a decimal integer, or parseInt
					// throws. The increment happens before the entry is put into the Intent, so
					// the detail screen gets the new count. The card shows it only when it is
					// bound again, since nothing calls notifyDataSetChanged.
					medicine.setReadCount((Integer.parseInt(medicine.getReadCount()) + 1) + "");
					Intent intent = new Intent();
					intent.setClass(context, InformationDetailActivity.class);
					// Putting the entry into the Intent requires RightMedicine to be Serializable
					// or Parcelable.
					intent.putExtra("KnowAskanswer", medicine);
					intent.putExtra("cmsid", medicine.getUseMedecineId());
					intent.putExtra("from", "KnowAskAnswer");
					// The detail screen is told TYPE 1 here, while MainArticlesAdapter sends TYPE
					// 2.
					intent.putExtra("TYPE", 1);
					context.startActivity(intent);
				} else
				{
					DialogUtil.showMessage(context, CommonUtils.StringUtils.getString(R.string.no_deatil_page));
				}
			}
		});
		ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(medicine.getMedecineImageUrl()), holder.picView, displayOptions);
	}

	class KnowAskViewHolder
	{
		ImageView picView;
		TextView titleView;
		TextView contentView;
		TextView dateView;
		TextView readCountView;
		View rootView;
	}
}
