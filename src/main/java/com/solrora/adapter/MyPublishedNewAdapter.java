/*
 * Shows a signed-in user's own posts in a list, and each row offers praise, reply and delete
 * actions that send network requests. createView inflates a row and stores its views in a
 * ViewHolder tag, and bindView fills that holder from one MyPublished item: text, up to nine
 * images, praise names, comments and avatar. The adapter-wide fields hold the signed-in user id
 * and the most recent reply, praise and delete request; cancelRequests reaches those requests.
 * updateComment edits an item's comment list in place once a reply or delete result is known.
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
import com.solrora.dao.MyPublished;
import com.solrora.dao.MyPublishedComment;
import com.solrora.dao.MyPublishedPraise;
import com.solrora.request.PariseFoundDeleteRequest;
import com.solrora.request.PraiseRequest;
import com.solrora.request.ReplyRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.util.GenerateGridImageView;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.MyPublishedCommentView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyPublishedNewAdapter extends BaseItemAdapter<MyPublished, MyPublishedNewAdapter.ViewHolder> {

	private DisplayImageOptions options;
	private PraiseRequest praiseRequest;
	private ReplyRequest commentRequest;
	private PariseFoundDeleteRequest deleteRequest;
	/**
	 * One state map is passed to every row's comment view through setIsOpens, so all rows share
	 * it.
	 */
	private SparseBooleanArray isOpens = new SparseBooleanArray();

	/**
	 * Set to true here and in the constructor, and never changed in this file, so every action
	 * branch that tests it runs.
	 */
	private boolean showActions = true;

	/**
	 * The two option sets differ only in the drawable shown for an empty or failed avatar URL, and
	 * both cache in memory and on disk.
	 */
	private DisplayImageOptions maleOptions;
	private DisplayImageOptions femaleOptions;

	private String currentUserId;

	private GenerateGridImageView gridImageView;

	public MyPublishedNewAdapter(Context context) {
		super(context);
		showActions = true;

		this.maleOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.doctor_man).showImageOnFail(R.drawable.doctor_man)
				.considerExifParams(true).build();

		this.femaleOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.doctor_wmain).showImageOnFail(R.drawable.doctor_wmain)
				.considerExifParams(true).build();
		// Captured once here; the praise button refreshes it on each tap, while the delete check
		// and the popup read whatever value it holds at that moment.
		this.currentUserId = UserSession.getUserId();

		gridImageView = new GenerateGridImageView(context);
		this.currentUserId = UserSession.getUserId();
		gridImageView = new GenerateGridImageView(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		// Builds a new holder and inflates a new row on every call, then attaches the holder as
		// the view tag for the later bindView.
		ViewHolder holder = new ViewHolder();
		View view = this.inflater.inflate(R.layout.frg_my_public_new, null);
		holder.avatarView = (CircleImageView) view.findViewById(R.id.pic_iv);
		holder.usernameView = (TextView) view.findViewById(R.id.username_tv);
		holder.commonView = (TextView) view.findViewById(R.id.tv_common);
		holder.contentView = (TextView) view.findViewById(R.id.content_tv);
		holder.moreView = (TextView) view.findViewById(R.id.tv_more);
		holder.picListLayout = (FlowLayout) view.findViewById(R.id.pic_list_gv);
		holder.commentView = (MyPublishedCommentView) view.findViewById(R.id.comment_view);
		holder.praiseLineView = view.findViewById(R.id.praise_lineView);
		holder.praiseClickView = (TextView) view.findViewById(R.id.tv_click_parise);
		holder.bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		holder.timeView = (TextView) view.findViewById(R.id.time_tv);
		holder.praiseTextView = (TextView) view.findViewById(R.id.praise_tv);
		holder.deleteView = (ImageView) view.findViewById(R.id.iv_delete);
		holder.tvView = (TextView) view.findViewById(R.id.tv);
		holder.praiseIcon = (ImageView) view.findViewById(R.id.iv_parise);
		holder.commonIcon = (ImageView) view.findViewById(R.id.iv_common);
		holder.praiseLayout = (LinearLayout) view.findViewById(R.id.ll_p);
		holder.commentLayout = (LinearLayout) view.findViewById(R.id.ll_c);

		view.setTag(holder);
		return view;
	}

	@Override
	protected void bindView(final int position, final MyPublished item, final ViewHolder holder) {
		// Every bind starts these four views from a known state, and the steps below turn on only
		// what this item needs.
		holder.praiseLineView.setVisibility(View.VISIBLE);
		holder.praiseTextView.setVisibility(View.GONE);
		holder.contentView.setVisibility(View.GONE);
		holder.deleteView.setVisibility(View.GONE);

		// The extra text view is shown only on the item flagged as last.
		if (item.isLast()) {
			holder.tvView.setVisibility(View.VISIBLE);
		} else {
			holder.tvView.setVisibility(View.GONE);
		}

		holder.usernameView.setText(item.getUserName());

		if (showActions == true) {
			// Reply flow: with no network a message is shown; a user who is not logged in is sent
			// to UnLoginActivity; if redirectToLoginIfNeeded reports true nothing more happens;
			// otherwise an edit dialog opens.
			holder.commentLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ConnectionDetector.isConnected(context)) {
						DialogUtil.showMessage(context, "没有开启网络");
					} else {
						PreferenceStore.getInstance(context).getInt("authentication", 0);
						if (!new Auth(context).isLoggedIn()) {
							Intent intent = new Intent();
							intent.setClass(context, UnLoginActivity.class);
							context.startActivity(intent);
						} else {
							if (new Auth(context).redirectToLoginIfNeeded()) {
								return;
							} else {
								DialogUtil.showEditDialog(context, "回复" + item.getUserName() + ":", null, new DialogUtil.EmptyCallback() {

									@Override
									public void onConfirm(Object result) {
										submitReply((String) result);
									}

									public void submitReply(String result) {
										// A null or empty reply is rejected with a message; any
										// other text is sent as a ReplyRequest for this item id
										// and row position.
										if (result == null || "".equals(result)) {
											DialogUtil.showMessage(context, "请填写回复内容");
										} else {
											commentRequest = new ReplyRequest(context, item.getId(), result, null, 0, position, null);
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

		if (showActions == true) {
			holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ConnectionDetector.isConnected(context)) {
						DialogUtil.showMessage(context, "没有开启网络");
					} else {
						// Re-read on each tap, so the match below uses the user who is signed in
						// now, not the one at construction.
						currentUserId = UserSession.getUserId();
						PreferenceStore.getInstance(context).getInt("authentication", 0);
						if (!new Auth(context).isLoggedIn()) {
							Intent intent = new Intent();
							intent.setClass(context, UnLoginActivity.class);
							context.startActivity(intent);

						} else if (new Auth(context).redirectToLoginIfNeeded()) {
							return;
						} else {
							// If the current user already appears in the praise list, the icon is
							// reset, myZan is cleared and flag 1 is sent, and the return skips the
							// flag-0 request. With no match, or a null list, flag 0 is sent.
							List<MyPublishedPraise> myPublishedPraiseList = item.getMyPublishedPraiseList();
							if (myPublishedPraiseList != null) {
								for (MyPublishedPraise praise : myPublishedPraiseList) {
									if (praise.getUserId().equals(currentUserId)) {
										holder.praiseIcon.setBackgroundResource(R.drawable.praise);
										item.setMyZan(false);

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
			});
		}

		if (!CommonUtils.StringUtils.isEmpty(item.getContent())) {
			// Each row's toggle keeps its own flag.
			holder.contentView.setVisibility(View.VISIBLE);
			holder.contentView.setText(item.getContent());
			// The toggle switches the text between a six-line cap and a far larger cap, and
			// changes its own label each time.
			holder.moreView.setOnClickListener(new View.OnClickListener() {
				private boolean expanded = false;

				@Override
				public void onClick(View view) {

					if (expanded) {
						holder.contentView.setMaxLines(6);
						((TextView) view).setText("全文");
						expanded = false;
					} else {
						holder.contentView.setMaxLines(context.getWallpaperDesiredMinimumHeight());
						((TextView) view).setText("收起");
						expanded = true;
					}
				}
			});
			// The background step does nothing, so the task only pushes the line count to a later
			// main-thread callback, after the text set above can be laid out.
			new LineCountTask(holder.contentView, holder.moreView).execute();
		}

		// The delete icon appears only on the signed-in user's own posts. It opens a confirmation
		// dialog, and confirming sends a delete request for this item id and position.
		if (currentUserId != null && currentUserId.equals(item.getUserId())) {

			if (showActions == true) {
				holder.deleteView.setVisibility(View.VISIBLE);
			} else {
				holder.deleteView.setVisibility(View.GONE);
			}

			holder.deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtil.showCancelableDialog(context, "提示信息", "确定要删除吗？", new DialogUtil.EmptyCallback() {
						@Override
						public void onConfirm(Object result) {
							deletePost((Void) result);
						}

						public void deletePost(Void result) {
							deleteRequest = new PariseFoundDeleteRequest(context, item.getId(), position);
							deleteRequest.execute();
						}

					});

				}
			});
		}

		List<String> urls = new ArrayList<>();
		if (!CommonUtils.StringUtils.isBlank(item.getImageUrls())) {
			String urlStrs[] = item.getImageUrls().split(",");
			if (urlStrs != null && urlStrs.length > 0) {
				// count advances with i, so at most nine entries are examined and blank ones still
				// use up a slot. For example, "a,,b" checks three entries and keeps two URLs.
				for (int i = 0, count = 0; i < urlStrs.length && count < 9; i++, count++) {
					String url = urlStrs[i];
					if (!CommonUtils.StringUtils.isBlank(url)) {
						urls.add(CommonUtils.toAbsoluteUrl(url));
					}
				}
			}
		}

		// 显示图片的配置
		if (urls.size() > 0) {
			holder.picListLayout.setVisibility(View.VISIBLE);
			int imageSize = (int) context.getResources().getDimension(R.dimen.circle_more_img_size);
			gridImageView.populateGrid(holder.picListLayout, urls, imageSize);
		} else {
			holder.picListLayout.setVisibility(View.GONE);
		}

		// 显示赞的人的姓名
		StringBuffer sb = new StringBuffer();
		// Builds the first five praiser names joined by "、" and trims the trailing separator. With
		// seven praises the text reads "A、B、C、D、E等7人".
		List<MyPublishedPraise> myPublishedPraiseList = item.getMyPublishedPraiseList();
		boolean hasPraise = true;
		// Hidden here and shown again further down only when the item has both praise names and
		// comments.
		holder.praiseLineView.setVisibility(View.GONE);
		if (myPublishedPraiseList != null) {
			int count = 0;
			for (MyPublishedPraise praise : myPublishedPraiseList) {
				if (count >= 5) {
					break;
				}
				// 判断我是否赞过
				if (praise.getUserId().equals(UserSession.getUserId())) {
					item.setMyZan(true);
				}

				sb.append(praise.getUserName() + "、");
				count++;
			}
			if (sb.length() > 0) {
				holder.praiseTextView.setVisibility(View.VISIBLE);
				String praiseNames = sb.substring(0, sb.length() - 1);
				if (myPublishedPraiseList.size() > 5) {
					praiseNames += "等" + myPublishedPraiseList.size() + "人";
				}
				holder.praiseTextView.setText(praiseNames);
				hasPraise = true;
			} else {
				hasPraise = false;
			}
		} else {
			hasPraise = false;
		}

		// The icon follows myZan, which the praise button may already have cleared for this item.
		if (item.isMyZan()) {
			holder.praiseIcon.setBackgroundResource(R.drawable.praise_orange);
		} else {
			holder.praiseIcon.setBackgroundResource(R.drawable.praise);
		}

		holder.timeView.setText(CommonUtils.formatDateTime(item.getDateTime(), null));
		holder.commentView.setIsOpens(isOpens);
		boolean hasComments = false;
		// 评论部分
		if (item.getMyPublishedCommentList() != null && !item.getMyPublishedCommentList().isEmpty()) {
			hasComments = true;
		} else {
			holder.praiseLineView.setVisibility(View.GONE);
		}

		if (hasComments) {
			if (hasPraise) {
				holder.praiseLineView.setVisibility(View.VISIBLE);
			}
		}
		// The whole bottom area is hidden only when there are neither praises nor comments.
		if (!hasComments && !hasPraise) {
			holder.bottomLayout.setVisibility(View.GONE);
		} else {
			holder.bottomLayout.setVisibility(View.VISIBLE);
		}

		holder.commentView.bindComments(item.getMyPublishedCommentList(), position);
		// 头像
		if ("男".equals(UserSession.getSex())) {
			ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(item.getUserPhotoUrl()), holder.avatarView, this.maleOptions);
		} else {
			ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(item.getUserPhotoUrl()), holder.avatarView, this.femaleOptions);
		}

	}

	/**
	 * 更新记录
	 * 
	 * @param position
	 * @param comment
	 * @param type
	 */
	public void updateComment(int position, MyPublishedComment comment, int type) {
		// For type 1 the comment is appended, and a new list is stored if the item had none. Any
		// other type removes every entry whose id equals the comment's id. A list created for a
		// null entry is stored only in the type-1 branch.
		final MyPublished item = getItem(position);
		List<MyPublishedComment> myPublishedCommentList = item.getMyPublishedCommentList();
		if (myPublishedCommentList == null) {
			myPublishedCommentList = new ArrayList<MyPublishedComment>();

		}
		if (type == 1) {
			myPublishedCommentList.add(comment);
			item.setMyPublishedCommentList(myPublishedCommentList);
		} else {
			for (Iterator<MyPublishedComment> it = myPublishedCommentList.iterator(); it.hasNext();) {
				MyPublishedComment listedComment = it.next();
				if (listedComment.getId() == comment.getId()) {
					it.remove();
				}
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Expects the item under the comment_view tag key and the row position as the plain
			// tag. A missing position tag fails the Integer unboxing.
			MyPublished item = (MyPublished) v.getTag(R.id.comment_view);
			int position = (Integer) v.getTag();

			showCommentPopup(v, item, position);
		}
	};

	/**
	 * 显示点赞和回复的弹出菜单
	 * 
	 * @param view
	 * @param item
	 * @param position
	 */
	private void showCommentPopup(View view, final MyPublished item, final int position) {
		// Builds a focusable popup shifted 60dp left of the anchor. The left area toggles praise
		// and the right area opens a reply dialog. Each first dismisses the popup and requires a
		// non-empty session user id.
		final View popupView = inflater.inflate(R.layout.circle_pop_comm_dialog, null);
		final PopupWindow pop = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new ColorDrawable());
		pop.showAsDropDown(view, -(int) CommonUtils.DensityUtil.dpToPx(context, 60), 0);
		((RelativeLayout) popupView.findViewById(R.id.left_rl)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				if (CommonUtils.StringUtils.isEmpty(UserSession.getUserId())) {
					DialogUtil.showMessage(context, R.string.str_unlogin_tip);
				} else {
					List<MyPublishedPraise> myPublishedPraiseList = item.getMyPublishedPraiseList();
					boolean isPraised = false;
					if (myPublishedPraiseList != null) {
						for (MyPublishedPraise praise : myPublishedPraiseList) {
							// Any match sets isPraised and it stays set; flag 1 withdraws the
							// praise and flag 0 adds one, matching the list-row praise button.
							isPraised = praise.getUserId().equals(currentUserId) ? true : isPraised;
						}
					}
					// Same flag rule as the row praise button, but the current user id is also
					// passed to the request.
					praiseRequest = new PraiseRequest(context, item.getId(), isPraised ? 1 : 0, position, currentUserId);
					praiseRequest.execute();
				}
			}
		});
		((RelativeLayout) popupView.findViewById(R.id.right_rl)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				if (CommonUtils.StringUtils.isEmpty(UserSession.getUserId())) {
					DialogUtil.showMessage(context, R.string.str_unlogin_tip);
				} else {
					DialogUtil.showEditDialog2(context, "回复" + item.getUserName() + ":", null, new DialogUtil.EmptyCallback() {

						@Override
						public void onConfirm(Object result) {
							submitReply((String) result);
						}

						public void submitReply(String result) {
							if (result == null || "".equals(result)) {
								DialogUtil.showMessage(context, "请填写回复内容");
							} else {
								// Unlike the row reply, this passes currentUserId to the
								// ReplyRequest and uses the second edit-dialog variant.
								commentRequest = new ReplyRequest(context, item.getId(), result, currentUserId, 0, position, null);
								commentRequest.execute();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 总行数计算，显示全文的按钮控制
	 */
	private class LineCountTask extends AsyncTask<Void, Void, Void> {
		TextView moreView;
		TextView textView;

		public LineCountTask(TextView text, TextView more) {
			this.textView = text;
			this.moreView = more;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// More than six lines shows the "全文" toggle; six or fewer hides it.
			int lineCount = this.textView.getLineCount();
			this.moreView.setVisibility(lineCount <= 6 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 中断数据
	 */
	public void cancelRequests() {
		// Each field holds only the latest request of its kind, because every new action
		// overwrites it, so only those three are told to log out.
		if (null != commentRequest) {
			commentRequest.logout();
		}
		if (null != deleteRequest) {
			deleteRequest.logout();
		}
		if (null != praiseRequest) {
			praiseRequest.logout();
		}
	}

	/**
	 * Filled once in createView and reused by bindView through the row's tag.
	 */
	class ViewHolder {
		CircleImageView avatarView;
		FlowLayout picListLayout;
		MyPublishedCommentView commentView;
		TextView commonView, moreView;
		LinearLayout bottomLayout;
		View praiseLineView;
		TextView usernameView, contentView, timeView, praiseTextView;
		TextView tvView;
		ImageView deleteView;
		ImageView praiseIcon;
		TextView praiseClickView;
		ImageView commonIcon;
		LinearLayout praiseLayout;
		LinearLayout commentLayout;

	}

}
