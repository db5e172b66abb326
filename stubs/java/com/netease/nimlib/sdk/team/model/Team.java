// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): an IM team (group chat).
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public interface Team extends Serializable {
    String getId();

    String getName();

    int getMemberCount();

    /** True while the logged-in account is a member. */
    boolean isMyTeam();

    /** True when the logged-in account has muted the team's notifications. */
    boolean mute();

    /** The team's server-side extension field (the app stores "onlineask" there for consult teams). */
    String getExtServer();
}
