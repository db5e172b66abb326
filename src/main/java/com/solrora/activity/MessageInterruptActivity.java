/*
 * Shows a single checkbox for whether notifications are on for one chat session, found by the
 * "interruptID" extra. For a team, the box is checked when the team is not muted, and a click
 * calls muteTeam. For a friend, the box follows isNeedMessageNotify, and a click calls
 * setMessageNotify and flips notifyEnabled on success. The team comes from TeamService2's cache or
 * an asynchronous fetch. A team listener is registered in initViews for team sessions, and
 * onDestroy unregisters it.
 */
package com.solrora.activity;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.solrora.R;
import com.solrora.activity.fragment.chat.data.ResultCallback;
import com.solrora.activity.fragment.chat.data.TeamService2;
import com.solrora.widget.HeaderView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/**
 * 消息免打扰设置
 * 
 * 群组消息根据Team的mute状态切换，个人消息根据好友的消息提醒设置切换
 */
public class MessageInterruptActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 更改账户消息Id
	 */
	public static final String EXTRA_INTERRUPT_ID = "interruptID";
	/**
	 * 更改消息类型
	 */
	public static final String EXTRA_MESSAGE_TYPE = "messageType";
	/**
	 * 讨论组消息
	 */
	public static final int TYPE_TEAM = 1;
	/**
	 * 个人消息
	 */
	public static final int TYPE_FRIEND = 2;

	private static final String TAG = MessageInterruptActivity.class
			.getSimpleName();

	private CheckBox interruptCheckBox;

	private HeaderView headerView;

	// session id
	private String sessionId;

	/**
	 * Last notify state confirmed for a friend session; a click asks for its opposite, and the
	 * checkbox is reset to it on failure.
	 */
	private boolean notifyEnabled;

	private Team team;
	
	private int messageType = TYPE_TEAM;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_message_setting;
	}

	@Override
	protected void initData() {
		sessionId = getIntent().getStringExtra(EXTRA_INTERRUPT_ID);
		// An absent extra yields 0, not the field's TYPE_TEAM default.
		messageType = getIntent().getIntExtra(EXTRA_MESSAGE_TYPE, 0);
		
	}

	private void loadTeam() {
		// The cached team is used when present; otherwise it is fetched asynchronously, and a
		// failed fetch leaves the checkbox as the layout set it.
		Team team = TeamService2.getInstance().getTeamById(sessionId);
		if (team != null) {
			applyTeam(team);
		} else {
			TeamService2.getInstance().fetchTeamById(sessionId,
					new ResultCallback<Team>() {
						@Override
						public void onResult(boolean success, Team t) {
							if (success && t != null) {
								applyTeam(t);
							}
						}
					});
		}
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		interruptCheckBox = (CheckBox) findViewById(R.id.cb_interrup);

		if (messageType == TYPE_TEAM) {
			// onDestroy removes this listener again.
			TeamService2.getInstance().registerTeamListener(teamListener);
			loadTeam();
		} else {
			loadFriendSetting();
		}

	}


	private void loadFriendSetting() {
		// A checked box means notifications are on, the inverse of muted.
		boolean notifyEnable = NIMClient.getService(FriendService.class)
				.isNeedMessageNotify(sessionId);
		interruptCheckBox.setChecked(notifyEnable);
		this.notifyEnabled = notifyEnable;
	}

	@Override
	protected void bindListeners() {

		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}

		});

		interruptCheckBox.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TeamService2.getInstance().unregisterTeamListener(teamListener);
	}
	

	TeamService2.TeamListener teamListener = new TeamService2.TeamListener() {

		@Override
		public void onTeamChanged(Team team) {
			// The matching team is stored, but finish() runs for every changed team reported,
			// matching or not.
			if (team.getId().equals(sessionId)) {
				MessageInterruptActivity.this.team = team;
			}

			finish();
		}

		@Override
		public void onTeamsChanged(List<Team> teams) {
			// Only the first team with the session id is applied.
			for (Team t : teams) {
				if (t.getId().equals(sessionId)) {
					applyTeam(t);
					break;
				}
			}
		}

	};

	private void applyTeam(Team t) {
		if (t != null) {
			this.team = t;
			// Checked means not muted.
			boolean notifyEnable = !t.mute();
			interruptCheckBox.setChecked(notifyEnable);
		}
	}
	
	
	 @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	        case R.id.cb_interrup:
	        	if (messageType == TYPE_FRIEND) {
	                // 设置消息提醒
	                NIMClient.getService(FriendService.class).setMessageNotify(sessionId, !notifyEnabled).setCallback(new RequestCallback<Void>() {
	                    @Override
	                    public void onSuccess(Void param) {
	                        notifyEnabled = !notifyEnabled;
	                        interruptCheckBox.setChecked(notifyEnabled);
	                    }

	                    @Override
	                    public void onFailed(int code) {
	                    	// A failure resets the checkbox, undoing the toggle the click already
	                    	// made. Code 408 shows the network message; any other code is shown in
	                    	// a toast.
	                    	if (code == 408) {
	    						Toast.makeText(MessageInterruptActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
	    					} else {
	    						Toast.makeText(MessageInterruptActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
	    					}
	                        interruptCheckBox.setChecked(notifyEnabled);
	                    }

	                    @Override
	                    public void onException(Throwable exception) {

	                    }
	                });
				} else {
	        	
	        	// Clicks do nothing until the team has loaded. The requested state is the opposite
	        	// of the stored team's mute flag, and on failure only a log line is written while
	        	// the checkbox keeps its toggled state.
	        	if (team != null ) {
	        		NIMClient.getService(TeamService.class).muteTeam(sessionId, !team.mute()).setCallback(new RequestCallback<Void>() {
	                    @Override
	                    public void onSuccess(Void param) {
	                        interruptCheckBox.setChecked(!team.mute());
	                    }

	                    @Override
	                    public void onFailed(int code) {
	                        Log.d(TAG, "muteTeam failed code:" + code);
	                    }

	                    @Override
	                    public void onException(Throwable exception) {

	                    }
	                });
	        	}
				}
	            break;
	        }
	    }
	

}
