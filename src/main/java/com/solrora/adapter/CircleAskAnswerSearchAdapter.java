/*
 * Renders question-and-answer search results, filling date, reply count, poster name and content.
 * The photo's default image comes from one of four prebuilt option sets, picked by poster type and
 * sex. The title, message icon and count colours switch on whether the post has replies.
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
 * 圈子一问一答搜索显示
 */
public class CircleAskAnswerSearchAdapter extends
		BaseItemAdapter<AskAnswer, CircleAskAnswerSearchAdapter.CircleAskAnswerSearchViewHolder> {

	private View.OnClickListener itemClickListener;

	/**
	 * The four option sets are built once per adapter. They differ only in the image shown for an
	 * empty URI or a failed load.
	 */
	private DisplayImageOptions patientManOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).showImageForEmptyUri(R.drawable.patient_man)
			.showImageOnFail(R.drawable.patient_man).considerExifParams(true).build();
	
	private DisplayImageOptions patientWomanOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).showImageForEmptyUri(R.drawable.patient_wan)
			.showImageOnFail(R.drawable.patient_wan).considerExifParams(true).build();
	
	private DisplayImageOptions doctorManOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).showImageForEmptyUri(R.drawable.doctor_man)
			.showImageOnFail(R.drawable.doctor_man).considerExifParams(true).build();
	
	private DisplayImageOptions doctorWomanOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).showImageForEmptyUri(R.drawable.doctor_wmain)
			.showImageOnFail(R.drawable.doctor_wmain).considerExifParams(true).build();
	
	private String currentUserId = UserSession.getUserId();

	public CircleAskAnswerSearchAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		final CircleAskAnswerSearchViewHolder viewHolder = new CircleAskAnswerSearchViewHolder();
		// Shares frg_circle_askanswer_item_new with CircleAskAnswerAdapter, so both look up the
		// same view ids.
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
	protected void bindView(int position, AskAnswer item, final CircleAskAnswerSearchViewHolder viewHolder) {
		viewHolder.date.setText(item.getDateTime());
		// The "" prefix makes a string, so setText does not treat the count as a resource id.
		viewHolder.count.setText(""+item.getReplycounts());
		viewHolder.title.setText(item.getUsername());
		viewHolder.question.setText(item.getContent());
		System.out.println(item.isRead());
		// "患者" selects the patient images. Any other type, including null, uses the doctor images.
		if("患者".equals(item.getType())){
			// Only "男" and "女" start a photo load. For any other sex no load begins, so the
			// ImageView keeps whatever image it held before.
			if("男".equals(item.getSex())){
				ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(item.getUserPhoto()), viewHolder.photo, patientManOptions);
			}else if("女".equals(item.getSex())){
				ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(item.getUserPhoto()), viewHolder.photo, patientWomanOptions);
			}			
		}else {
			if("男".equals(item.getSex())){
				ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(item.getUserPhoto()), viewHolder.photo, doctorManOptions);
			}else if("女".equals(item.getSex())){
				ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(item.getUserPhoto()), viewHolder.photo, doctorWomanOptions);
			}
		}	
		// With replies, the title, icon and count take the has-message look. With zero replies
		// they take the no-message look, e.g. 0 gives the plain message icon.
		if(item.getReplycounts()>0){
			viewHolder.title.setTextColor(context.getResources().getColor(R.color.circle_title_havemsg));
			viewHolder.messageIcon.setImageResource(R.drawable.havemessage);
			viewHolder.count.setTextColor(context.getResources().getColor(R.color.circle_title_havemsg));
		}
		else{
			viewHolder.title.setTextColor(context.getResources().getColor(R.color.circle_title_nomsg));
			viewHolder.messageIcon.setImageResource(R.drawable.message);
			viewHolder.count.setTextColor(context.getResources().getColor(R.color.circle_title_nomsg));
		}
		
	}

	/**
	 * Holds one row's views. bindView sets each of them, except the photo when the sex matches
	 * neither value.
	 */
	class CircleAskAnswerSearchViewHolder {
		ImageView photo;
		TextView title;
		TextView date;
		TextView count;
		TextView question;
		ImageView messageIcon;
	}
}
