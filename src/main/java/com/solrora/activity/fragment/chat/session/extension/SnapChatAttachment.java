package com.solrora.activity.fragment.chat.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Custom attachment of a burn-after-reading picture: the picture's file path.
 */
public class SnapChatAttachment implements MsgAttachment {

    private final String path;

    public SnapChatAttachment(String path) {
        this.path = path;
    }

    @Override
    public String toJson(boolean send) {
        // The path goes in as it is, e.g. {"path":"/sdcard/a.jpg"}, whether or not send is set.
        return "{\"path\":\"" + path + "\"}";
    }
}
