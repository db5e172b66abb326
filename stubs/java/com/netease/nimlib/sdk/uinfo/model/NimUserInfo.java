// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): an IM user's profile.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public interface NimUserInfo extends Serializable {
    String getAccount();

    String getName();

    String getAvatar();

    /** The profile's extension field (free text, JSON in the app). */
    String getExtension();
}
