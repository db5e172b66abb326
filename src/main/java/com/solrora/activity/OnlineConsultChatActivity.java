/*
 * Hosts the team chat of a paid online consultation and keeps its time limit and reply state in
 * step with the server. initData registers team, member, notification and online-status listeners,
 * which onDestroy removes again. It also looks up the team members to find the doctor's account,
 * and that triggers the consultation query; onResume loads the team for the title and the message
 * fragment. Each successful SearchOnlineConsultModel event replaces consultModel and restarts a
 * per-second countdown. The countdown shows the remaining time and, once more than five minutes of
 * the two-day window have passed without a reply, the unreplied notice. The consultation is ended
 * in the UI when time runs out, when the doctor ends it or when it is refunded, and refund and
 * appraisal results both re-run the query.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.R;
import com.solrora.activity.fragment.chat.AccountManager;
import com.solrora.activity.fragment.chat.TeamMessageFragment;
import com.solrora.activity.fragment.chat.data.ChatStatusManager;
import com.solrora.activity.fragment.chat.data.ResultCallback;
import com.solrora.activity.fragment.chat.data.TeamService2;
import com.solrora.activity.fragment.chat.team.activity.TeamInfoActivity;
import com.solrora.auth.UserSession;
import com.solrora.mode.OnlineConsultRefundModel;
import com.solrora.mode.SearchOnlineConsultModel;
import com.solrora.mode.SetAppraiseOnlineConsultModel;
import com.solrora.request.OnlineConsultRefundRequest;
import com.solrora.request.SearchOnlineConsultRequest;
import com.solrora.util.CacheCleaner;
import com.solrora.util.CommonUtils;
import com.solrora.util.CountDownHelper;
import com.solrora.util.DateUtils;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.HeaderView;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class OnlineConsultChatActivity extends BaseActivity {


    // 聊天对象
    private Team team;
    /**
     * teamId comes from the "account" extra; doctorAccount is the first team member who is not the
     * signed-in user; doctorInputting is driven by team custom notifications and blocks refunds
     * while true.
     */
    private String teamId, doctorAccount;
    private boolean doctorInputting;
    private HeaderView headerView;
    private TextView unReplyView, surplusTimesView;
    private FragmentManager fragmentManager;
    private TeamMessageFragment messageFragment;
    /**
     * 在线咨询剩余次数
     */
    private SearchOnlineConsultRequest doctorInfoRequest;
    /**
     * 退款请求参数
     */
    private OnlineConsultRefundRequest refundRequest;
    /**
     * Replaced by each successful consult query; the countdown, refund and send-heart paths read
     * it.
     */
    private SearchOnlineConsultModel consultModel;
    /**
     * 定时辅助工具
     */
    private CountDownHelper countDownHelper;
    /**
     * 倒计时时间
     */
    private long remainingMillis;
    /**
     * 咨询持续时间 = 2 * 24时
     */
    private final int CONSULT_DURATION_MS = (24 * 60 * 60 * 1000) * 2;
    /**
     * 限定咨询回复时限 5 * 60秒
     */
    private final int REPLY_WINDOW_MS = 60 * 5 * 1000;
    /**
     * Static, so it is shared by every instance; initData replaces it with an empty map each time
     * the page starts.
     */
    public static HashMap<String, String> sessionExtras = new HashMap();

    //启动群组是否打开家庭服务
    public static boolean shouldOpenMyService = false;

    /**
     * Launches the chat for a team id, passed as the "account" extra that initData and the
     * fragment read; SINGLE_TOP reuses an instance already on top instead of stacking another.
     */
    public static void start(Context context, String tid, SessionCustomization
            customization) {
        Intent intent = new Intent();
        intent.putExtra("account", tid);
        intent.putExtra("customization", customization);
        intent.setClass(context, OnlineConsultChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_cosult_chat;
    }


    /**
     * 群自定义通知监听
     */
    Observer<CustomNotification> customNotificationObserver = new
            Observer<CustomNotification>() {

                @Override
                public void onEvent(CustomNotification message) {


                    // Only notifications for this team's session count; for those, content
                    // {"id":"1"} marks the doctor as typing, and any other content, including a
                    // missing id, clears the flag.
                    if (teamId.equals(message.getSessionId()) && message
                            .getSessionType() == SessionTypeEnum.Team) {
                        JSONObject content = JSON.parseObject(message.getContent
                                ());

                        if (content.containsKey("id")) {
                            String id = content.getString("id");
                            if ("1".equals(id)) {
                                doctorInputting = true;
                            } else {
                                doctorInputting = false;
                            }
                        } else {
                            doctorInputting = false;
                        }
                    }
                }

            };

    /**
     * 群信息、群成员变更监听
     */
    TeamService2.TeamListener teamListener = new TeamService2.TeamListener() {

        @Override
        public void onTeamsChanged(List<Team> teams) {
            // Ignored until the team has loaded, since matching needs its id; the loop variable
            // shadows the field, hence the qualified this.team.
            if (team == null)
                return;
            for (Team team : teams) {
                if (team.getId().equals(OnlineConsultChatActivity.this.team
                        .getId())) {
                    updateTeam(team);
                    return;
                }
            }
        }

        @Override
        public void onTeamChanged(Team team) {
            if (team != null && OnlineConsultChatActivity.this.team != null
                    && team.getId().equals(OnlineConsultChatActivity
                    .this.team.getId())) {
                updateTeam(team);
            }
        }
    };
    TeamService2.TeamMemberListener teamMemberListener = new TeamService2
            .TeamMemberListener() {
        @Override
        public void onMembersChanged(List<TeamMember> member) {
            // Member changes only refresh the message list.
            messageFragment.onRefresh();
        }

        @Override
        public void onMemberRemoved(TeamMember member) {
            // If the removed member is the current user, the page closes.
            if (member.getAccount().equals(AccountManager.getAccount()))
                finish();
        }
    };

    /**
     * 在线状态观察者
     */
    ChatStatusManager.ChatStatusListener chatStatusListener = new
            ChatStatusManager.ChatStatusListener() {
        @Override
        public void onAccountsUnblocked(List<String> account) {
            // All four online-status changes just refresh the message list.
            messageFragment.onRefresh();
        }

        @Override
        public void onAccountsDeleted(List<String> account) {
            messageFragment.onRefresh();
        }

        @Override
        public void onAccountsUpdated(List<String> account) {
            messageFragment.onRefresh();
        }

        @Override
        public void onAccountsBlocked(List<String> account) {
            messageFragment.onRefresh();
        }
    };


    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        // Registered here and removed in onDestroy through the same method with a false flag.
        registerListeners(true);
        // A fresh map on each page start, replacing whatever a previous instance left in the
        // static field.
        sessionExtras = new HashMap<>();

        teamId = getIntent().getStringExtra("account");
        fragmentManager = getSupportFragmentManager();
        messageFragment = new TeamMessageFragment();

        // With no team id nothing is looked up, so doctorAccount stays null and no consult query
        // is sent.
        if (!TextUtils.isEmpty(teamId)) {
            TeamService2.getInstance().fetchTeamMemberList(teamId, new
                    ResultCallback<List<TeamMember>>() {
                        @Override
                        public void onResult(boolean success, List<TeamMember>
                                result) {
                            // The first member whose account is not the signed-in user is taken as
                            // the doctor, and only that match triggers requestDoctorInfo; if there
                            // is no such member nothing is requested.
                            for (TeamMember member : result) {
                                if (!UserSession.getUserId().equals(member
                                        .getAccount())) {
                                    doctorAccount = member
                                            .getAccount();
                                    requestDoctorInfo();
                                    break;
                                }
                            }
                        }
                    });

        }
    }

    @Override
    protected void initViews() {

        headerView = (HeaderView) findViewById(R.id.headerView);
        surplusTimesView = (TextView) findViewById(R.id.tv_surplustimes);
        unReplyView = (TextView) findViewById(R.id.tv_doctor_unReply);

        // Both banners start hidden and appear only after the consult query has supplied a
        // remaining time and a reply state.
        setSurplusTimesHidden(true);
        setUnReplyHidden(true);
    }

    public void setUnReplyHidden(boolean hidden) {
        // Passing true hides the view, and passing false shows it.
        unReplyView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        // Hiding the notice also clears the typing flag, which is one of the checks
        // showRefundDialog makes.
        if (hidden) {
            doctorInputting = false;
        }
    }

    public void setSurplusTimesHidden(boolean hidden) {
        surplusTimesView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                // Clears the external cache and closes; when the pay page set shouldOpenMyService,
                // MyServiceActivity is opened once and the flag is cleared so later exits do not
                // repeat it.
                CacheCleaner.clearExternalCache(OnlineConsultChatActivity.this);
                finish();

                if (shouldOpenMyService) {
                    Intent intent = new Intent(OnlineConsultChatActivity
                            .this, MyServiceActivity.class);
                    startActivity(intent);
                    shouldOpenMyService = false;
                }

            }

            @Override
            public void onRightButtonClick(View view) {
                super.onRightButtonClick(view);
                
                TeamInfoActivity.start(OnlineConsultChatActivity.this, teamId);
            }
        });
        // After recreation the fragment manager restores the fragment in rl_container, so the
        // restored one is reused instead of adding a second copy, and the fragment created in
        // initData is dropped.
        TeamMessageFragment restored = (TeamMessageFragment) fragmentManager.findFragmentById(R.id.rl_container);
        if (restored != null) {
            messageFragment = restored;
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            // The fragment gets the same team id and the Team session type.
            bundle.putString("account", getIntent().getStringExtra("account"));
            bundle.putSerializable("type", SessionTypeEnum.Team);

            messageFragment.setArguments(bundle);
            transaction.add(R.id.rl_container, messageFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            // Activity results are forwarded so the fragment can handle the ones it started.
            messageFragment.dispatchActivityResult(requestCode, resultCode,
                    data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so the title and the fragment's team stay current.
        loadTeamInfo();
    }

    private void loadTeamInfo() {
        // request team info
        Team cachedTeam = TeamService2.getInstance().getTeamById(teamId);
        if (cachedTeam != null) {
            updateTeam(cachedTeam);
        } else {
            TeamService2.getInstance().fetchTeamById(teamId, new
                    ResultCallback<Team>() {
                        @Override
                        public void onResult(boolean success, Team result) {
                            if (success && result != null) {
                                updateTeam(result);
                            } else {
                                showTeamLoadError();
                            }
                        }
                    });
        }
    }

    private void showTeamLoadError() {
        Toast.makeText(this, "获取群组信息失败!", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void updateTeam(Team team) {
        // A null team is ignored and the previous one is kept.
        if (team != null) {
            this.team = team;
            messageFragment.setTeam(this.team);
            headerView.setTitle(this.team.getName());
        }
    }

    /**
     * 注册监听，注销广播动作
     *
     * @param register
     */
    private void registerListeners(boolean register) {
        if (register) {
            TeamService2.getInstance().registerTeamListener(teamListener);
            TeamService2.getInstance().registerTeamMemberListener
                    (teamMemberListener);
        } else {
            TeamService2.getInstance().unregisterTeamListener(teamListener);
            TeamService2.getInstance().unregisterTeamMemberListener
                    (teamMemberListener);
        }
        // The same flag adds or removes the observers in both services, so a single call with
        // false undoes the registration.
        NIMClient.getService(MsgServiceObserve.class)
                .observeCustomNotification(customNotificationObserver, register);
        ChatStatusManager.getInstance().registerObserver(chatStatusListener,
                register);
    }

    private void startCountDown(long totalTimes, long intervalTimes) {
        countDownHelper = new CountDownHelper(totalTimes, intervalTimes);
        countDownHelper.setCountDownListener(new CountDownHelper
                .CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time is counted down here in steps of 1000 rather than taken from
                // millisUntilFinished, which matches the 1000 ms interval refreshConsultState
                // passes.
                remainingMillis -= 1000;
                String remainingText = DateUtils.formatDurationZh
                        (remainingMillis);
                // The text shows the decremented value. Elapsed time is CONSULT_DURATION_MS
                // (172,800,000) minus the remaining time: with 172,500,000 left it is exactly
                // 300,000 and the notice stays hidden; one tick later 301,000 has passed and the
                // notice shows if the doctor has not replied.
                surplusTimesView.setText(getString(R.string.endDistanceTips,
                        remainingText));

                //判定是否进入快到时限
                if (CONSULT_DURATION_MS - remainingMillis > REPLY_WINDOW_MS) {
                    //时间计数内未回复时 显示未回复
                    if (consultModel.isNotReply()) {
                        setUnReplyHidden(false);
                    }
                    // Past the five-minute mark the fragment's input panel is refreshed on every
                    // tick, whatever the reply state.
                    messageFragment.onInputPanelExpand();
                } else {
                    // Within the first five minutes the notice is hidden directly, without
                    // clearing doctorInputting.
                    unReplyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                surplusTimesView.setVisibility(View.GONE);
                // The consultation is ended only when the counted time has reached zero.
                if (remainingMillis <= 0) {
                    endConsult();
                    //关闭会话
                }
            }
        });
        countDownHelper.start();
    }

    public void showRefundDialog() {
        // A refund is refused once the doctor has replied or while the doctor is shown as typing;
        // otherwise a confirmation dialog sends the refund request.
        if (consultModel.isReply()) {
            DialogUtil.showMessage(OnlineConsultChatActivity.this, R.string
                    .unReundAlert);
        } else if (doctorInputting) {
            DialogUtil.showMessage(OnlineConsultChatActivity.this, R.string
                    .unReundInputingAlert);
        } else {
            DialogUtil.showCustomDialog(OnlineConsultChatActivity.this,
                    getString(R.string.confirmRefundTitle), getString(R.string
                            .confirmRefundContent), false, new DialogUtil
                            .EmptyCallback<Void>() {
                        @Override
                        public void onConfirm(Void result) {
                            requestRefund();
                        }

                    }, R.string.cancel, R.string.confirmRefundBtn);
        }

    }

    /**
     * 获取咨询列表
     */
    public void requestDoctorInfo() {
        // The result arrives as a SearchOnlineConsultModel event; this is re-run after a
        // successful refund or appraisal so the page reflects the new state.
        doctorInfoRequest = new SearchOnlineConsultRequest
                (OnlineConsultChatActivity.this, doctorAccount);
        doctorInfoRequest.execute();
    }

    public void onEventMainThread(SearchOnlineConsultModel model) {
        if (model.isSuccess) {
            consultModel = model;
            // The doctor id is overwritten with the team member account, so openSendHeart and
            // endConsult pass that account on.
            consultModel.setDoctorid(doctorAccount);
            refreshConsultState();
        }
    }

    private void refreshConsultState() {
        if (consultModel != null) {
            // 初始化定时器
            if (CommonUtils.StringUtils.isNumeric(consultModel.getSurplustime()))
                remainingMillis = Long.parseLong
                        (consultModel.getSurplustime());
            // A non-numeric surplustime leaves remainingMillis at its previous value; the old
            // countdown is cancelled so only one timer ticks after a refresh.
            if (countDownHelper != null) {
                countDownHelper.cancel();
            }
            // Zero or less ends the consultation at once without starting a timer.
            if (remainingMillis <= 0) {
                //已经进入到计时结束状态，关闭当前会话
                endConsult();
            } else {
                setSurplusTimesHidden(false);
                startCountDown(remainingMillis, 1000);
            }

            // Doctor-ended and refunded consultations are ended even if the timer was just
            // started, because endConsult cancels it again.
            if (consultModel.isDoctorEnd()) {
                endConsult();
            } else if (consultModel.isRefund()) {
                endConsult();
            } else if (consultModel.isReply()) {
                setUnReplyHidden(true);
                messageFragment.onSessionReady();
            } else if (consultModel.isNotReply()) {
                // With 172,000,000 left, 800,000 has passed, which is over the 300,000 window, so
                // the notice shows; with 172,700,000 left only 100,000 has passed and it stays
                // hidden.
                if (CONSULT_DURATION_MS - remainingMillis > REPLY_WINDOW_MS) {
                    setUnReplyHidden(false);
                } else {
                    setUnReplyHidden(true);
                }

            }

            messageFragment.onInputPanelExpand();
        }
    }

    /**
     * Stops the timer, hides both banners and hands the model to the fragment to show the closed
     * state; every caller in this page runs only after consultModel has been set by a successful
     * query.
     */
    private void endConsult() {
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
        setUnReplyHidden(true);
        setSurplusTimesHidden(true);
        consultModel.setDoctorid(doctorAccount);
        messageFragment.showSearchResult(consultModel);
        messageFragment.onInputPanelExpand();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        registerListeners(false);
        // Outstanding requests and the timer are stopped so no events or ticks reach the closed
        // page, and the isstartteam preference is reset to false.
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
        if (doctorInfoRequest != null) {
            doctorInfoRequest.onFinish();
        }
        if (refundRequest != null) {
            refundRequest.onFinish();
        }
        PreferenceStore.getInstance(this).putBoolean("isstartteam", false);
    }

    private void requestRefund() {
        // Needs a consult result, since the refund is keyed on its onlineaskid; without one
        // nothing is sent.
        if (consultModel != null) {
            refundRequest = new OnlineConsultRefundRequest
                    (OnlineConsultChatActivity.this, consultModel
                            .getOnlineaskid());
            refundRequest.execute();
        }

    }

    public void onEventMainThread(OnlineConsultRefundModel model) {
        // The server message is shown whether or not the refund succeeded; only success re-queries
        // the consultation.
        if (!TextUtils.isEmpty(model.msg)) {
            DialogUtil.showMessage(OnlineConsultChatActivity.this, model.msg);
        }
        if (model.isSuccess) {
            requestDoctorInfo();
        }
    }

    /**
     * 发送心，评价关闭并重新请求数据
     */
    public void onEventMainThread(SetAppraiseOnlineConsultModel model) {
        if (model.isSuccess) {
            requestDoctorInfo();
        }

    }

    public void openSendHeart() {
        // 启动发送心
        if (consultModel != null) {
            // The doctor fields come from the latest consult result; doctorid is the team member
            // account set when that result arrived.
            Intent intent = new Intent(this, SendHeartActivity.class);
            intent.putExtra("doctorid", consultModel.getDoctorid());
            intent.putExtra("doctorname", consultModel.getDoctorname());
            intent.putExtra("doctorheadimg", consultModel.getDoctorimageurl());
            intent.putExtra("doctorsex", consultModel.getDoctorsex());
            startActivity(intent);
        }
    }

}
