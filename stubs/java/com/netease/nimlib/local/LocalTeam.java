// Part of the in-memory stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): a team as the
// stand-in's server side knows it (tests create teams with LocalNim.addTeam).
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class LocalTeam implements Team {

    private final String id;

    private final String name;

    private final String extServer;

    final List<LocalTeamMember> members = new ArrayList<LocalTeamMember>();

    private boolean mute;

    LocalTeam(String id, String name, String extServer) {
        this.id = id;
        this.name = name;
        this.extServer = extServer;
    }

    boolean hasMember(String account) {
        for (LocalTeamMember member : members) {
            if (member.getAccount().equals(account)) {
                return true;
            }
        }
        return false;
    }

    void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getMemberCount() {
        return members.size();
    }

    @Override
    public boolean isMyTeam() {
        String account = LocalNim.get().getAccount();
        return account != null && hasMember(account);
    }

    @Override
    public boolean mute() {
        return mute;
    }

    @Override
    public String getExtServer() {
        return extServer;
    }
}
