/*
 * LinearLayout that lists a post's comments as tappable text rows and lets the viewer delete or
 * reply to them. Each row reads "{author}回复{target: }text" or "{author: }text", and the braced
 * parts are coloured by buildCommentText. Only the first 10 rows show unless isOpens marks this
 * position as expanded; the "查看更多" row sets that mark and appends the rest. setIsOpens must come
 * before update, because render reads the map. When the viewer is logged in, tapping their own
 * comment offers delete, and tapping anyone else's offers reply; both requests carry the row
 * position.
 */
package com.solrora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applibs.text.SpanBuilder;
import com.applibs.widget.alertdialog.AlertView;
import com.applibs.widget.alertdialog.OnItemClickListener;
import com.solrora.R;
import com.solrora.auth.Auth;
import com.solrora.auth.UserSession;
import com.solrora.dao.CircleComment;
import com.solrora.request.ReplyDeleteRequest;
import com.solrora.request.ReplyRequest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.calendar.StringUtils;
import com.tencent.open.utils.Util;

import java.util.List;

public class CommentView extends LinearLayout {

    /**
     * Holds the most recent delete request so release() can reach it.
     */
    private ReplyDeleteRequest deleteRequest;
    private List<CircleComment> comments;
    private Context context;
    private Auth auth;
    private int position;
    /**
     * Supplied by the caller and read on each render, so the expanded state per position survives
     * rebinding.
     */
    private SparseBooleanArray isOpens;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.auth = new Auth(this.context);
    }

    /**
     * Replaces the data and rebuilds all rows.
     */
    public void update(List<CircleComment> comments, int position) {
        this.comments = comments;
        this.position = position;
        this.render();
    }

    public SparseBooleanArray getIsOpens() {
        return isOpens;
    }

    public void setIsOpens(SparseBooleanArray isOpens) {
        this.isOpens = isOpens;
    }

    private void render() {
        setOrientation(VERTICAL);
        if (comments != null) {
            //先移除所有view
            removeAllViews();

            // SparseBooleanArray.get returns false for positions never stored.
            Boolean opened = isOpens.get(position);
            boolean isOpen = opened == null ? false : opened;//是否点击了查看更多
            // A comment whose author id matches the logged-in user opens the delete sheet; a null
            // user id always leads to the reply sheet.
            OnClickListener commentClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CircleComment comment = (CircleComment) v.getTag();
                    String uid = UserSession.getUserId();
                    if (uid != null && uid.equals(comment.getUserId())) {
                        showDeleteDialog(comment);
                    } else {
                        showReplyDialog(comment);
                    }
                }
            };

            int i = 0;
            for (CircleComment comment : comments) {
                // While collapsed, stops after 10 rows; i counts the rows added.
                if (i >= 10 && !isOpen) {
                    break;
                }
                TextView text = (TextView) View.inflate(context, R.layout.widget_comment_view, null);
                String commentText;
                if (!Util.isEmpty(comment.getToUsername())) {
                    // In this branch a blank author name is replaced by a single space.
                    commentText = "{" + (StringUtils.isEmpty(comment.getUserName()) ? " " : comment.getUserName()) + "}回复{" + comment.getToUsername() + ": }" + comment.getContent();
                } else {
                    commentText = "{" + comment.getUserName() + ": }" + comment.getContent();
                }
                text.setText(buildCommentText(commentText));
                addView(text);

                // The tag lets the shared listener recover which comment was tapped.
                text.setTag(comment);
                if (auth.isLoggedIn()) {
                    text.setOnClickListener(commentClickListener);
                } else {
                    text.setOnClickListener(null);
                }
                i++;
            }

            // For example, 15 collapsed comments give rows 0–9 followed by this "more" row.
            if (comments.size() > 10 && !isOpen) {
                TextView text = new TextView(context);
                text.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                text.setText("查看更多");
                text.setTextColor(context.getResources().getColor(R.color.common_light_grey));
                text.setBackgroundResource(R.drawable.selector_item_bg);
                addView(text);

                text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the expansion so later renders show everything, hides this row,
                        // and appends rows 10–14 in the 15-comment example.
                        isOpens.put(position, true);
                        v.setVisibility(GONE);
                        renderFrom(10);
                    }
                });
            }
        }
    }

    private void showDeleteDialog(final CircleComment comment) {
        /** 弹窗 */
        new AlertView(null, null, "取消", null,
                new String[]{"删除"}, this.context,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Index 0 is the only item, "删除"; cancel is not an item.
                if (position == 0) {
                    // Sends the comment id and this view's row position; the field keeps it for
                    // release().
                    deleteRequest = new ReplyDeleteRequest(context, comment.getId(), CommentView.this.position);
                    deleteRequest.execute();
                }
            }
        }).setCancelable(true).show();
    }

    private void showReplyDialog(final CircleComment comment) {
        /** 弹窗 */
        new AlertView(null, null, "取消", null,
                new String[]{"回复"}, this.context,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    DialogUtil.showEditDialog2(CommentView.this.context, "回复" + comment.getUserName() + ":", null, new DialogUtil.EmptyCallback() {
                        private void submitReply(String content) {
                            // Null or empty text shows a prompt and sends nothing.
                            if (content == null || "".equals(content)) {
                                DialogUtil.showMessage(CommentView.this.context, "请填写回复内容");
                                return;
                            }
                            // Replies to this comment's id under its publish id, passing along the
                            // row position and the author's name.
                            new ReplyRequest(context, comment.getPublishId(), content, null, comment.getId(), CommentView.this.position, comment.getUserName()).execute();
                        }

                        @Override
                        public void onConfirm(Object content) {
                            submitReply((String) content);
                        }
                    });
                }
            }
        }).setCancelable(true).show();
    }


    /**
     * Appends rows from start to the end without clearing, so the rows before start must already
     * be present.
     */
    private void renderFrom(int start) {
        OnClickListener commentClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleComment comment = (CircleComment) v.getTag();
                String uid = UserSession.getUserId();
                if (uid != null && uid.equals(comment.getUserId())) {
                    showDeleteDialog(comment);
                } else {
                    showReplyDialog(comment);
                }
            }
        };

        for (int i = start; i < comments.size(); i++) {
            CircleComment comment = comments.get(i);
            TextView text = (TextView) View.inflate(context, R.layout.widget_comment_view, null);
            String commentText;
            if (!Util.isEmpty(comment.getToUsername())) {
                commentText = "{" + comment.getUserName() + "}回复{" + comment.getToUsername() + ": }" + comment.getContent();
            } else {
                commentText = "{" + comment.getUserName() + ": }" + comment.getContent();
            }
            text.setText(buildCommentText(commentText));
            addView(text);

            if (auth.isLoggedIn()) {
                text.setOnClickListener(commentClickListener);
            } else {
                text.setOnClickListener(null);
            }

            text.setTag(comment);
        }
    }

    // Text inside the braces gets the main color, the rest the light black color
    private CharSequence buildCommentText(String content) {
        return SpanBuilder.from(content)
                .delimiters("{}")
                .highlightColor(context.getResources().getColor(R.color.app_main_color))
                .textColor(context.getResources().getColor(R.color.common_light_black_color))
                .build();
    }

    public void release() {
        if (deleteRequest != null) {
            // Only the latest delete request is held, so earlier ones are not reached here.
            deleteRequest.logout();
        }
    }
}
