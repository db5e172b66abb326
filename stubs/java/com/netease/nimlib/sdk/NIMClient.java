// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk), whose client needs NetEase's cloud IM
// service and Android native libraries: the services it hands out are in-memory ones
// (com.netease.nimlib.local.LocalNim), answered on the main looper.
package com.netease.nimlib.sdk;

import com.netease.nimlib.local.LocalNim;

public class NIMClient {

    private static boolean notificationEnabled = true;

    private static StatusBarNotificationConfig statusBarNotificationConfig;

    /**
     * Returns the service implementing the given interface (AuthService, AuthServiceObserver,
     * MsgService, MsgServiceObserve, FriendService, FriendServiceObserve, TeamService,
     * TeamServiceObserver, UserService).
     */
    public static <T> T getService(Class<T> clazz) {
        LocalNim nim = LocalNim.get();
        if (!clazz.isInstance(nim)) {
            throw new IllegalArgumentException("no IM service " + clazz.getName());
        }
        return clazz.cast(nim);
    }

    /**
     * Only stored here; in the SDK it switches status bar notifications on or off.
     */
    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        statusBarNotificationConfig = config;
    }
}
