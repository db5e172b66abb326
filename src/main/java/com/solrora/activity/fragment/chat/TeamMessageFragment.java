/*
 * Group chat variant of the chat fragment. It allows a message only when a team has been set and
 * isMyTeam is true; otherwise it shows a toast and refuses, so the base fragment neither sends nor
 * lists the message.
 */
package com.solrora.activity.fragment.chat;

import android.widget.Toast;

import com.solrora.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * 群聊界面。
 * <p/>
 */
public class TeamMessageFragment extends MyMessageFragment {
    private Team team;

    @Override
    public boolean canSendMessage(IMMessage message) {
        // Until setTeam is called, team is null and every send is refused.
        if (team != null && team.isMyTeam()) {

            return true;
        }

        Toast.makeText(getActivity(), R.string.team_send_message_not_allow, Toast.LENGTH_SHORT).show();

        return false;
    }

    public void setTeam(Team team) {
        this.team = team;
    }
}
