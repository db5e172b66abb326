/*
 * Static holder for the application context, the notification config and the current account.
 * setAccount also saves the account through AccountManager, while clearAccount only clears the
 * in-memory value. getAppContext returns null until init has run.
 */
package com.solrora.activity.fragment.chat;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class SessionManager {

    private static Context appContext;

    private static StatusBarNotificationConfig notificationConfig;

    private static String account;

    public static void clearAccount() {

        account = null;
    }

    public static String getAccount() {

        return account;
    }

    public static void setAccount(String account) {
        SessionManager.account = account;
        AccountManager.saveAccount(account);
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        SessionManager.notificationConfig = notificationConfig;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void init(Context context) {
        // Keeps the application context rather than the passed one, so a static field never holds
        // an activity.
        appContext = context.getApplicationContext();
    }
}
