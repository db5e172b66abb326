package com.solrora.activity.fragment.chat.data;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IM teams for the chat screens: the teams known on this device, fetching teams and their members,
 * member display names, and listeners told of team and member changes pushed by the IM server.
 * The IM observers are registered while at least one listener is.
 */
public class TeamService2 {

    /** Team changes. */
    public interface TeamListener {
        /** Teams created or changed. */
        void onTeamsChanged(List<Team> teams);

        /** A team that was dismissed or that the user left, in its last state. */
        void onTeamChanged(Team team);
    }

    /** Team member changes. */
    public interface TeamMemberListener {
        /** Members that joined or changed. */
        void onMembersChanged(List<TeamMember> members);

        /** A member that left or was removed from its team. */
        void onMemberRemoved(TeamMember member);
    }

    /**
     * Created eagerly; every caller shares this one instance and its member map.
     */
    private static final TeamService2 INSTANCE = new TeamService2();

    /**
     * Copy-on-write lists let a listener unregister itself while being notified; the loop keeps
     * running over the old snapshot.
     */
    private final List<TeamListener> teamListeners = new CopyOnWriteArrayList<TeamListener>();

    private final List<TeamMemberListener> memberListeners = new CopyOnWriteArrayList<TeamMemberListener>();

    /** Members by team id, then by account, as last fetched or pushed. */
    private final Map<String, Map<String, TeamMember>> members = new HashMap<String, Map<String, TeamMember>>();

    public static TeamService2 getInstance() {
        return INSTANCE;
    }

    private TeamService2() {
    }

    /** The team known on this device, or null. */
    public Team getTeamById(String tid) {
        // Reads only what is stored on this device, so it gives null for a team that was never
        // fetched or pushed.
        return NIMClient.getService(TeamService.class).queryTeamBlock(tid);
    }

    /** Fetches the team from the IM server; success is false (with a null team) when it fails. */
    public void fetchTeamById(String tid, final ResultCallback<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(tid).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                // A success answer carrying no team still counts as a failure.
                callback.onResult(team != null, team);
            }

            @Override
            public void onFailed(int code) {
                callback.onResult(false, null);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * Fetches the team's members from the IM server and keeps them for display names; on failure
     * success is false and the list empty.
     */
    public void fetchTeamMemberList(final String tid, final ResultCallback<List<TeamMember>> callback) {
        NIMClient.getService(TeamService.class).queryMemberList(tid).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> result) {
                // The members are stored before the callback runs, so display names looked up
                // inside it already see them.
                replaceMembers(tid, result);
                callback.onResult(true, result);
            }

            @Override
            public void onFailed(int code) {
                callback.onResult(false, new ArrayList<TeamMember>());
            }

            @Override
            public void onException(Throwable exception) {
                callback.onResult(false, new ArrayList<TeamMember>());
            }
        });
    }

    /**
     * The name a member goes by in the team: the nickname set in the team, else the user's name,
     * else the account.
     */
    public String getTeamMemberDisplayName(String tid, String account) {
        TeamMember member = null;
        // Every access to the member map holds its lock, because fetch answers, IM pushes and row
        // drawing all reach it.
        synchronized (members) {
            Map<String, TeamMember> team = members.get(tid);
            if (team != null) {
                member = team.get(account);
            }
        }
        // An empty team nickname falls through to the user's name, and then to the account.
        if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        return UserInfoManager.getInstance().getUserName(account);
    }

    private void replaceMembers(String tid, List<TeamMember> list) {
        // The new map is built outside the lock. A null list leaves the team known with no
        // members. When an account appears twice, the later entry wins.
        Map<String, TeamMember> team = new HashMap<String, TeamMember>();
        if (list != null) {
            for (TeamMember member : list) {
                team.put(member.getAccount(), member);
            }
        }
        synchronized (members) {
            members.put(tid, team);
        }
    }

    /**
     * A pushed list may mix teams, so each member goes to its own team's map, which is created
     * when missing.
     */
    private void putMembers(List<TeamMember> list) {
        synchronized (members) {
            for (TeamMember member : list) {
                Map<String, TeamMember> team = members.get(member.getTid());
                if (team == null) {
                    team = new HashMap<String, TeamMember>();
                    members.put(member.getTid(), team);
                }
                team.put(member.getAccount(), member);
            }
        }
    }

    private void removeMember(TeamMember member) {
        synchronized (members) {
            Map<String, TeamMember> team = members.get(member.getTid());
            if (team != null) {
                team.remove(member.getAccount());
            }
        }
    }

    /**
     * Synchronized so that the listener change and the observer registration happen together. A
     * listener that is already registered is not added twice.
     */
    public synchronized void registerTeamListener(TeamListener listener) {
        if (!teamListeners.contains(listener)) {
            teamListeners.add(listener);
        }
        updateObservers();
    }

    public synchronized void unregisterTeamListener(TeamListener listener) {
        teamListeners.remove(listener);
        updateObservers();
    }

    public synchronized void registerTeamMemberListener(TeamMemberListener listener) {
        if (!memberListeners.contains(listener)) {
            memberListeners.add(listener);
        }
        updateObservers();
    }

    public synchronized void unregisterTeamMemberListener(TeamMemberListener listener) {
        memberListeners.remove(listener);
        updateObservers();
    }

    /** Observes the IM server's team pushes while anyone listens (registering twice is harmless). */
    private void updateObservers() {
        // All four observers follow one flag. Removing the last listener of either kind, while
        // none of the other kind is left, stops every push.
        boolean register = !teamListeners.isEmpty() || !memberListeners.isEmpty();
        TeamServiceObserver service = NIMClient.getService(TeamServiceObserver.class);
        service.observeTeamUpdate(teamUpdateObserver, register);
        service.observeTeamRemove(teamRemoveObserver, register);
        service.observeMemberUpdate(memberUpdateObserver, register);
        service.observeMemberRemove(memberRemoveObserver, register);
    }

    private final Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            for (TeamListener listener : teamListeners) {
                listener.onTeamsChanged(teams);
            }
        }
    };

    private final Observer<Team> teamRemoveObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            synchronized (members) {
                // The team's members are dropped before listeners hear of it, so later names fall
                // back to user names.
                members.remove(team.getId());
            }
            for (TeamListener listener : teamListeners) {
                listener.onTeamChanged(team);
            }
        }
    };

    private final Observer<List<TeamMember>> memberUpdateObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> list) {
            putMembers(list);
            // Each listener gets the same copy of the pushed list.
            List<TeamMember> changed = new ArrayList<TeamMember>(list);
            for (TeamMemberListener listener : memberListeners) {
                listener.onMembersChanged(changed);
            }
        }
    };

    private final Observer<TeamMember> memberRemoveObserver = new Observer<TeamMember>() {
        @Override
        public void onEvent(TeamMember member) {
            // The member is removed before listeners are told.
            removeMember(member);
            for (TeamMemberListener listener : memberListeners) {
                listener.onMemberRemoved(member);
            }
        }
    };
}
