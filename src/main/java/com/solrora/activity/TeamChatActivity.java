/*
 * Shows a team chat in a TeamMessageFragment and keeps the header title set to the team name and
 * member count. On creation it registers team, team-member and contact-status listeners, resets
 * the static userExtensions map, and fills it asynchronously with each member's user-info
 * extension keyed by account. Every resume reloads the team from the TeamService2 cache, or
 * fetches it, and closes the screen when it cannot be loaded. Listener callbacks update the title
 * and fragment, refresh the fragment on member or contact changes, and finish when the current
 * account is removed from the team.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solrora.R;
import com.solrora.activity.fragment.chat.TeamMessageFragment;
import com.solrora.activity.fragment.chat.data.ChatStatusManager;
import com.solrora.activity.fragment.chat.data.ResultCallback;
import com.solrora.activity.fragment.chat.data.TeamService2;
import com.solrora.activity.fragment.chat.data.UserInfoManager;
import com.solrora.activity.fragment.chat.AccountManager;
import com.solrora.activity.fragment.chat.session.ChatSessionLauncher;
import com.solrora.activity.fragment.chat.team.activity.TeamInfoActivity;
import com.solrora.util.CommonUtils;
import com.solrora.widget.HeaderView;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.List;

public class TeamChatActivity extends BaseActivity {

    /**
     * Public and static, so it is shared by all instances; initData replaces it with a new map
     * each time one is created.
     */
    public static HashMap<String, String> userExtensions = new HashMap<>();

    private HeaderView headerView;
    // fragment管理类
    private FragmentManager fragmentManager;

    private TeamMessageFragment messageFragment; // 消息收发模块

    private Team team;

    private String account;

    /**
     * FLAG_ACTIVITY_SINGLE_TOP keeps a second instance from being stacked when this screen is
     * already on top.
     */
    public static void start(Context context, String account, SessionCustomization customization) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("customization", customization);
        intent.setClass(context, TeamChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_chat;
    }

    @Override
    protected void initData() {
        super.initData();
        // Listeners are registered here and unregistered in onDestroy.
        registerListeners(true);
        userExtensions = new HashMap<>();
        account = getIntent().getStringExtra("account");
        fragmentManager = getSupportFragmentManager();
        messageFragment = new TeamMessageFragment();
        if (!TextUtils.isEmpty(account)) {
            // Member info is fetched once per member. A failed fetch leaves no entry for that
            // account, and entries appear gradually as the callbacks return.
            TeamService2.getInstance().fetchTeamMemberList(account, new ResultCallback<List<TeamMember>>() {
                @Override
                public void onResult(boolean isSuccess, List<TeamMember> members) {
                    for (TeamMember teamMember : members) {
                        UserInfoManager.getInstance().fetchUserInfo(teamMember.getAccount(), new RequestCallback(){

                            @Override
                            public void onSuccess(Object o) {
                                NimUserInfo userInfo = (NimUserInfo) o;
                                userExtensions.put(userInfo.getAccount(), userInfo.getExtension());
                            }

                            @Override
                            public void onFailed(int code) {

                            }

                            @Override
                            public void onException(Throwable throwable) {

                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                CommonUtils.hideKeyboard(TeamChatActivity.this);
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                super.onRightButtonClick(v);
                // The account extra is used as the team id for the info screen.
                TeamInfoActivity.start(TeamChatActivity.this, account);
            }

            @Override
            public void onRightNextButtonClick(View v) {
                // Passes the tapped button view, the team id and the Team session type to the
                // launcher.
                ChatSessionLauncher.show(TeamChatActivity.this, v, account, SessionTypeEnum.Team);
            }
        });
        headerView.setRightButtonVisiable(true);
        headerView.setRightNextButtonVisiable(true);
        headerView.setRightNextButtonEnable(true);
        headerView.setRightNextButtonCompoundDrawable(R.drawable.nim_ic_messge_history, 0);

        // The cast assumes any fragment already in the container is a TeamMessageFragment. A
        // restored one replaces the instance made in initData; a new one gets the account and Team
        // type as arguments before it is added.
        TeamMessageFragment restored = (TeamMessageFragment) fragmentManager.findFragmentById(R.id.rl_container);
        if (restored != null) {
            messageFragment = restored;
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("account", getIntent().getStringExtra("account"));
            bundle.putSerializable("type", SessionTypeEnum.Team);
            messageFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.rl_container, messageFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (messageFragment != null) {
            // Results are forwarded so the fragment can handle requests it started.
            messageFragment.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen reloads the team and title.
        refreshTeam();
    }

    @Override
    protected void onDestroy() {
        registerListeners(false);
        super.onDestroy();
    }

    private void refreshTeam() {
        // The account string is used as the team id; the cache is tried first and a network fetch
        // is used only on a miss.
        Team cachedTeam = TeamService2.getInstance().getTeamById(account);
        if (cachedTeam != null) {
            updateTeam(cachedTeam);
        } else {
            TeamService2.getInstance().fetchTeamById(account, new ResultCallback<Team>() {
                @Override
                public void onResult(boolean isSuccess, Team team) {
                    if (isSuccess && team != null) {
                        updateTeam(team);
                    } else {
                        onLoadTeamFailed();
                    }
                }
            });
        }
    }

    private void onLoadTeamFailed() {
        Toast.makeText(this, "获取群组信息失败!", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void updateTeam(Team team) {
        // Null is ignored. Storing the team lets the listeners match later changes by id. For
        // example, a team named "Walkers" with 5 members gets the title "Walkers(5人)".
        if (team != null) {
            this.team = team;
            messageFragment.setTeam(this.team);
            headerView.setTitle(this.team.getName() + "(" + this.team.getMemberCount() + "人)");
        }
    }


    /**
     * 注册群信息监听，群成员监听
     */
    private void registerListeners(boolean register) {
        // true registers and false unregisters with TeamService2, while ChatStatusManager takes
        // the flag directly.
        if (register) {
            TeamService2.getInstance().registerTeamListener(teamListener);
            TeamService2.getInstance().registerTeamMemberListener(teamMemberListener);
        } else {
            TeamService2.getInstance().unregisterTeamListener(teamListener);
            TeamService2.getInstance().unregisterTeamMemberListener(teamMemberListener);
        }
        ChatStatusManager.getInstance().registerObserver(contactListener, register);
    }


    TeamService2.TeamListener teamListener = new TeamService2.TeamListener() {
        @Override
        public void onTeamsChanged(List<Team> teams) {
            // Changes are ignored until updateTeam has stored a team; only the first team with a
            // matching id is applied.
            if (team != null) {
                for (Team t : teams) {
                    if (t.getId().equals(team.getId())) {
                        updateTeam(t);
                        break;
                    }
                }
            }
        }

        @Override
        public void onTeamChanged(Team team) {
            if (team != null && TeamChatActivity.this.team != null) {
                if (team.getId().equals(TeamChatActivity.this.team.getId())) {
                    updateTeam(team);
                }
            }
        }
    };

    TeamService2.TeamMemberListener teamMemberListener = new TeamService2.TeamMemberListener() {
        @Override
        public void onMembersChanged(List<TeamMember> members) {
            messageFragment.onRefresh();
        }

        @Override
        public void onMemberRemoved(TeamMember member) {
            // Closes the chat only when the removed member is the logged-in account.
            if (member.getAccount().equals(AccountManager.getAccount())) {
                finish();
            }
        }
    };

    /**
     * Every contact change just refreshes the message fragment.
     */
    ChatStatusManager.ChatStatusListener contactListener = new ChatStatusManager.ChatStatusListener() {

        @Override
        public void onAccountsUpdated(List<String> accounts) {
            messageFragment.onRefresh();
        }

        @Override
        public void onAccountsBlocked(List<String> friendAccounts) {
            messageFragment.onRefresh();
        }

        @Override
        public void onAccountsUnblocked(List<String> accounts) {
            messageFragment.onRefresh();
        }

        @Override
        public void onAccountsDeleted(List<String> accounts) {
            messageFragment.onRefresh();
        }
    };
}
