/*
 * Renders a list of comments and replies as text rows in a vertical layout, collapsing lists
 * longer than ten behind a 查看更多 row. bindComments stores the list and the caller's position and
 * redraws; the expanded state per position lives in a SparseBooleanArray that the caller must
 * supply through setIsOpens before binding. For a logged-in user, tapping a row opens an action
 * sheet: delete when the comment's user id matches the session user, reply otherwise, and each
 * sends a request carrying the position. cancelRequest calls logout on the most recent delete
 * request.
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
import com.solrora.dao.MyPublishedComment;
import com.solrora.request.ReplyDeleteRequest;
import com.solrora.request.ReplyRequest;
import com.solrora.util.DialogUtil;
import com.tencent.open.utils.Util;

import java.util.List;

public class MyPublishedCommentView extends LinearLayout {

    private List<MyPublishedComment> comments;
    private Context context;
    private Auth auth;
    private ReplyDeleteRequest deleteRequest;
    /**
     * Keyed by the position given to bindComments; true means every comment is shown for that
     * position.
     */
    private SparseBooleanArray isOpens;
    /**
     * Caller-supplied index, passed to the delete and reply requests and used as the key into
     * isOpens.
     */
    private int position;



    public MyPublishedCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.auth = new Auth(this.context);
    }

    public void bindComments(List<MyPublishedComment> comments, int position) {
        this.comments = comments;
        this.position = position;
        renderComments();
    }

    public SparseBooleanArray getIsOpens() {
        return isOpens;
    }

    public void setIsOpens(SparseBooleanArray isOpens) {
        this.isOpens = isOpens;
    }

    private void renderComments() {
        setOrientation(LinearLayout.VERTICAL);
        // With a null list the rows already present are left as they are.
        if (comments != null) {
            removeAllViews();

            // Throws NullPointerException if setIsOpens was not called before binding.
            Boolean isOpen = isOpens.get(position);
            if (isOpen == null)
                isOpen = false;

            // One listener serves all rows; it finds the tapped comment through the view tag set
            // below.
            OnClickListener replyListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyPublishedComment comment = (MyPublishedComment) v
                            .getTag();

                    String userId = UserSession.getUserId();
                    // A null session user id always leads to the reply menu.
                    if (userId != null && userId.equals(comment.getUserId())) {
                        showDeleteMenu(comment);
                    } else {
                        showReplyMenu(comment);
                    }
                }
            };

            int i = 0;
            for (MyPublishedComment comment : comments) {

                // Only the first ten rows are built unless this position is expanded; at the
                // eleventh comment the loop stops.
                if (i < 10 || isOpen) {

                    TextView tv = (TextView) inflate(context,
                            R.layout.widget_comment_view, null);

                    String content;
                    // Braces mark what formatContent highlights, e.g. A replying to B with hi
                    // becomes {A}回复{B: }hi, so both names and the following colon are coloured.
                    if (!Util.isEmpty(comment.getToUsername())) {
                        content = "{" + comment.getUserName() + "}回复{"
                                + comment.getToUsername() + ": }"
                                + comment.getContent();
                    } else {
                        content = "{" + comment.getUserName() + ": }"
                                + comment.getContent();
                    }

                    tv.setText(formatContent(content));
                    addView(tv);

                    // Rows respond to taps only while the user is logged in.
                    if (auth.isLoggedIn()) {
                        tv.setOnClickListener(replyListener);
                    } else {
                        tv.setOnClickListener(null);
                    }
                    // The shared listener reads this tag back to get the comment.
                    tv.setTag(comment);
                    i++;
                } else {
                    break;
                }
            }

            // The more row is added only for over ten comments on a collapsed position, e.g. 12
            // comments show rows 0 to 9 and then this row.
            if (comments.size() > 10 && !isOpen) {
                // 显示更多
                TextView tv = new TextView(context);
                tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tv.setText("查看更多");
                tv.setTextColor(context.getResources().getColor(
                        R.color.common_light_grey));
                tv.setBackgroundResource(R.drawable.selector_item_bg);
                addView(tv);

                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recording the expansion first makes later renderComments calls for this
                        // position show everything; the rows already built stay, and
                        // renderRemaining appends from index 10 after the now hidden more row.
                        isOpens.put(position, true);
                        v.setVisibility(GONE);
                        renderRemaining(10);
                    }
                });
            }
        }

    }

    private void showDeleteMenu(final MyPublishedComment comment) {
        AlertView dialog = new AlertView(null, null, "取消", null, new String[]{"删除"}, context, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object what, int index) {
                // Only item index 0 sends the delete; the request is kept in deleteRequest so
                // cancelRequest can reach it.
                if(index == 0){
                    deleteRequest = new ReplyDeleteRequest(context, comment.getId(), position);
                    deleteRequest.execute();
                }
            }
        });
        dialog.setCancelable(true).show();
    }

    private void showReplyMenu(final MyPublishedComment comment) {
        AlertView dialog = new AlertView(null, null, "取消", null, new String[]{"回复"}, context, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object what, int index) {
                if(index == 0){
                    // The dialog result is cast to String; null or empty text shows a message and
                    // sends nothing.
                    DialogUtil.showEditDialog2(context, "回复"+ comment.getUserName()+":", null, new DialogUtil.EmptyCallback() {
                        @Override
                        public void onConfirm(Object result) {
                            submitReply((String) result);
                        }

                        public void submitReply(String content){
                            if (content == null
                                    || "".equals(content)) {
                                DialogUtil.showMessage(context,
                                        "请填写回复内容");
                                return;
                            }

                            // The reply is sent under the comment's publish id, addressed to the
                            // tapped comment's id, with its author's name passed along.
                            new ReplyRequest(context,
                                    comment.getPublishId(),
                                    content, null, comment.getId(), position, comment.getUserName())
                                    .execute();

                        }
                    });
                }
            }
        });
        dialog.setCancelable(true).show();

    }

    /**
     * Builds the same rows as renderComments for indexes from start to the end, with no ten-row
     * limit and its own copy of the tap listener.
     */
    private void renderRemaining(int start) {
        OnClickListener replyListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPublishedComment comment = (MyPublishedComment) v.getTag();

                String userId = UserSession.getUserId();
                if (userId != null && userId.equals(comment.getUserId())) {
                    showDeleteMenu(comment);
                } else {
                    showReplyMenu(comment);
                }
            }
        };

        for (int i = start; i < comments.size(); i++) {
            MyPublishedComment comment = comments.get(i);
            TextView tv = (TextView) inflate(context,
                    R.layout.widget_comment_view, null);
            String content;
            if (!Util.isEmpty(comment.getToUsername())) {
                content = "{" + comment.getUserName() + "}回复{"
                        + comment.getToUsername() + ": }"
                        + comment.getContent();
            } else {
                content = "{" + comment.getUserName() + ": }"
                        + comment.getContent();
            }

            tv.setText(formatContent(content));
            addView(tv);

            if (auth.isLoggedIn()) {
                tv.setOnClickListener(replyListener);
            } else {
                tv.setOnClickListener(null);
            }
            tv.setTag(comment);
        }
    }

    // 用主题色突出显示花括号中的用户名
    private CharSequence formatContent(String content) {

        // Text outside the braces gets the light black colour.
        return SpanBuilder.from(content)
                .delimiters("{}")
                .highlightColor(context.getResources().getColor(R.color.app_main_color))
                .textColor(context.getResources().getColor(
                        R.color.common_light_black_color)).build();
    }

    public void cancelRequest() {
        // Reply requests are not kept, so only the last delete request is reached here.
        if (deleteRequest != null)
            deleteRequest.logout();
    }
}
