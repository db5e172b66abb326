package com.solrora.activity.fragment.chat.recent.adapter;

import android.text.TextUtils;

import com.solrora.R;
import com.solrora.activity.fragment.chat.AccountManager;
import com.solrora.activity.fragment.chat.data.TeamService2;
import com.solrora.activity.fragment.chat.data.UserInfoManager;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Row of a team conversation: the team's name, the team picture, and the sender before the digest
 * when someone else sent the latest message.
 */
public class TeamRecentItem extends RecentContactViewHolder {

    @Override
    protected String getContactName(RecentContact recent) {
        // For a team session the contact id is the team id.
        return UserInfoManager.getInstance().getDisplayName(recent.getContactId(), recent.getSessionType());
    }

    @Override
    protected void loadAvatar(RecentContact recent) {
        // Every team shows the same built-in picture; no per-team image is loaded.
        avatarView.loadDefault(R.drawable.nim_ic_message_actionbar_team);
    }

    @Override
    protected String getDigestPrefix(RecentContact recent) {
        String from = recent.getFromAccount();
        // There is no prefix when the sender is unknown or is the signed-in account.
        if (TextUtils.isEmpty(from) || from.equals(AccountManager.getAccount())) {
            return "";
        }
        // The sender's name within the team, then ": ", which goes before the digest.
        return TeamService2.getInstance().getTeamMemberDisplayName(recent.getContactId(), from) + ": ";
    }
}
