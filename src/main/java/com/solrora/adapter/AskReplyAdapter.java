/*
 * Binds the replies of a question-and-answer item as list rows of avatar, user name and text. For
 * the roles "医生" and "患者", bindView first rebuilds the avatar display options so the placeholders
 * match role and sex, then fills the row. A reply with a replyToName has its text prefixed with
 * "回复" and that name, and the name is tinted with the textgreen color. createView stores a
 * ViewHolder on each row, and bindView writes only into that holder's three views.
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
import com.solrora.dao.AskAnswer;
import com.solrora.dao.AskReplyNew;
import com.solrora.util.CommonUtils;
import com.solrora.util.GenerateGridImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AskReplyAdapter extends BaseItemAdapter<AskReplyNew.DataEntity.ReplyEntity,AskReplyAdapter.ViewHolder>  {
	private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
	private AskAnswer askAnswer;
	private AskReplyNew.DataEntity.ReplyEntity reply;

	private DisplayImageOptions imageOptions;
	private GenerateGridImageView gridImageView;
	private String userId;

	/**
	 * The avatar options built here carry no loading image; bindView replaces them before it shows
	 * any avatar.
	 */
	public AskReplyAdapter(Context context, AskAnswer askAnswer, AskReplyNew.DataEntity.ReplyEntity reply) {
		super(context);
		this.askAnswer = askAnswer;
		this.reply = reply;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.user_photo_default_man)
				.showImageOnFail(R.drawable.user_photo_default_man)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		gridImageView = new GenerateGridImageView(context);
		// Read once, so this adapter never sees a later change of signed-in user.
		userId = UserSession.getUserId();
	}

	@Override
	protected View createView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();

		// A new row is inflated on every call; the view passed in is not reused.
		view = inflater.inflate(R.layout.frg_circle_askanswer_reply_item1, null);
		viewHolder.avatar = (ImageView) view.findViewById(R.id.reply_userpic_iv);
		viewHolder.userNameView = (TextView) view.findViewById(R.id.reply_username_tv);
		viewHolder.contentView = (TextView) view.findViewById(R.id.reply_content_tv);
		// The holder rides on the row as its tag, so the three findViewById lookups happen once
		// per row.
		view.setTag(viewHolder);
		return view;
	}

	@Override
	protected void bindView(int position, AskReplyNew.DataEntity.ReplyEntity reply, ViewHolder viewHolder) {
         if (reply!=null){
			// Only the roles "医生" and "患者" choose options, and any sex other than "女", null
			// included, gets that role's man placeholder. The shared field is rebuilt per reply so
			// that it matches the row being bound.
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
			// A null replyToName is drawn like an empty one.
			if(("医生".equals(reply.role)||"患者".equals(reply.role))&&(reply.replyToName==null||"".equals(reply.replyToName))){

				 // avatarPath is made absolute against the server address; a null path shows the
				 // placeholder.
				 ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(reply.avatarPath), viewHolder.avatar, imageOptions);
				 viewHolder.contentView.setText(reply.content);
				 viewHolder.userNameView.setText(reply.userName);

			}else if(("医生".equals(reply.role)||"患者".equals(reply.role))&&!"".equals(reply.replyToName)){

				 ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(reply.avatarPath), viewHolder.avatar, imageOptions);
				// This branch is only reached with a non-empty replyToName, because null and ""
				// took the branch above, so length() below never meets null. The two-character
				// "回复" prefix puts the name at index 2: replyToName "Li" and content "ok" give
				// "回复Li:ok", and the span from 2 to 4 covers exactly "Li".
				SpannableString string = new SpannableString("回复"+ reply.replyToName+":"+reply.content);
				string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.textgreen)
				), 2, reply.replyToName.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
				);
				// A reply whose role is neither of the two matches no branch, so nothing is
				// written to its row.
				viewHolder.contentView.setText(string);
				viewHolder.userNameView.setText(reply.userName);

			}
		}
	}

	/**
	 * Picks the suffix and highlight color by authorship: when the stored userId equals authorId
	 * the suffix is "(我)" with common_red, otherwise the given identity in parentheses with green,
	 * and the braces passed to delimiters mark that suffix. A null userId always takes the second
	 * branch.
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
	 * Caches the avatar, name and content views that createView finds.
	 */
	class ViewHolder {
		ImageView avatar;
		TextView userNameView;
		TextView contentView;
	}
}
