package com.solrora.activity.fragment.chat.data;

import android.text.TextUtils;

import com.solrora.activity.fragment.chat.uinfo.UserInfoObservable;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.List;

/**
 * IM user profiles: the one known on this device, fetching it from the IM server, and display names
 * of chat sessions. Listeners hear which accounts got a profile fetched.
 */
public class UserInfoManager {

    /**
     * Created eagerly; listeners registered here live as long as the process.
     */
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    /** Answer code when the IM server has no profile for the account. */
    private static final int CODE_NO_USER = 404;

    private final UserInfoObservable observable = new UserInfoObservable();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    private UserInfoManager() {
    }

    /** The profile known on this device, or null. */
    public NimUserInfo getUserInfo(String account) {
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }

    /**
     * Hands the account's profile to the callback: the one on this device when there is one,
     * otherwise the one fetched from the IM server (listeners are told of a fetched profile).
     */
    public void fetchUserInfo(final String account, final RequestCallback<NimUserInfo> callback) {
        // A profile already on this device answers at once, on the caller's thread. It is not
        // refreshed, and listeners are not told. The callback may be null.
        NimUserInfo known = getUserInfo(account);
        if (known != null) {
            if (callback != null) {
                callback.onSuccess(known);
            }
            return;
        }
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> users) {
                        // An empty answer means the server knows no such account; it is reported
                        // as a failure with CODE_NO_USER.
                        if (users == null || users.isEmpty()) {
                            if (callback != null) {
                                callback.onFailed(CODE_NO_USER);
                            }
                            return;
                        }
                        // Listeners hear of the account before the callback gets the profile.
                        observable.notifyObservers(Collections.singletonList(account));
                        if (callback != null) {
                            // Only one account was asked for, so only the first profile is handed
                            // on.
                            callback.onSuccess(users.get(0));
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });
    }

    /** The name of a user; the account itself when no profile or no name is known. */
    public String getUserName(String account) {
        // Reads only the local profile and never fetches one.
        NimUserInfo info = getUserInfo(account);
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        return account;
    }

    /**
     * The title of a session: the user's name for P2P, the team's name for Team; the id itself when
     * neither is known.
     */
    public String getDisplayName(String sessionId, SessionTypeEnum sessionType) {
        // Only Team sessions use the team's name; every other session type treats the id as a user
        // account.
        if (sessionType == SessionTypeEnum.Team) {
            Team team = TeamService2.getInstance().getTeamById(sessionId);
            if (team != null && !TextUtils.isEmpty(team.getName())) {
                return team.getName();
            }
            return sessionId;
        }
        return getUserName(sessionId);
    }

    public void registerObserver(UserInfoObservable.UserInfoChangeListener listener) {
        observable.registerObserver(listener);
    }

    public void unregisterObserver(UserInfoObservable.UserInfoChangeListener listener) {
        observable.unregisterObserver(listener);
    }
}
