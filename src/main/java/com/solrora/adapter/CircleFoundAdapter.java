/*
 * Binds each circle post to a list row showing the author, the text, up to nine image thumbnails,
 * the praiser names, the time, the comments and the avatar, and it handles the row actions. The
 * owner of a post gets a delete link that asks for confirmation in a dialog before it sends a
 * delete request. The comment icon opens a popup: the left half sends a praise request, and the
 * right half collects reply text for a reply request. The latest request of each kind is kept in a
 * field so releaseRequests can call logout on it. updateComment edits an item's comment list in
 * place.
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
import com.solrora.auth.Auth;
import com.solrora.auth.UserSession;
import com.solrora.dao.CircleComment;
import com.solrora.dao.CircleFound;
import com.solrora.dao.CirclePraise;
import com.solrora.request.PariseFoundDeleteRequest;
import com.solrora.request.PraiseRequest;
import com.solrora.request.ReplyRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.util.GenerateGridImageView;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.CommentView;
import com.solrora.widget.calendar.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircleFoundAdapter extends BaseItemAdapter<CircleFound, CircleFoundAdapter.CircleFoundViewHolder> {
    /**
     * Each row's CommentView gets this one instance in bindView, so every row reads and writes the
     * same map instead of holding one of its own.
     */
    private SparseBooleanArray openStates = new SparseBooleanArray();
    /**
     * Only the latest request of each kind is held here. Each new action overwrites the field, and
     * releaseRequests logs out whatever is currently held.
     */
    private PariseFoundDeleteRequest deleteRequest;
    private ReplyRequest commentRequest;
    private PraiseRequest praiseRequest;
    /**
     * Read at construction to decide which posts show the delete link. The praise handler reads it
     * again before each praise, so a login that happened after construction is used.
     */
    private String currentUserId;
    private GenerateGridImageView gridImageView;
	/**
	 * These default options are built with the adapter, but bindView replaces this field with
	 * avatar options on every call. After the first bind it holds the avatar settings of the last
	 * row bound.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
											.cacheInMemory(true)
											.cacheOnDisk(true)
											.considerExifParams(true)
											.showImageForEmptyUri(R.drawable.circle_default)
											.showImageOnLoading(R.drawable.circle_default)
											.showImageOnFail(R.drawable.circle_default) 
											.build();

    public CircleFoundAdapter(Context context) {
        super(context);
        currentUserId = UserSession.getUserId();
        gridImageView = new GenerateGridImageView(context);
    }

    @Override
	protected View createView(int position, View convertView, ViewGroup parent) {
    	// Builds a new row and holder on each call without using convertView. The holder is stored
    	// as the view's tag so the widgets need not be looked up again when the row is bound.
    	CircleFoundViewHolder holder = new CircleFoundViewHolder();
		View view =  inflater.inflate(R.layout.frg_circle_found_item, null);

		holder.avatarIv =  (CircleImageView) view.findViewById(R.id.pic_iv);
		holder.userNameText = (TextView) view.findViewById(R.id.username_tv);
		holder.commentIv = (ImageView)view.findViewById(R.id.comment_iv);
		holder.contentText = (TextView) view.findViewById(R.id.content_tv);
		holder.picGrid = (FlowLayout) view.findViewById(R.id.pic_list_gv);
		holder.commentView = (CommentView) view.findViewById(R.id.comment_view);
		holder.praiseLine =  view.findViewById(R.id.praise_lineView);
		holder.bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		holder.timeText =  (TextView) view.findViewById(R.id.time_tv);
		holder.praiseText = (TextView) view.findViewById(R.id.praise_tv);
		holder.deleteText = (TextView) view.findViewById(R.id.delete_tv);

		view.setTag(holder);
		return view;
	}
    
    /**
	 * {@inheritDoc}
	 */
	@Override
	protected void bindView(final int position, final CircleFound data, final CircleFoundViewHolder holder) {
		// The optional parts start hidden and are shown below only when this item has the matching
		// data, so nothing from a previously bound item stays visible.
		holder.praiseText.setVisibility(View.GONE);
		holder.contentText.setVisibility(View.GONE);
		holder.deleteText.setVisibility(View.GONE);

		holder.userNameText.setText(data.getUserName());

		if (!CommonUtils.StringUtils.isEmpty(data.getContent())) {
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setText(data.getContent());
		}

        // Delete is offered only when a user id is known and it equals the post's owner id. A null
        // current id shows no delete link.
        if (currentUserId != null && currentUserId.equals(data.getUserId())) {
            holder.deleteText.setVisibility(View.VISIBLE);
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showCancelableDialog(context, "提示信息", "确定要删除吗？", new DialogUtil.EmptyCallback() {
                        @Override
                        public void onConfirm(Object o) {
                            confirmDelete((Void) o);
                        }

                        public void confirmDelete(Void empty) {
                            // The request carries the post id and its list position. It is kept in
                            // deleteRequest so releaseRequests can log it out.
                            deleteRequest = new PariseFoundDeleteRequest(context, data.getId(), position);
                            deleteRequest.execute();
                        }
                    });
                }
            });
        }

        List<String> thumbnailUrls = new ArrayList<>();
        // imageUrls is one comma-separated string. Each non-blank entry is made absolute through
        // toAbsoluteUrl before it is displayed.
        if(!CommonUtils.StringUtils.isBlank(data.getImageUrls())) {
        	String[] imageNames = data.getImageUrls().split(",");
        	if(imageNames != null && imageNames.length > 0) {// 设置图片的显示
        		// 最多取前9项，空项跳过
        		int count = 0;
        		// count goes up with every index, blank or not, so only the first nine entries are
        		// looked at. For example, with twelve entries and a blank second entry, the blank
        		// one still uses one of the nine slots and only eight URLs are produced.
        		for (int i = 0; i < imageNames.length; i++, count++) {
        			if( count == 9) {
        				break;
        			}
        			if(!CommonUtils.StringUtils.isBlank(imageNames[i])) {
        				thumbnailUrls.add(CommonUtils.toAbsoluteUrl(imageNames[i]));
        			}
				}
        	}
        }
        if(thumbnailUrls.size() > 0) { 
        	holder.picGrid.setVisibility(View.VISIBLE);
        	// Each thumbnail is sized from the circle_more_img_size dimension, cut to whole
        	// pixels.
        	int mSize = (int) context.getResources().getDimension(R.dimen.circle_more_img_size);
			gridImageView.populateGrid(holder.picGrid,
					thumbnailUrls, mSize);
        } else {
        	holder.picGrid.setVisibility(View.GONE);
        }

        // Praiser names are joined with the ideographic comma, and at most the first five are
        // shown.
        StringBuffer sb = new StringBuffer();
        List<CirclePraise> circlePraises = data.getCirclePraiseList();
        holder.praiseLine.setVisibility(View.GONE);
        boolean isShowPraise = false;
        if (circlePraises != null) {
            int count = 0;
            int max = 5;
            for (CirclePraise circlePraise : circlePraises) {
                String userName = circlePraise.getUserName();

                if (count == max) {
                    break;
                }

                // Each name gets a trailing separator, which is trimmed once after the loop.
                sb.append(userName).append("、");

                count++;
            }

            // Worked case: seven praisers give five names, the last separator dropped, and then
            // 等7人 appended using the full list size. With five or fewer praisers no suffix is
            // added. An empty list leaves the buffer empty and the praise text hidden.
            if (sb.length() > 0) {
            	holder.praiseText.setVisibility(View.VISIBLE);
                String praiseNames = sb.substring(0, sb.length() - 1);
                if (circlePraises.size() > max) {
                    praiseNames += "等" + circlePraises.size() + "人";
                }
                holder.praiseText.setText(praiseNames);
                isShowPraise = true;
            }

        }

		String time = CommonUtils.formatDateTime(data.getDateTime(), null);
        holder.timeText.setText(time);

        // The click listener reads the post from the tag keyed by comment_view and the position
        // from the plain tag, so both tags must be set here on every bind.
        holder.commentIv.setOnClickListener(moreClickListener);
        holder.commentIv.setTag(R.id.comment_view, data);
        holder.commentIv.setTag(position);

        holder.commentView.setIsOpens(openStates);
        List<CircleComment> comments = data.getCircleCommentList();
        // The divider between praises and comments is shown only when both exist. The bottom block
        // is shown when either one exists.
        boolean hasComments = false;
        if (comments != null && !comments.isEmpty()) {
            hasComments = true;
            if (isShowPraise) {
            	holder.praiseLine.setVisibility(View.VISIBLE);
            }
        } else {
        	holder.praiseLine.setVisibility(View.GONE);
        }

        if (hasComments || isShowPraise) {
        	holder.bottomLayout.setVisibility(View.VISIBLE);
        } else {
        	holder.bottomLayout.setVisibility(View.GONE);
        }

        // Passes the raw comment list, which may be null, together with the row position.
        holder.commentView.update(data.getCircleCommentList(), position);
        
        // 加载用户头像
        if("女".equals(data.getSex())) {
        	displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.user_photo_default_women)
			.showImageOnFail(R.drawable.user_photo_default_women)
			.resetViewBeforeLoading(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.considerExifParams(true)
			.build();
        } else {
        	displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.showImageForEmptyUri(R.drawable.user_photo_default_man)
			.showImageOnFail(R.drawable.user_photo_default_man) 
			.resetViewBeforeLoading(true)  
			.cacheOnDisc(true)  
			.imageScaleType(ImageScaleType.EXACTLY)
			.considerExifParams(true)
			.build();
        }
		 // The avatar path is made absolute in the same way as the thumbnails. Because
		 // resetViewBeforeLoading is set, the image left from a reused row is cleared before the
		 // new one loads.
		 ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(data.getUserPhotoUrl()), holder.avatarIv, displayOptions);
		
	}

    /**
     * Edits the comment list of the item at position in place and does not refresh the list
     * itself. Type 1 appends the comment, and if the item had no list it creates one and stores it
     * on the item. Any other type removes every entry whose id compares equal to the given
     * comment's id. When the item has no list, a removal only walks a new empty list that is never
     * stored.
     */
    public void updateComment(int position, CircleComment circleComment, int type) {
        CircleFound data = getItem(position);
        List<CircleComment> comments = data.getCircleCommentList();
        if (comments == null) {
            comments = new ArrayList<CircleComment>();
        }

        // 添加到评论的列表中
        if (type == 1) {
            comments.add(circleComment);
            data. setCircleCommentList(comments);
        } else {
            // An explicit iterator lets entries be removed during the walk without a
            // ConcurrentModificationException. Every match is removed, not just the first.
            for (Iterator<CircleComment> it = comments.iterator(); it.hasNext();) {
                if (it.next().getId() == circleComment.getId()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * One listener serves every row's comment icon. The row data reaches it only through the view
     * tags set in bindView.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final CircleFound circleFound = (CircleFound) v.getTag(R.id.comment_view);
            final int position = (int) v.getTag();

            showMoreMenu(v, circleFound, position);
        }
    };

    private void showMoreMenu(View v, final CircleFound circleFound, final int position) {
        View view = inflater.inflate(R.layout.circle_pop_comm_dialog, null);

		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background drawable is needed so the focusable popup closes on an outside touch or the
		// back key.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		// Shifts the popup 60 dp to the left of the icon's left edge, converted to pixels for the
		// current screen density.
		int xoff = (int) CommonUtils.DensityUtil.dpToPx(context, 60.0F) * (-1);
		popupWindow.showAsDropDown(v, xoff, 0);
		RelativeLayout rlLeft = (RelativeLayout) view.findViewById(R.id.left_rl);
		RelativeLayout rlRight = (RelativeLayout) view.findViewById(R.id.right_rl);

		rlLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                popupWindow.dismiss();

                currentUserId = UserSession.getUserId();
                // A request is sent only when this returns false.
                boolean redirected = new Auth(context).redirectToLoginIfNeeded();
                if (redirected==false) {
                    List<CirclePraise> circlePraises = circleFound.getCirclePraiseList();
                    if (circlePraises != null) {
                        // Sends type 1 if the current user id is already among the praisers, and
                        // otherwise type 0 after the loop. The return stops the code from falling
                        // through to the type 0 request.
                        for (CirclePraise circlePraise : circlePraises) {
                            if (circlePraise.getUserId().equals(currentUserId)) {
                                praiseRequest = new PraiseRequest(context, circleFound.getId(), 1, position, null);
                                praiseRequest.execute();
                                return;
                            }
                        }
                    }
                    praiseRequest = new PraiseRequest(context, circleFound.getId(), 0, position, null);
                    praiseRequest.execute();
                }
			}
		});

		rlRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                popupWindow.dismiss();

                boolean redirected = new Auth(context).redirectToLoginIfNeeded();
                if (redirected==false) {
                    // The dialog title names the post's author. The typed text comes back to
                    // onConfirm as a String.
                    DialogUtil.showEditDialog2(context, "回复" + circleFound.getUserName() + ":",
                            null, new DialogUtil.EmptyCallback() {
                        @Override
                        public void onConfirm(Object o) {
                            sendReply((String) o);
                        }

                        public void sendReply(String content) {
                            // Empty text shows a prompt instead, so no reply request is created.
                            if (StringUtils.isEmpty(content)) {
                                DialogUtil.showMessage(context, "请填写回复内容");
                            } else {
                                commentRequest = new ReplyRequest(context, circleFound.getId(), content, null, 0L, position, null);
                                commentRequest.execute();
                            }
                        }

                    });
                }
			}
		});
	}

    static class CircleFoundViewHolder {
    	CircleImageView avatarIv;
    	TextView userNameText;
    	TextView contentText;
    	TextView timeText;
        FlowLayout picGrid;
        CommentView commentView;
        ImageView commentIv;
        TextView deleteText;
        LinearLayout bottomLayout;
        View praiseLine;
        TextView praiseText;
    }
    
    /**
     * Logs out the last delete, praise and reply request this adapter created. Fields never set
     * are skipped, and earlier requests that were overwritten are not reached.
     */
    public void releaseRequests() {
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

}
