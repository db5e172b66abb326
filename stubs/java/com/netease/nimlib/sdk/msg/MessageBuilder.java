// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): builds messages to send (text, or an
// image or video file), and the empty anchor message that history queries start from.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.local.LocalMessage;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new LocalMessage(sessionId, sessionType, MsgTypeEnum.text, text);
    }

    /** An image message carrying the file; its content is the digest "[图片]". */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        return new LocalMessage(sessionId, sessionType, MsgTypeEnum.image, "[图片]", new FileAttachment(file, displayName));
    }

    /** A video message carrying the file; its content is the digest "[视频]". */
    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        return new LocalMessage(sessionId, sessionType, MsgTypeEnum.video, "[视频]", new FileAttachment(file, displayName));
    }

    /** An unsent message carrying only a session and a time (0 stands for "now"). */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        LocalMessage anchor = new LocalMessage(sessionId, sessionType, MsgTypeEnum.undef, null);
        anchor.setTime(time);
        return anchor;
    }
}
