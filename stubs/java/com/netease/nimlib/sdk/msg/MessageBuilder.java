// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): builds messages to send, and the empty
// anchor message that history queries start from.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.local.LocalMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new LocalMessage(sessionId, sessionType, MsgTypeEnum.text, text);
    }

    /** An unsent message carrying only a session and a time (0 stands for "now"). */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        LocalMessage anchor = new LocalMessage(sessionId, sessionType, MsgTypeEnum.undef, null);
        anchor.setTime(time);
        return anchor;
    }
}
