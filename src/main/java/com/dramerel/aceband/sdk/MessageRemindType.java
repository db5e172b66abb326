/*
 * Int codes 0 through 10 for message reminder kinds, one per constant with no gaps or repeats;
 * OTHER_TANS_TYPE holds the highest value.
 */
package com.dramerel.aceband.sdk;

public class MessageRemindType {
    public static final int PHONE_TASNS_TYPE = 0;
    public static final int SMS_TASNS_TYPE = 1;
    public static final int WECHAT_TASNS_TYPE = 2;
    public static final int QQ_TASNS_TYPE = 3;
    public static final int FACEBOOK_MESSAGE_TASNS_TYPE = 4;
    public static final int SKYPE_TASNS_TYPE = 5;
    public static final int TWITTER_TASNS_TYPE = 6;
    public static final int WHATSAPP_TASNS_TYPE = 7;
    public static final int FACEBOOK_TASNS_TYPE = 8;
    public static final int LINE_TASNS_TYPE = 9;
    public static final int OTHER_TANS_TYPE = 10;
}
