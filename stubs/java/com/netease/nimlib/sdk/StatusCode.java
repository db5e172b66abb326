// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): the IM connection status reported to
// AuthServiceObserver.observeOnlineStatus.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    NET_BROKEN,
    CONNECTING,
    LOGINING,
    LOGINED,
    PWD_ERROR;

    /**
     * True for the statuses after which the client will not log in again by itself.
     */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
