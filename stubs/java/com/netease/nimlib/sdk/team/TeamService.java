// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): team queries and the team mute setting.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamService {
    InvocationFuture<Team> queryTeam(String tid);

    /** The team, or null when it is unknown. */
    Team queryTeamBlock(String tid);

    InvocationFuture<List<TeamMember>> queryMemberList(String tid);

    InvocationFuture<Void> muteTeam(String tid, boolean mute);
}
