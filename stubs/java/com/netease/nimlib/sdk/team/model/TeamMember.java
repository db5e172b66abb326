// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): one member of an IM team.
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public interface TeamMember extends Serializable {
    String getTid();

    String getAccount();

    /** The member's nickname inside the team, or null when none was set. */
    String getTeamNick();
}
