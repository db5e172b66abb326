// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): the attachment of a non-text message,
// which turns itself into JSON for sending.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
