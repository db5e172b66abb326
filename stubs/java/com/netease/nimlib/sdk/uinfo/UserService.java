// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): IM user profiles.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** The profile known locally, or null. */
    NimUserInfo getUserInfo(String account);

    /** The profiles of the given accounts that exist (unknown accounts are left out). */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}
