/*
 * Renders question-and-answer posts. Each row shows the poster's photo and name, the post date,
 * its content and its reply count. bindView loads the photo through the shared ImageLoader with a
 * default image chosen by the poster's sex. It switches the message icon and count colour on
 * whether any replies exist.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.dao.AskAnswer;
import com.solrora.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 圈子一问一答
 */
public class CircleAskAnswerAdapter extends
		BaseItemAdapter<AskAnswer, CircleAskAnswerAdapter.CircleAskAnswerViewHolder> {

	private View.OnClickListener itemClickListener;

	/**
	 * Starts with the male default. bindView replaces this field on every call, so this value only
	 * matters until the first bind.
	 */
	private DisplayImageOptions photoOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).showImageForEmptyUri(R.drawable.user_photo_default_man)
			.showImageOnFail(R.drawable.user_photo_default_man).considerExifParams(true).build();
	
	private String currentUserId = UserSession.getUserId();

	public CircleAskAnswerAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		final CircleAskAnswerViewHolder viewHolder = new CircleAskAnswerViewHolder();
		convertView = inflater.inflate(R.layout.frg_circle_askanswer_item_new, null);
		viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_title);
		viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
		viewHolder.count = (TextView) convertView.findViewById(R.id.tv_count);
		viewHolder.question = (TextView) convertView.findViewById(R.id.tv_question);
		viewHolder.messageIcon = (ImageView) convertView.findViewById(R.id.iv_message);
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	protected void bindView(int position, AskAnswer item, final CircleAskAnswerViewHolder viewHolder) {
		// 原图片集合
		item.getImageUrls();
		item.getDateTime();
		item.getUserPhoto();
		viewHolder.date.setText(item.getDateTime());
		// Concatenating with "" passes a string; setText with a bare int would treat the count as
		// a string resource id.
		viewHolder.count.setText(""+item.getReplycounts());
		viewHolder.title.setText(item.getUsername());
		viewHolder.question.setText(item.getContent());

		// "女" selects the female default image. Any other sex, including null, falls back to the
		// male default.
		if ("女".equals(item.getSex())) {
			photoOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).showImageForEmptyUri(R.drawable.user_photo_default_women)
					.showImageOnFail(R.drawable.user_photo_default_women).considerExifParams(true).build();
		} else {
			photoOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).showImageForEmptyUri(R.drawable.user_photo_default_man)
					.showImageOnFail(R.drawable.user_photo_default_man).considerExifParams(true).build();
		}
		ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(item.getUserPhoto()), viewHolder.photo, photoOptions);
		// The title colour is the same whichever branch follows, unlike the search adapter, which
		// varies it by reply count.
		viewHolder.title.setTextColor(context.getResources().getColor(R.color.circle_title_havemsg));
		// One or more replies, e.g. 3, show the has-message icon and colour. Zero shows the plain
		// message icon and the no-message colour.
		if(item.getReplycounts() > 0){
			viewHolder.messageIcon.setImageResource(R.drawable.havemessage);
			viewHolder.count.setTextColor(context.getResources().getColor(R.color.circle_title_havemsg));
		}
		else{
			viewHolder.messageIcon.setImageResource(R.drawable.message);
			viewHolder.count.setTextColor(context.getResources().getColor(R.color.circle_title_nomsg));
		}		
	}

	/**
	 * Holds one row's views, looked up once in createView.
	 */
	class CircleAskAnswerViewHolder {
		ImageView photo;
		TextView title;
		TextView date;
		TextView count;
		TextView question;
		ImageView messageIcon;
	}
}
