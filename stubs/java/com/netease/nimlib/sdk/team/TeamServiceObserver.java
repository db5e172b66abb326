// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): observers of team changes pushed by the
// server (all called on the main thread).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamServiceObserver {
    /** Teams created or changed (name, members, ...). */
    void observeTeamUpdate(Observer<List<Team>> observer, boolean register);

    /** A team that was dismissed, or that the logged-in account left; the team in its last state. */
    void observeTeamRemove(Observer<Team> observer, boolean register);

    /** Members that joined a team or changed. */
    void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register);

    /** A member that left or was removed from its team. */
    void observeMemberRemove(Observer<TeamMember> observer, boolean register);
}
