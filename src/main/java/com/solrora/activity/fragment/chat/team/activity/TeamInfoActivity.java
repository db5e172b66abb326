/*
 * Shows one team's name, member count and member list, and links to the team's message
 * notification setting. The team id arrives in the start intent. initViews attaches the adapter
 * built in initData, so initData must run first. onResume redraws the header from TeamService2's
 * cached team and refetches the members. Two listeners, registered in bindListeners and removed in
 * onDestroy, keep the screen current or close it when the team goes away.
 */
package com.solrora.activity.fragment.chat.team.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.BaseActivity;
import com.solrora.activity.MessageInterruptActivity;
import com.solrora.activity.fragment.chat.data.ResultCallback;
import com.solrora.activity.fragment.chat.data.TeamService2;
import com.solrora.adapter.GroupMemberAdapter;
import com.solrora.widget.HeaderView;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * A team's information: its name, its members, and the way to its message notification setting.
 */
public class TeamInfoActivity extends BaseActivity {

    /**
     * Intent key for the team id; start and initData must use the same key.
     */
    private static final String EXTRA_TID = "tid";

    private HeaderView headerView;

    private TextView memberCountText;

    private ListView memberList;

    private GroupMemberAdapter adapter;

    private String tid;

    public static void start(Context context, String tid) {
        Intent intent = new Intent(context, TeamInfoActivity.class);
        intent.putExtra(EXTRA_TID, tid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.team_info_activity;
    }

    @Override
    protected void initData() {
        // Read once; every lookup, listener filter and the notification intent use this id.
        tid = getIntent().getStringExtra(EXTRA_TID);
        adapter = new GroupMemberAdapter(this);
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        memberCountText = (TextView) findViewById(R.id.tv_member_count);
        memberList = (ListView) findViewById(R.id.lv_members);
        memberList.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_notify_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the session menu in ChatSessionLauncher passes for team sessions:
                // the team id plus TYPE_TEAM.
                Intent intent = new Intent(TeamInfoActivity.this, MessageInterruptActivity.class);
                intent.putExtra(MessageInterruptActivity.EXTRA_INTERRUPT_ID, tid);
                intent.putExtra(MessageInterruptActivity.EXTRA_MESSAGE_TYPE, MessageInterruptActivity.TYPE_TEAM);
                startActivity(intent);
            }
        });
        // Registered here and unregistered in onDestroy, so these callbacks stop reaching the
        // activity after it is destroyed.
        TeamService2.getInstance().registerTeamListener(teamListener);
        TeamService2.getInstance().registerTeamMemberListener(memberListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes made while another screen was on top show
        // up. A team missing from TeamService2 leaves the header as it was, but members are still
        // fetched.
        Team team = TeamService2.getInstance().getTeamById(tid);
        if (team != null) {
            showTeam(team);
        }
        loadMembers();
    }

    @Override
    protected void onDestroy() {
        TeamService2.getInstance().unregisterTeamListener(teamListener);
        TeamService2.getInstance().unregisterTeamMemberListener(memberListener);
        super.onDestroy();
    }

    private void showTeam(Team team) {
        headerView.setTitle(team.getName());
        // The count comes from the Team object, not from the fetched list, so it can differ from
        // the number of rows shown below.
        memberCountText.setText(getString(R.string.chat_team_member_count, team.getMemberCount()));
    }

    private void loadMembers() {
        TeamService2.getInstance().fetchTeamMemberList(tid, new ResultCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> members) {
                // On failure the list keeps its previous items and no error is shown.
                if (success) {
                    adapter.setItems(members);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A bulk update may carry other teams; only the entry whose id equals tid redraws the header.
     */
    private final TeamService2.TeamListener teamListener = new TeamService2.TeamListener() {
        @Override
        public void onTeamsChanged(List<Team> teams) {
            for (Team team : teams) {
                if (team.getId().equals(tid)) {
                    showTeam(team);
                }
            }
        }

        @Override
        public void onTeamChanged(Team team) {
            // The team was dismissed or the user left it: there is nothing left to show.
            if (team.getId().equals(tid)) {
                finish();
            }
        }
    };

    /**
     * A member change in any team triggers a full refetch of this team's list; the event's own
     * member data is not used.
     */
    private final TeamService2.TeamMemberListener memberListener = new TeamService2.TeamMemberListener() {
        @Override
        public void onMembersChanged(List<TeamMember> members) {
            loadMembers();
        }

        @Override
        public void onMemberRemoved(TeamMember member) {
            loadMembers();
        }
    };
}
