// Part of the in-memory stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): one conversation
// of the recent contacts list, kept up to date from the messages sent and received.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

public class LocalRecentContact implements RecentContact {

    private final String contactId;

    private final SessionTypeEnum sessionType;

    private String fromAccount;

    private String recentMessageId;

    private MsgTypeEnum msgType;

    private MsgStatusEnum msgStatus;

    int unreadCount;

    private String content;

    private long time;

    private MsgAttachment attachment;

    private long tag;

    private Map<String, Object> extension;

    LocalRecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    /** Takes the message as the conversation's latest one. */
    void update(IMMessage message) {
        fromAccount = message.getFromAccount();
        recentMessageId = message.getUuid();
        msgType = message.getMsgType();
        msgStatus = message.getStatus();
        content = message.getContent();
        time = message.getTime();
        attachment = message.getAttachment();
    }

    LocalRecentContact copy() {
        LocalRecentContact copy = new LocalRecentContact(contactId, sessionType);
        copy.fromAccount = fromAccount;
        copy.recentMessageId = recentMessageId;
        copy.msgType = msgType;
        copy.msgStatus = msgStatus;
        copy.unreadCount = unreadCount;
        copy.content = content;
        copy.time = time;
        copy.attachment = attachment;
        copy.tag = tag;
        copy.extension = extension;
        return copy;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    @Override
    public void setMsgStatus(MsgStatusEnum status) {
        this.msgStatus = status;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public long getTag() {
        return tag;
    }

    @Override
    public void setTag(long tag) {
        this.tag = tag;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }
}
