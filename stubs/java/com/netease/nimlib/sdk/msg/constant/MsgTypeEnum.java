// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): the kind of a message (the stand-in
// builds text, image and video messages and the empty anchor message used for history queries).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef,
    text,
    image,
    video
}
