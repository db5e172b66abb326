// Stand-in for the Umeng social share SDK (com.umeng.socialize, not served): the share targets the app
// offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
