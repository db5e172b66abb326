package com.solrora.activity.fragment.chat.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * What the host of the recent contacts list does for it: hears that contacts were loaded, of the
 * total unread count and of clicks, and supplies the digest of messages the list cannot read.
 */
public interface RecentContactListener {

    void onContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onContactClick(RecentContact recent);

    /** The digest of a non-text message, or null to show the message's own content. */
    String getAttachmentDigest(MsgAttachment attachment);

    /** The digest of a text message taken from its extension, or null to show its content. */
    String getExtensionContent(RecentContact recent);
}
