// Part of the in-memory stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): one team member.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.team.model.TeamMember;

public class LocalTeamMember implements TeamMember {

    private final String tid;

    private final String account;

    private final String teamNick;

    LocalTeamMember(String tid, String account, String teamNick) {
        this.tid = tid;
        this.account = account;
        this.teamNick = teamNick;
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getTeamNick() {
        return teamNick;
    }
}
