// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): the peer's read receipt for a P2P session
// (everything up to getTime() has been read).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class MessageReceipt implements Serializable {

    private final String sessionId;

    private final long time;

    public MessageReceipt(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTime() {
        return time;
    }
}
