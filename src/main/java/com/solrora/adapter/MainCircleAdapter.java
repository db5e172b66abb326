/*
 * Binds a list of circle posts to rows showing author, text with a six-line fold, up to nine
 * images, up to five praise names, comments and an avatar, and wires praise, reply and delete
 * actions to network requests. Rows are built in createView and filled in bindView, which can also
 * start a reply, praise or delete request from click handlers or the popup built by
 * showCommentPopup. The last request of each kind is kept in a field so cancelRequests can call
 * logout on it. currentUserId is read at construction and refreshed by praise clicks, and bindView
 * uses it to decide whether the delete button appears.
 */
package com.solrora.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import com.solrora.activity.UnLoginActivity;
import com.solrora.auth.Auth;
import com.solrora.auth.UserSession;
import com.solrora.dao.CircleComment;
import com.solrora.dao.CircleFound;
import com.solrora.dao.CirclePraise;
import com.solrora.request.PariseFoundDeleteRequest;
import com.solrora.request.PraiseRequest;
import com.solrora.request.ReplyRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.util.GenerateGridImageView;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.CommentView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainCircleAdapter extends BaseItemAdapter<CircleFound, MainCircleAdapter.CircleViewHolder> {

	/**
	 * 更新帖子的评论 1代表回复 其他代表删除回复
	 * 
	 * @param position
	 * @param circleComment
	 * @param type
	 */
	public void updateComments(int position, CircleComment circleComment, int type) {
		// With type 1 the comment is appended and the list is stored back on the item; with any
		// other type every comment whose id matches is removed, so duplicates with that id all go.
		CircleFound item = getItem(position);
		List<CircleComment> commentList = item.getCircleCommentList();
		if (commentList == null) {
			commentList = new ArrayList<>();
		}
		if (type == 1) {
			commentList.add(circleComment);
			item.setCircleCommentList(commentList);
		} else {
			// An explicit Iterator is used so remove can run during the walk without a
			// ConcurrentModificationException.
			for (Iterator<CircleComment> iterator = commentList.iterator(); iterator.hasNext(); ) {
				CircleComment comment = iterator.next();
				if (comment.getId() == circleComment.getId()) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Each of these holds only the most recently started request of its kind, because every click
	 * overwrites it; cancelRequests reaches only those.
	 */
	private ReplyRequest commentRequest;
	private PariseFoundDeleteRequest deleteRequest;
	private PraiseRequest praiseRequest;
	/**
	 * One sparse map is handed to every row's CommentView in bindView, so comment expand state is
	 * shared across rows and keyed inside CommentView.
	 */
	private SparseBooleanArray commentOpenStates = new SparseBooleanArray();
	/**
	 * When false, the praise and comment layouts, their divider and the delete button stay hidden
	 * and no action listeners are installed.
	 */
	private boolean showActions = true;
	private DisplayImageOptions maleImageOptions;
	private DisplayImageOptions femaleImageOptions; // 显示默认的图片
	private View.OnClickListener commentPopupListener;
	private GenerateGridImageView gridImageView;

	private String currentUserId;

	public MainCircleAdapter(Context context) {
		super(context);
		maleImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.doctor_man)
				.showImageOnFail(R.drawable.doctor_man).considerExifParams(true).build();
		femaleImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.doctor_wmain)
				.showImageOnFail(R.drawable.doctor_wmain).considerExifParams(true).build();
		// 弹出赞/评论选择框
		commentPopupListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CircleFound item = (CircleFound) v.getTag(R.id.comment_view);
				int position = (Integer) v.getTag();
				showCommentPopup(v, item, position);
			}
		};
		currentUserId = UserSession.getUserId();
		gridImageView = new GenerateGridImageView(context);
	}

	/**
	 * Same setup as the one-argument constructor, plus the showActions flag.
	 */
	public MainCircleAdapter(Context context, boolean showActions) {
		super(context);
		this.showActions = showActions;
		maleImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.doctor_man)
				.showImageOnFail(R.drawable.doctor_man).considerExifParams(true).build();
		femaleImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.doctor_wmain)
				.showImageOnFail(R.drawable.doctor_wmain).considerExifParams(true).build();
		// 弹出赞/评论选择框
		commentPopupListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CircleFound item = (CircleFound) v.getTag(R.id.comment_view);
				int position = (Integer) v.getTag();
				showCommentPopup(v, item, position);
			}
		};
		currentUserId = UserSession.getUserId();
		gridImageView = new GenerateGridImageView(context);
	}

	@Override
	protected View createView(final int position, View convertView, ViewGroup viewGroup) {
		CircleViewHolder holder = new CircleViewHolder();

		// A fresh row is inflated on every call, and all views are looked up once here so bindView
		// only reads the holder.
		convertView = inflater.inflate(R.layout.frg_circle_found_item_new, null);
		holder.avatarView = (CircleImageView) convertView.findViewById(R.id.pic_iv);
		holder.circleUsernameView = (TextView) convertView.findViewById(R.id.username_tv);
		holder.commofficaltv = (TextView) convertView.findViewById(R.id.tv_common);
		holder.circleContentView = (TextView) convertView.findViewById(R.id.content_tv);
		holder.moreView = (TextView) convertView.findViewById(R.id.tv_more);
		holder.picListLayout = (FlowLayout) convertView.findViewById(R.id.pic_list_gv);
		holder.commentView = (CommentView) convertView.findViewById(R.id.comment_view);
		holder.praiseDivider = convertView.findViewById(R.id.praise_lineView);
		holder.medicinetv = (TextView) convertView.findViewById(R.id.tv_click_parise);
		holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
		holder.circleTimeView = (TextView) convertView.findViewById(R.id.time_tv);
		holder.circleParisenameView = (TextView) convertView.findViewById(R.id.praise_tv);
		holder.deleteCircleView = (ImageView) convertView.findViewById(R.id.iv_delete);
		holder.commectTextView = (TextView) convertView.findViewById(R.id.tv);
		holder.praiseImage = (ImageView) convertView.findViewById(R.id.iv_parise);
		holder.commentImage = (ImageView)convertView.findViewById(R.id.iv_common);
		holder.praiseLayout = (LinearLayout)convertView.findViewById(R.id.ll_p);
		holder.commentLayout = (LinearLayout)convertView.findViewById(R.id.ll_c);

		if(!showActions){
			holder.praiseLayout.setVisibility(View.GONE);
			holder.commentLayout.setVisibility(View.GONE);
			convertView.findViewById(R.id.v_divider).setVisibility(View.GONE);
		}

		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * 绑定数据
	 */
	@Override
	protected void bindView(final int position, final CircleFound item, final CircleViewHolder holder) {
		// Each bind starts these three views hidden and reveals them only when the item has praise
		// names, text or is owned by the current user.
		holder.circleParisenameView.setVisibility(View.GONE);
		holder.circleContentView.setVisibility(View.GONE);
		holder.deleteCircleView.setVisibility(View.GONE);

		// The trailing text view is shown only on the item flagged as last.
		if (item.isLast()) {
			holder.commectTextView.setVisibility(View.VISIBLE);
		}else{
			holder.commectTextView.setVisibility(View.GONE);
		}

		holder.circleUsernameView.setText(item.getUserName());
		if(showActions){
			// Reply flow: a network check, then the login check (which opens UnLoginActivity),
			// then the login redirect check, and only after all three pass the edit dialog opens.
			holder.commentLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ConnectionDetector.isConnected(context)) { // 未开启网络
						DialogUtil.showMessage(context, "没有开启网络");
						return;
					}

					PreferenceStore.getInstance(context).getInt("authentication", 0);
					if (!new Auth(context).isLoggedIn()) { // 判断是否登陆
						Intent intent = new Intent();
						intent.setClass(context, UnLoginActivity.class);
						context.startActivity(intent);
						return;
					}

					final boolean redirected = new Auth(context).redirectToLoginIfNeeded();
					if (redirected) {
						return;
					}
					DialogUtil.showEditDialog(context, "回复" + item.getUserName() + ":", null, new DialogUtil.EmptyCallback() {

						@Override
						public void onConfirm(Object text) {
							sendReply((String) text);
						}

						public void sendReply(String text) {
							// Only null or "" is rejected; whitespace-only text still goes to
							// ReplyRequest with the post id and row position.
							if (text == null || "".equals(text)) {
								DialogUtil.showMessage(context, "请填写回复内容");
							} else {
								commentRequest = new ReplyRequest(context, item.getId(), text, null, 0L, position, null);
								commentRequest.execute();
							}
						}
					});
				}
			});
		}

		// 点击赞图标：执行点赞请求
		if(showActions){
			holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ConnectionDetector.isConnected(context)) { // 未开启网络
						DialogUtil.showMessage(context, "没有开启网络");
						return;
					}

					// Re-reading the user id here also updates the field that bindView compares
					// against when deciding whether to show the delete button.
					currentUserId = UserSession.getUserId();
					PreferenceStore.getInstance(context).getInt("authentication", 0);
					if (!new Auth(context).isLoggedIn()) { // 判断是否登陆
						Intent intent = new Intent();
						intent.setClass(context, UnLoginActivity.class);
						context.startActivity(intent);
					} else {
						final boolean redirected = new Auth(context).redirectToLoginIfNeeded();
						if (!redirected) {
							// With no praise list a praise request (type 0) is sent. If the
							// current user is already in the list, the icon and myZan flag are
							// reset at once and type 1 is sent to withdraw the praise. Otherwise
							// type 0 is sent.
							List<CirclePraise> circleZanList = item.getCirclePraiseList();
							if (circleZanList == null) {
								praiseRequest = new PraiseRequest(context, item.getId(), 0, position, null);
								praiseRequest.execute();
								return;
							}

							for (CirclePraise circlePraise : circleZanList) { // 如果已赞过，点击后取消赞
								if (circlePraise.getUserId().equals(currentUserId)) {
									holder.praiseImage.setBackgroundResource(R.drawable.praise);
									item.setMyZan(false);
									praiseRequest = new PraiseRequest(context, item.getId(), 1, position, null);
									praiseRequest.execute();
									return;
								}
							}
							praiseRequest = new PraiseRequest(context, item.getId(), 0, position, null);
							praiseRequest.execute();
						}
					}
				}
			});
		}

		/** 文字 */
		// load content
		if (!CommonUtils.StringUtils.isBlank(item.getContent())) { // 判断文字是否为空
			// Each row's "全文/收起" toggle keeps its own flag.
			holder.circleContentView.setVisibility(View.VISIBLE);
			holder.circleContentView.setText(item.getContent());
			// Each bind installs a new listener whose expanded flag starts false, so the toggle
			// state belongs to that binding only. Collapsing restores the six-line limit that
			// TextLinesTask checks against.
			holder.moreView.setOnClickListener(new View.OnClickListener() {
				private boolean expanded = false;

				@Override
				public void onClick(View v) {
					if (expanded) {
						holder.circleContentView.setMaxLines(6);
						((TextView) v).setText("全文");
						expanded = false;
					} else {
						holder.circleContentView.setMaxLines(context.getWallpaperDesiredMinimumHeight());
						((TextView) v).setText("收起");
						expanded = true;
					}
				}
			});
			// The line count is read in onPostExecute on the main thread, after text has been set,
			// to decide whether the 全文 toggle is needed.
			new TextLinesTask(holder.circleContentView, holder.moreView).execute();
		}

		/** 判断是否是自己发的帖子，就显示删除按钮，点击删除帖子 */

		if (currentUserId != null && currentUserId.equals(item.getUserId())) {
			// The button is only made visible for the post's own author and only when actions are
			// enabled; the listener is attached either way.
			if (showActions)
				holder.deleteCircleView.setVisibility(View.VISIBLE);
			else
				holder.deleteCircleView.setVisibility(View.GONE);
			holder.deleteCircleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.showCancelableDialog(context, "提示信息", "确定要删除吗？", new DialogUtil.EmptyCallback() {
						@Override
						public void onConfirm(Object object) {
							sendDeleteRequest((Void) object);
						}

						public void sendDeleteRequest(Void object) {
							// The delete request carries the post id and the row position.
							deleteRequest = new PariseFoundDeleteRequest(context, item.getId(), position);
							deleteRequest.execute();
						}
					});
				}
			});
		}

		/** 图片 */
		if (!CommonUtils.StringUtils.isEmpty(item.getImageUrls())) {
			List<String> imgs = new ArrayList<String>();
			// Example: "a,,b" splits into three pieces, the empty one is skipped and two absolute
			// URLs remain. Only indices 0 to 8 are examined, so empty pieces among the first nine
			// lower the count below nine.
			String[] imgUrls = item.getImageUrls().split(",");
			if (imgUrls != null && imgUrls.length > 0) {
				int len = imgUrls.length;
				for (int i = 0; i < len; i++) {
					if (i >= 9) { // 默认最多支持9张
						break;
					}
					if (!CommonUtils.StringUtils.isEmpty(imgUrls[i])) {
						imgs.add(CommonUtils.toAbsoluteUrl(imgUrls[i]));
					}
				}
			}
			// If every piece was empty the grid is hidden just as when the field itself is empty.
			if (imgs.size() > 0) {
				holder.picListLayout.setVisibility(View.VISIBLE);
				// The cell width comes from a dimension resource converted to whole pixels and is
				// passed to GenerateGridImageView to lay out the cells.
				int cellWidth = (int) context.getResources().getDimension(R.dimen.circle_more_img_size);
				gridImageView.populateGrid(holder.picListLayout, imgs, cellWidth);
			} else {
				holder.picListLayout.setVisibility(View.GONE);
			}
		} else {
			holder.picListLayout.setVisibility(View.GONE);
		}

		/** 赞 */
		// load praiselist
		StringBuffer sb = new StringBuffer();
		List<CirclePraise> circleZanList = item.getCirclePraiseList();

		boolean praiseListExists = false;
		holder.praiseDivider.setVisibility(View.GONE);
		if (circleZanList != null) {
			int showedCount = 0;
			// Only the first five praises are scanned, so myZan is set true only if the current
			// user is among them; it is never set false here.
			for (CirclePraise cz : circleZanList) {
				if (showedCount >= 5) { // 默认显示5条赞
					break;
				}

				if (cz.getUserId().equals(UserSession.getUserId())) {
					item.setMyZan(true);
				}

				sb.append(cz.getUserName()).append("、");
				showedCount++;
			}

			if (sb.length() > 0) {
				praiseListExists = true;
				holder.circleParisenameView.setVisibility(View.VISIBLE);
				// Dropping the last character removes the trailing "、". Example: seven praises A
				// to G give "A、B、C、D、E等7人"; three give "A、B、C".
				String praiseNames = sb.substring(0, sb.length() - 1);
				if (circleZanList.size() > 5) {
					praiseNames += "等" + circleZanList.size() + "人";
				}
				holder.circleParisenameView.setText(praiseNames);
			}
		}
		if(item.isMyZan()){
			holder.praiseImage.setBackgroundResource(R.drawable.praise_orange);
		}else{
			holder.praiseImage.setBackgroundResource(R.drawable.praise);
		}
		holder.circleTimeView.setText(CommonUtils.formatDateTime(item.getDateTime(), null));
		holder.commentView.setIsOpens(commentOpenStates); // adapter也得传递
		// 判断是否有评论
		boolean hasCommentContent = true;
		// The divider between praises and comments appears only when both are present, and the
		// bottom block is hidden only when neither is.
		if (item.getCircleCommentList() == null || item.getCircleCommentList().isEmpty()) {
			holder.praiseDivider.setVisibility(View.GONE);
			hasCommentContent = false;
		} else {
			if (praiseListExists) {
				holder.praiseDivider.setVisibility(View.VISIBLE);
			}
		}
		if (!hasCommentContent && !praiseListExists) {
			holder.bottomLayout.setVisibility(View.GONE);
		} else {
			holder.bottomLayout.setVisibility(View.VISIBLE);
		}

		holder.commentView.update(item.getCircleCommentList(), position);

		// Exactly "男" selects the male default images for an empty or failed URL; any other value,
		// null included, uses the female defaults.
		if ("男".equals(item.getSex())) {
			ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(item.getUserPhotoUrl()), holder.avatarView, maleImageOptions);
		} else {
			ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(item.getUserPhotoUrl()), holder.avatarView, femaleImageOptions);
		}

	}

	/**
	 * 显示评论时可以输入的选择框
	 * 
	 * @param anchor
	 * @param item
	 * @param position
	 */
	private void showCommentPopup(final View anchor, final CircleFound item, final int position) {
		View customView = inflater.inflate(R.layout.circle_pop_comm_dialog, null);
		// Focusable plus a background drawable lets the popup take touches and close on an outside
		// touch; it is shifted 60 dp left of the anchor.
		final PopupWindow popWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);
		popWindow.setBackgroundDrawable(new ColorDrawable());
		popWindow.showAsDropDown(anchor, -(int) CommonUtils.DensityUtil.dpToPx(context, 60F), 0);

		// 赞
		((RelativeLayout) customView.findViewById(R.id.left_rl)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentUserId = UserSession.getUserId();

				// Unlike the row handlers, both popup actions also require an authentication state
				// of 2 and otherwise show the not-authenticated message without dismissing.
				int authState = PreferenceStore.getInstance(context).getInt("authentication", 0);
				if (!new Auth(context).isLoggedIn()) { // 判断是否登陆
					Intent intent = new Intent();
					intent.setClass(context, UnLoginActivity.class);
					context.startActivity(intent);
				} else {
					if (authState != 2) { // 判断是否通过验证
						DialogUtil.showMessage(context, R.string.str_no_authentication);
					} else {
						popWindow.dismiss();
						final boolean redirected = new Auth(context).redirectToLoginIfNeeded();
						if (!redirected) {
							// 如果已赞过，点击后取消赞
							List<CirclePraise> circleZanList = item.getCirclePraiseList();
							// Sends type 1 if the current user already praised the post, otherwise
							// type 0, mirroring the row praise handler but without changing the
							// icon locally.
							if (circleZanList != null) {
								for (CirclePraise cz : circleZanList) {
									if (cz.getUserId().equals(currentUserId)) {
										praiseRequest = new PraiseRequest(context, item.getId(), 1, position, null);
										praiseRequest.execute();
										return;
									}
								}
							}
							praiseRequest = new PraiseRequest(context, item.getId(), 0, position, null);
							praiseRequest.execute();
						}
					}
				}
			}
		});
		// 评论
		((RelativeLayout) customView.findViewById(R.id.right_rl)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int authState = PreferenceStore.getInstance(context).getInt("authentication", 0);
				if (!new Auth(context).isLoggedIn()) { // 判断是否登陆
					Intent intent = new Intent();
					intent.setClass(context, UnLoginActivity.class);
					context.startActivity(intent);
				} else {
					if (authState != 2) { // 判断是否通过验证
						DialogUtil.showMessage(context, R.string.str_no_authentication);
					} else {
						popWindow.dismiss();
						final boolean redirected = new Auth(context).redirectToLoginIfNeeded();
						if (!redirected) {
							// Same empty-text check and ReplyRequest arguments as the row reply
							// handler, but shown through showEditDialog2.
							DialogUtil.showEditDialog2(context, "回复" + item.getUserName() + ":", null, new DialogUtil.EmptyCallback() {
								@Override
								public void onConfirm(Object text) {
									sendReply((String) text);
								}

								public void sendReply(String text) {
									if (text == null || "".equals(text)) {
										DialogUtil.showMessage(context, "请填写回复内容");
									} else {
										commentRequest = new ReplyRequest(context, item.getId(), text, null, 0L, position, null);
										commentRequest.execute();
									}
								}
							});
						}
					}
				}
			}
		});
	}

	/**
	 * doInBackground does nothing; the task exists so onPostExecute runs later on the main thread
	 * with the row's text views.
	 */
	private class TextLinesTask extends AsyncTask<Void, Void, Void> {
		TextView contentView;
		TextView moreView;

		public TextLinesTask(TextView contentView, TextView moreView) {
			this.contentView = contentView;
			this.moreView = moreView;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			int lines = contentView.getLineCount();
			// Six lines or fewer hides the toggle; more shows it.
			if (lines <= 6) {
				moreView.setVisibility(View.GONE);
				return;
			}
			moreView.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}

	class CircleViewHolder {
		CircleImageView avatarView; // 图标
		TextView circleUsernameView; // 用户名
		TextView commofficaltv;
		TextView circleContentView; // 文字内容
		TextView moreView; // 更多
		ImageView deleteCircleView; // 删除
		TextView circleTimeView; // 时间
		TextView circleParisenameView;
		FlowLayout picListLayout; // 图片
		View praiseDivider;
		TextView medicinetv; // 点赞
		LinearLayout bottomLayout;
		CommentView commentView;
		TextView commectTextView;
		ImageView praiseImage;
		ImageView commentImage;
		LinearLayout praiseLayout;
		LinearLayout commentLayout;
	}

	/**
	 * Calls logout on the latest request of each kind that has been started; kinds never started
	 * are skipped.
	 */
	public void cancelRequests() {
		if (commentRequest != null)
			commentRequest.logout();
		if (deleteRequest != null)
			deleteRequest.logout();
		if (praiseRequest != null)
			praiseRequest.logout();
	}
}
