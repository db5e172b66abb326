// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): the status bar notification settings the
// app hands to NIMClient.updateStatusBarNotificationConfig (the app sets none of its fields).
package com.netease.nimlib.sdk;

/**
 * Empty here, unlike the SDK's config, which has ring and vibrate fields.
 */
public class StatusBarNotificationConfig {
}
