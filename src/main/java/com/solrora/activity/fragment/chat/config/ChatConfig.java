/*
 * Holds chat notification settings in static fields shared across the process, read and written
 * through the holder's static methods.
 */
package com.solrora.activity.fragment.chat.config;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * Chat settings: whether new messages notify, and how the status bar shows them.
 */
public class ChatConfig {

    public static class ChatConfigHolder {

        /**
         * Starts enabled, and nothing in this class changes it.
         */
        private static boolean notificationEnabled = true;

        /**
         * Null until setStatusBarConfig is called; until then getStatusBarConfig returns null.
         */
        private static StatusBarNotificationConfig statusBarConfig;

        public static boolean isNotificationEnabled() {
            return notificationEnabled;
        }

        public static StatusBarNotificationConfig getStatusBarConfig() {
            return statusBarConfig;
        }

        public static void setStatusBarConfig(StatusBarNotificationConfig config) {
            statusBarConfig = config;
        }
    }
}
