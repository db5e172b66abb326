/*
 * Fills the rows of a reply list, each reply becoming an avatar, the replier's name and the reply
 * text. For the roles "医生" and "患者", bindView rebuilds the avatar options so the placeholders
 * match role and sex, then writes the row. A reply aimed at someone reads "回复", that name, a colon
 * and the content, with the name colored. createView inflates the row and parks a ViewHolder on
 * it, and the current user id is fetched once, at construction.
 */
package com.solrora.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.dao.AskReplyNew;
import com.solrora.dao.MyAskAnswer;
import com.solrora.util.CommonUtils;
import com.solrora.util.GenerateGridImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyAskReplyAdapter extends BaseItemAdapter<AskReplyNew.DataEntity.ReplyEntity,MyAskReplyAdapter.ViewHolder>  {
	private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
	private MyAskAnswer askAnswer;
	private AskReplyNew.DataEntity.ReplyEntity reply;

	private DisplayImageOptions imageOptions;
	private GenerateGridImageView gridImageView;
	private String userId;

	/**
	 * The options built here have no loading image; bindView swaps in role-specific ones before
	 * any avatar is displayed.
	 */
	public MyAskReplyAdapter(Context context, MyAskAnswer askAnswer, AskReplyNew.DataEntity.ReplyEntity reply) {
		super(context);
		this.askAnswer = askAnswer;
		this.reply = reply;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.user_photo_default_man)
				.showImageOnFail(R.drawable.user_photo_default_man)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		gridImageView = new GenerateGridImageView(context);
		// Fetched only here, so a later change of signed-in user does not reach this adapter.
		userId = UserSession.getUserId();
	}

	@Override
	protected View createView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();

		// Each call inflates a fresh row and ignores the view it was given.
		view = inflater.inflate(R.layout.frg_circle_askanswer_reply_item1, null);
		viewHolder.avatar = (ImageView) view.findViewById(R.id.reply_userpic_iv);
		viewHolder.userNameView = (TextView) view.findViewById(R.id.reply_username_tv);
		viewHolder.contentView = (TextView) view.findViewById(R.id.reply_content_tv);
		// Keeping the holder as the row's tag means its views are looked up only once.
		view.setTag(viewHolder);
		return view;
	}

	@Override
	protected void bindView(int position, AskReplyNew.DataEntity.ReplyEntity reply, ViewHolder viewHolder) {
         if (reply!=null){
			// Role and sex pick the placeholder: "医生" or "患者" with "女" take the women's image, and
			// any other sex, null included, takes the man's image for that role. Options are
			// rebuilt per reply because the field is shared by all rows.
			if("医生".equals(reply.role)){
				if("女".equals(reply.sex)){
					imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
							.showImageForEmptyUri(R.drawable.user_photo_default_women_doctor)
							.showImageOnFail(R.drawable.user_photo_default_women_doctor)
							.showImageOnLoading(R.drawable.user_photo_default_women_doctor)
							.displayer(new RoundedBitmapDisplayer(0)).build();
				}else{
					imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
							.showImageForEmptyUri(R.drawable.user_photo_default_man_doctor)
							.showImageOnFail(R.drawable.user_photo_default_man_doctor)
							.showImageOnLoading(R.drawable.user_photo_default_man_doctor)
							.displayer(new RoundedBitmapDisplayer(0)).build();
				}
			}	else if("患者".equals(reply.role)){
				if("女".equals(reply.sex)){
					imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
							.showImageForEmptyUri(R.drawable.user_photo_default_women)
							.showImageOnFail(R.drawable.user_photo_default_women)
							.showImageOnLoading(R.drawable.user_photo_default_women)
							.displayer(new RoundedBitmapDisplayer(0)).build();
				}else{
					imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
							.showImageForEmptyUri(R.drawable.user_photo_default_man)
							.showImageOnFail(R.drawable.user_photo_default_man)
							.showImageOnLoading(R.drawable.user_photo_default_man)
							.displayer(new RoundedBitmapDisplayer(0)).build();
				}
			}
			// "".equals keeps a null replyToName from throwing here. A null name is drawn like an
			// empty one.
			if(("医生".equals(reply.role)||"患者".equals(reply.role))&&(reply.replyToName==null||"".equals(reply.replyToName))){

				 ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(reply.avatarPath), viewHolder.avatar, imageOptions);
				 viewHolder.contentView.setText(reply.content);
				 viewHolder.userNameView.setText(reply.userName);

			}else if(("医生".equals(reply.role)||"患者".equals(reply.role))&&!"".equals(reply.replyToName)){

				 ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(reply.avatarPath), viewHolder.avatar, imageOptions);
				// Only a non-empty replyToName gets here, so the length() call below is on a
				// non-null string. "回复" is two characters, so the name starts at index 2: for
				// replyToName "Wu" and content "yes" the text is "回复Wu:yes" and indices 2 to 4
				// color "Wu".
				SpannableString string = new SpannableString("回复"+ reply.replyToName+":"+reply.content);
				string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textgreen)
				), 2, reply.replyToName.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
				);
				// Roles other than the two match neither branch and leave the row unwritten.
				viewHolder.contentView.setText(string);
				viewHolder.userNameView.setText(reply.userName);

			}
		}
	}

	/**
	 * When the stored userId matches authorId the suffix is "(我)" with common_red, and otherwise
	 * it is the identity in parentheses with green. The braces handed to delimiters enclose that
	 * suffix. A null userId never matches.
	 */
	private CharSequence buildNameText(String authorId, String authorName, String identity) {
		if (userId != null && userId.equals(authorId)) {
			return com.applibs.text.SpanBuilder.from((CharSequence) (authorName + "{(我)}")).delimiters("{}")
					.highlightColor(context.getResources().getColor(R.color.common_red))
					.textColor(context.getResources().getColor(R.color.common_light_black_color)).build();
		} else {
			return com.applibs.text.SpanBuilder.from((CharSequence) (authorName + "{(" + identity + ")}")).delimiters("{}")
					.highlightColor(context.getResources().getColor(R.color.green))
					.textColor(context.getResources().getColor(R.color.common_light_black_color)).build();
		}
	}

	/**
	 * Holds the three views that createView found for one row.
	 */
	class ViewHolder {
		ImageView avatar;
		TextView userNameView;
		TextView contentView;
	}
}
