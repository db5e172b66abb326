/*
 * Shows one question with its replies in MyAskAnswerDetailFragment and, for the question's owner,
 * a bar for sending replies. initData takes the MyAskAnswer from the "askAnswer" extra or, when
 * both "year" and "notiid" extras are present, builds one from the notification id with the
 * current user as owner. The fragment reports a tapped reply through onReplySelected, which sets
 * replyToId. The send button posts the text with that id through AskAnswerReplyRequest2 and then
 * resets it to 0. The header's right button deletes the question after a confirmation dialog.
 */
package com.solrora.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrora.R;
import com.solrora.activity.fragment.MyAskAnswerDetailFragment;
import com.solrora.auth.UserSession;
import com.solrora.dao.AskReplyNew;
import com.solrora.dao.MyAskAnswer;
import com.solrora.request.AskAnswerDeleteRequest;
import com.solrora.request.AskAnswerReplyRequest2;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

public class MyAskAnswerDetailActivity extends BaseActivity implements MyAskAnswerDetailFragment.ReplySelectListener {
    private FragmentManager fragmentManager;
    private HeaderView headerView;
    private MyAskAnswerDetailFragment detailFragment;
    private MyAskAnswer askAnswer;
    private EditText replyEditText;
    private Button sendButton;

    private String userCode;
    /**
     * 0 means no reply is targeted; onReplySelected treats a selected reply whose id is 0 as
     * clearing the target.
     */
    private long replyToId;
    private AskAnswerReplyRequest2 replyRequest;
    private AskAnswerDeleteRequest deleteRequest;

    private LinearLayout sendLayout;
    private View splitLine;
    /**
     * Stays -1 when the extra is missing and is only used to tell whether both notification extras
     * were passed.
     */
    private int year;
    private long notiid;

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        detailFragment = new MyAskAnswerDetailFragment();
        askAnswer = (MyAskAnswer) getIntent().getSerializableExtra("askAnswer");
        year = getIntent().getIntExtra("year", -1);

        notiid = getIntent().getLongExtra("notiid", -1);

        //收到点击的
        if (year != -1 && notiid != -1) {


            askAnswer = new MyAskAnswer();
            askAnswer.setUsercode(UserSession.getUserId());
            askAnswer.setId(notiid);

        }
        userCode = UserSession.getUserId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_askanswer_detail;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.setRightButtonEnable(true);
        headerView.setRightButtonVisiable(true);
        replyEditText = (EditText) findViewById(R.id.reply_content_et);
        sendButton = (Button) findViewById(R.id.send_btn);
        sendLayout = (LinearLayout) findViewById(R.id.sendreply_ll);
        splitLine = findViewById(R.id.spliteline);

        // The reply bar and its divider are hidden for a logged-out user or for anyone other than
        // the owner. A null userCode short-circuits the test; otherwise askAnswer must be non-null
        // here.
        if (userCode == null || !userCode.equals(askAnswer.getUsercode())) {
            sendLayout.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
        }
        // A fragment restored after recreation is reused so that refreshReplies reaches the one on
        // screen; otherwise the new fragment gets askAnswer as its argument.
        if (fragmentManager.findFragmentById(R.id.publish_fl) instanceof MyAskAnswerDetailFragment) {
            detailFragment = (MyAskAnswerDetailFragment) fragmentManager.findFragmentById(R.id.publish_fl);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("askAnswer", askAnswer);
            detailFragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.publish_fl, detailFragment);
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                MyAskAnswerDetailActivity.this.finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                DialogUtil.showCancelableDialog(MyAskAnswerDetailActivity.this, "提示信息", "确定要删除吗？", new DialogUtil.EmptyCallback<Void>() {


                    @Override
                    public void onConfirm(Void t) {
                        // Position -1 is passed since no list item is involved; the activity
                        // finishes right after starting the request, without waiting for its
                        // outcome.
                        deleteAnswer(askAnswer, -1);
                        CommonUtils.hideKeyboard(MyAskAnswerDetailActivity.this);
                        MyAskAnswerDetailActivity.this.finish();
                    }
                });
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = replyEditText.getText().toString();
                // Empty input is ignored, but text made only of spaces is still sent.
                if (content == null || "".equals(content)) return;
                sendReply(content);
                replyEditText.setText(null);
                // Resetting after each send means the next message carries no reply target unless
                // another reply is picked.
                replyToId = 0;

            }
        });
    }

    private void sendReply(String content) {
        // Each send replaces replyRequest, so onDestroy only reaches the most recent one.
        replyRequest = new AskAnswerReplyRequest2(this, askAnswer.getId(), content, replyToId);
        replyRequest.execute();
    }

    public void refreshReplies() {
        detailFragment.loadDetail();
    }

    @Override
    protected void onDestroy() {
        // Skipped when no reply was ever sent; deleteRequest is not touched here.
        if (replyRequest != null)
            replyRequest.logout();
        super.onDestroy();
    }


    @Override
    public void onReplySelected(AskReplyNew.DataEntity.ReplyEntity reply) {

        // The target is stored before branching, so a reply with id 0 both clears the target and
        // empties the input.
        replyToId = reply.id;
        System.out.println("回复id:" + replyToId);
        if (replyToId == 0) {//取消回复
            replyEditText.setText(null);
            CommonUtils.hideKeyboard(this);
        } else {
            // A reply whose userName is "A" gives the hint "回复A：". The cursor then moves to the
            // end of any typed text and the keyboard opens.
            replyEditText.setHint("回复" + reply.userName + "：");
            replyEditText.setSelection(replyEditText.length());
            //显示键盘
            CommonUtils.showKeyboard(this);
        }
    }

    private void deleteAnswer(MyAskAnswer answer, int position) {
        // position is handed to the request unchanged.
        deleteRequest = new AskAnswerDeleteRequest(MyAskAnswerDetailActivity.this, answer.getId(), position);
        deleteRequest.execute();
    }
}
