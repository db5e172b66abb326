/*
 * Fills the row from the contact id alone: the name is the session display name for the contact's
 * session type, which falls back to the id, and the avatar is loaded by that id.
 */
package com.solrora.activity.fragment.chat.recent.adapter;

import com.solrora.activity.fragment.chat.data.UserInfoManager;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Row of a one-to-one conversation: the peer's name and avatar.
 */
public class P2pRecentItem extends RecentContactViewHolder {

    @Override
    protected String getContactName(RecentContact recent) {
        return UserInfoManager.getInstance().getDisplayName(recent.getContactId(), recent.getSessionType());
    }

    @Override
    protected void loadAvatar(RecentContact recent) {
        avatarView.loadAvatar(recent.getContactId());
    }
}
