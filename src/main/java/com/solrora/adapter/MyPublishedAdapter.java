/*
 * Lists posts with their pictures, praise names and comments, and lets the user delete their own
 * posts, praise a post or reply to it. createView inflates a row and keeps its views in a holder.
 * bindView resets that row's visibility state, then fills the text, up to nine pictures, the
 * praise summary and the comments from one MyPublished. The comment icon shares a single click
 * listener that reads the post and position from the icon's tags and opens a popup whose two
 * halves send a praise or a reply request. The latest request of each kind is kept in a field so
 * cancelRequests can call logout on it.
 */
package com.solrora.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.FlowLayout;
import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.dao.MyPublished;
import com.solrora.dao.MyPublishedComment;
import com.solrora.dao.MyPublishedPraise;
import com.solrora.request.PariseFoundDeleteRequest;
import com.solrora.request.PraiseRequest;
import com.solrora.request.ReplyRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.util.GenerateGridImageView;
import com.solrora.widget.MyPublishedCommentView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我说过的话
 * 
 */
public class MyPublishedAdapter extends BaseItemAdapter<MyPublished, MyPublishedAdapter.PublishedViewHolder> {
	private DisplayImageOptions imageOptions;
	private String currentUserId;
	/**
	 * Each request field holds only the most recently started request of its kind and is replaced
	 * on every new action, so cancelRequests reaches just those.
	 */
	private PraiseRequest praiseRequest;
	private ReplyRequest commentRequest;
	private PariseFoundDeleteRequest deleteRequest;
	private GenerateGridImageView gridImageView;
	/**
	 * One instance is handed to every row's comment view in bindView, so whatever those views
	 * record in it is shared across rows and outlives a single bind.
	 */
	private SparseBooleanArray isOpenMap = new SparseBooleanArray();

	public MyPublishedAdapter(Context context) {
		super(context);
		gridImageView = new GenerateGridImageView(context);
		// The user id is read once here. The delete-button check and the praise and reply requests
		// use this copy, while the login checks in the popup read UserSession again.
		this.currentUserId = UserSession.getUserId();
		imageOptions =
				new DisplayImageOptions.Builder() // 使用代码创建一个DisplayImageOptions.Builder对象
						.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
						.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
						.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
						.showImageForEmptyUri(R.drawable.user_photo_default)
						.showImageOnFail(R.drawable.user_photo_default)
						.displayer(new RoundedBitmapDisplayer(5))
						.build();
	}

	@Override
	protected View createView(int position, View view, ViewGroup parent) {
		PublishedViewHolder holder = new PublishedViewHolder();
		view = inflater.inflate(R.layout.frg_my_published_item, null);
		holder.avatarImage = (ImageView) view.findViewById(R.id.pic_iv);
		holder.usernameText = (TextView) view.findViewById(R.id.username_tv);
		holder.commentIcon = (ImageView) view.findViewById(R.id.comment_iv);
		holder.contentText = (TextView) view.findViewById(R.id.content_tv);
		holder.picList = (FlowLayout) view.findViewById(R.id.pic_list_gv);
		holder.commentView = (MyPublishedCommentView) view.findViewById(R.id.comment_view);
		holder.praiseLine = view.findViewById(R.id.praise_lineView);
		holder.bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		holder.timeText = (TextView) view.findViewById(R.id.time_tv);
		holder.praiseText = (TextView) view.findViewById(R.id.praise_tv);
		holder.deleteText = (TextView) view.findViewById(R.id.delete_tv);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void bindView(final int position, final MyPublished data, final PublishedViewHolder holder) {
		// Each bind starts with these extras hidden; the steps below turn them back on only when
		// the post has content, belongs to the current user, or has praises.
		holder.praiseLine.setVisibility(View.VISIBLE);
		holder.praiseText.setVisibility(View.GONE);
		holder.contentText.setVisibility(View.GONE);
		holder.deleteText.setVisibility(View.GONE);
		holder.usernameText.setText(data.getUserName());
		if (!CommonUtils.StringUtils.isBlank(data.getContent())) {
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setText(data.getContent());
		}
		if (position == 0) {
			holder.praiseLine.setVisibility(View.GONE);
		}
		// Only the author's own posts get a delete button. Confirming the dialog sends a delete
		// request carrying the post id and this row's position.
		if (currentUserId != null && currentUserId.equals(data.getUserId())) {
			holder.deleteText.setVisibility(View.VISIBLE);
			holder.deleteText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.showCancelableDialog(context,
							"提示信息",
							"确定要删除吗？",
							new DialogUtil.EmptyCallback() {
								@Override
								public void onConfirm(Object result) {
									deleteItem((Void) result);
								}

								public void deleteItem(Void result) {
									deleteRequest = new PariseFoundDeleteRequest(context, data.getId(), position);
									deleteRequest.execute();
								}
							});
				}
			});
		}
		// Image URLs arrive as one comma-separated string. Only the first nine entries are
		// examined, empty ones are skipped and each is made absolute, so "a.jpg,,b.jpg" yields two
		// URLs and an eleventh entry is never read.
		List<String> dataList = new ArrayList<String>();
		if (!CommonUtils.StringUtils.isEmpty(data.getImageUrls())) {
			String[] imgList = data.getImageUrls().split(",");
			if (imgList != null && imgList.length > 0) {
				for (int i = 0; i < imgList.length && i < 9; i++) {
					if (!CommonUtils.StringUtils.isEmpty(imgList[i])) {
						dataList.add(CommonUtils.toAbsoluteUrl(imgList[i]));
					}
				}
			}
		}
		// The picture grid appears only when there is at least one URL, with each cell sized from
		// the circle_more_img_size dimension.
		if (dataList.size() > 0) {
			holder.picList.setVisibility(View.VISIBLE);
			int width = (int) context.getResources().getDimension(R.dimen.circle_more_img_size);
			gridImageView.populateGrid(holder.picList, dataList, width);
		} else {
			holder.picList.setVisibility(View.GONE);
		}

		// Builds the praise summary from at most five names joined by 、, then drops the last
		// separator. With seven praisers A to G it reads A、B、C、D、E等7人.
		StringBuffer praiseStrBuffer = new StringBuffer();
		List<MyPublishedPraise> praises = data.getMyPublishedPraiseList();
		boolean hasPraise = false;
		boolean hasComment = false;
		// The divider starts hidden and is shown below only when the post has both praises and
		// comments.
		holder.praiseLine.setVisibility(View.GONE);
		if (praises != null) {
			int i = 0;
			for (MyPublishedPraise myPraise : praises) {
				if (i >= 5) {
					break;
				}
				praiseStrBuffer.append(myPraise.getUserName() + "、");
				i++;
			}
			if (praiseStrBuffer.length() > 0) {
				hasPraise = true;
				holder.praiseText.setVisibility(View.VISIBLE);
				String praiseNames = praiseStrBuffer.substring(0, praiseStrBuffer.length() - 1);
				if (praises.size() > 5) {
					praiseNames += "等" + praises.size() + "人";
				}
				holder.praiseText.setText(praiseNames);
			}
		}

		holder.timeText.setText(CommonUtils.formatDateTime(data.getDateTime(), null));
		// The listener is shared by all rows, so the post and its position are stored in the
		// icon's tags on every bind, and the listener reads them back from exactly these keys.
		holder.commentIcon.setOnClickListener(commentClickListener);
		holder.commentIcon.setTag(R.id.comment_view, data);
		holder.commentIcon.setTag(position);
		// 初始化数据
		holder.commentView.setIsOpens(isOpenMap);

		if (data.getMyPublishedCommentList() != null && !data.getMyPublishedCommentList().isEmpty()) {
			if (hasPraise) {
				holder.praiseLine.setVisibility(View.VISIBLE);
			}
			hasComment = true;
		} else {
			holder.praiseLine.setVisibility(View.GONE);
		}

		// The bottom area holding praises and comments is shown when either of them exists.
		if (hasComment || hasPraise) {
			holder.bottomLayout.setVisibility(View.VISIBLE);
		} else {
			holder.bottomLayout.setVisibility(View.GONE);
		}

		holder.commentView.bindComments(data.getMyPublishedCommentList(), position);
		ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(data.getUserPhotoUrl()),
				holder.avatarImage, imageOptions);
	}

	/**
	 * Reads the post from the tag keyed by R.id.comment_view and the position from the plain tag,
	 * both set in bindView, then opens the action popup under the icon.
	 */
	private View.OnClickListener commentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			MyPublished data = (MyPublished) v.getTag(R.id.comment_view);
			int position = (Integer) v.getTag();
			showCommentPopup(v, data, position);
		}
	};

	/** 新增或删除评论条目 **/
	public void updateCommentList(int position, MyPublishedComment comment, int flag) {
		// A flag of 1 appends the comment and stores the list back on the post, creating the list
		// if the post had none; any other flag removes every comment whose id matches. Only the
		// item's data changes, and nothing here redraws the list.
		MyPublished circle = getItem(position);
		List<MyPublishedComment> commentList = circle.getMyPublishedCommentList();
		if (commentList == null) {
			commentList = new ArrayList<MyPublishedComment>();
		}
		if (flag == 1) {
			commentList.add(comment);
			circle.setMyPublishedCommentList(commentList);
		} else {
			Iterator<MyPublishedComment> iterator = commentList.iterator();
			while (iterator.hasNext()) {
				MyPublishedComment tmpComment = iterator.next();
				if (tmpComment.getId() == comment.getId()) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * 弹出评论框
	 * 
	 * @param v
	 */
	private void showCommentPopup(View v, final MyPublished data, final int position) {
		// The popup wraps its content, is focusable, and gets a background drawable, which older
		// Android versions need before an outside touch dismisses it. It drops below the icon,
		// shifted 60dp to the left.
		View view = inflater.inflate(R.layout.circle_pop_comm_dialog, null);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.showAsDropDown(v, -(int) CommonUtils.DensityUtil.dpToPx(context, 60.0F), 0);
		RelativeLayout leftRL = (RelativeLayout) view.findViewById(R.id.left_rl);
		RelativeLayout rightRL = (RelativeLayout) view.findViewById(R.id.right_rl);
		leftRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Each action first closes the popup; with no logged-in user it only shows the
				// login tip.
				if (CommonUtils.StringUtils.isBlank(UserSession.getUserId())) {
					DialogUtil.showMessage(context, R.string.str_unlogin_tip);
				} else {
					// The praise request carries 1 if the current user already appears among the
					// praisers and 0 otherwise, along with the post id, the row position and the
					// user id.
					boolean isPraised = false;
					List<MyPublishedPraise> praise = data.getMyPublishedPraiseList();
					if (praise != null) {
						for (MyPublishedPraise myPublishedPraise : praise) {
							if (myPublishedPraise.getUserId().equals(currentUserId)) {
								isPraised = true;
							}
						}
					}
					praiseRequest = new PraiseRequest(context, data.getId(), isPraised ? 1 : 0, position,
							currentUserId);
					praiseRequest.execute();
				}
			}
		});
		rightRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (CommonUtils.StringUtils.isBlank(UserSession.getUserId())) {
					DialogUtil.showMessage(context, R.string.str_unlogin_tip);
				} else {
					DialogUtil.showEditDialog2(context, "回复" + data.getUserName() + ":", null,
							new DialogUtil.EmptyCallback() {
								@Override
								public void onConfirm(Object result) {
									sendReply((String) result);
								}

								public void sendReply(final String content) {
									// An empty reply shows a prompt and sends nothing; otherwise a
									// reply request goes out for this post with this row's
									// position.
									if (content == null || "".equals(content)) {
										DialogUtil.showMessage(context, "请填写回复内容");
									} else {
										commentRequest = new ReplyRequest(context, data.getId(), content,
												currentUserId, 0L, position, null);
										commentRequest.execute();
									}
								}
							});
				}
			}
		});

	}

	/**
	 * Calls logout on the last comment, delete and praise requests that were started, skipping any
	 * kind never used.
	 */
	public void cancelRequests() {
		if (commentRequest != null) {
			commentRequest.logout();
		}
		if (deleteRequest != null) {
			deleteRequest.logout();
		}
		if (praiseRequest != null) {
			praiseRequest.logout();
		}
	}

	/**
	 * Holds one row's views so bindView need not look them up again.
	 */
	class PublishedViewHolder {
		ImageView avatarImage;
		TextView usernameText;
		ImageView commentIcon;
		TextView contentText;
		FlowLayout picList;
		MyPublishedCommentView commentView;
		View praiseLine;
		LinearLayout bottomLayout;
		TextView timeText;
		TextView praiseText;
		TextView deleteText;
	}

}
