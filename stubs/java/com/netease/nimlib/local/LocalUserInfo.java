// Part of the in-memory stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): a user profile as
// the stand-in's server side knows it (tests add profiles with LocalNim.addUser).
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class LocalUserInfo implements NimUserInfo {

    private final String account;

    private final String name;

    private final String avatar;

    private final String extension;

    LocalUserInfo(String account, String name, String avatar, String extension) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
        this.extension = extension;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getExtension() {
        return extension;
    }
}
