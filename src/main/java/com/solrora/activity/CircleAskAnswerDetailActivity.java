/*
 * Screen for one question-and-answer entry and its replies, shown in
 * CircleAskAnswerDetailFragment, with a reply bar and a delete button for the entry's author.
 * initData reads askAnswer and the list position from the intent along with the current user id,
 * and initViews then decides which controls to show and attaches the fragment. A reply picked in
 * the fragment arrives through onReplySelected and sets replyToId, which the next send uses, and
 * sending resets it to 0.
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
import com.solrora.activity.fragment.CircleAskAnswerDetailFragment;
import com.solrora.auth.UserSession;
import com.solrora.dao.AskAnswer;
import com.solrora.dao.AskReplyNew;
import com.solrora.request.AskAnswerDeleteRequest;
import com.solrora.request.AskAnswerReplyRequest2;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

public class CircleAskAnswerDetailActivity extends BaseActivity implements CircleAskAnswerDetailFragment.ReplySelectListener{
	private FragmentManager fragmentManager;
	private CircleAskAnswerDetailFragment fragment;
	
	private AskAnswer askAnswer;
	private String userCode;
	
	private EditText replyEditText;
	private HeaderView headerView; 
	private Button sendButton;
	private LinearLayout replyLayout;
	private View splitLine;
	/** 对某条回复的回复id */
    private long replyToId;
	private AskAnswerDeleteRequest deleteRequest;
	private AskAnswerReplyRequest2 replyRequest;
    private int position;
	
	@Override
	protected void initData() {
		fragmentManager = getSupportFragmentManager();
		fragment = new CircleAskAnswerDetailFragment();
		askAnswer = (AskAnswer) getIntent().getSerializableExtra("askAnswer");
		// This is -1 when no position extra was passed, and a delete request is only sent when a
		// real position is known.
		position = getIntent().getIntExtra("position", -1);
		userCode = UserSession.getUserId();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_circle_askanswer_detail;
	}

	@Override
	protected void initViews() {
		
		headerView = (HeaderView) findViewById(R.id.headerView);
		replyEditText = (EditText) findViewById(R.id.reply_content_et);
		sendButton = (Button) findViewById(R.id.send_btn);
		replyLayout = (LinearLayout) findViewById(R.id.sendreply_ll);
		splitLine = (View) findViewById(R.id.spliteline);
		// Only the entry's author gets the delete button and the reply bar; everyone else sees
		// just the fragment.
		if(userCode != null && userCode.equals(askAnswer.getUsercode())){
			headerView.setRightButtonEnable(true);
			headerView.setRightButtonVisiable(true);
		}else{
			replyLayout.setVisibility(View.GONE);
			splitLine.setVisibility(View.GONE);
			headerView.setRightButtonEnable(false);
			headerView.setRightButtonVisiable(false);
		}
		
		// After recreation the fragment manager already holds the old fragment, so that one is
		// reused instead of adding a second copy with new arguments.
		if (fragmentManager.findFragmentById(R.id.publish_fl) instanceof CircleAskAnswerDetailFragment) {
			fragment = (CircleAskAnswerDetailFragment) fragmentManager.findFragmentById(R.id.publish_fl);
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("askAnswer", askAnswer);
			fragment.setArguments(bundle);
			
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(R.id.publish_fl, fragment);
			ft.commit();
		}
	}

	@Override
	protected void bindListeners() {
		
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener(){
			@Override
			public void onLeftButtonClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(v.getWindowToken(),0);
				finish();
			}
			@Override
			public void onRightButtonClick(View v) {
				DialogUtil.showCancelableDialog(CircleAskAnswerDetailActivity.this, "\u63d0\u793a\u4fe1\u606f", "\u786e\u5b9a\u8981\u5220\u9664\u5417\uff1f", new DialogUtil.EmptyCallback(){
					@Override
					public void onConfirm(Object data) {
						// Forwards to the Void overload below, casting data to Void.
						onConfirm((Void) data);
					}

					public void onConfirm(Void data) {
						// The screen finishes whether or not a delete request was sent.
						if (position != -1) {
						    deleteAnswer(askAnswer, position);
						}
						CommonUtils.hideKeyboard(CircleAskAnswerDetailActivity.this);
						finish();
					};
				});
			}
			
		});
		
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String replyContent = replyEditText.getText().toString();
				// Empty text sends nothing and keeps the current reply target.
				if(replyContent != null && !"".equals(replyContent)){
					
					sendReply(replyContent);
					//将回复的人置空，textView不显示回复label
					replyEditText.setHint(null);
					replyEditText.setText(null);
					// Reset to 0 so the next message is not sent as another reply to the same
					// reply.
					replyToId = 0;
				}
				
			}
		});
		
	}
    /** 发送回复 */
    private void sendReply(String replyContent) {
    	replyRequest = new AskAnswerReplyRequest2(this, askAnswer.getId(), replyContent,replyToId);
    	replyRequest.execute();
    }

	
	public void refreshFragment(){
		fragment.loadReplies();
	}
	
	@Override
	protected void onDestroy() {
		if(replyRequest != null){
			replyRequest.logout();
		}
		super.onDestroy();
	}

	@Override
	public void onReplySelected(AskReplyNew.DataEntity.ReplyEntity reply) {
		// An id of 0 means no reply target, so the text is cleared and the keyboard hidden;
		// otherwise the hint names the user being answered and the keyboard opens.
		replyToId = reply.id;
		System.out.println("\u56de\u590did:"+replyToId);
		if (replyToId == 0) {
			replyEditText.setText(null);
			CommonUtils.hideKeyboard(this);
		} else {
			replyEditText.setHint("\u56de\u590d" + reply.userName + "\uff1a");
			replyEditText.setSelection(replyEditText.length());
			CommonUtils.showKeyboard(this);
		}
	}
	private void deleteAnswer(AskAnswer answer, int position) {
		deleteRequest = new AskAnswerDeleteRequest(this, answer.getId(), position);
		deleteRequest.execute();
	}

}
