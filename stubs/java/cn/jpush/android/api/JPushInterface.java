// Stand-in for the JPush SDK (cn.jpush.android.api, not served), whose push service needs JPush's
// servers. This one keeps the alias and tags it is given and whether push is stopped; a push is
// delivered by a test calling deliverNotification / openNotification, which broadcast to the app's
// receiver the Intent (action and extras) the JPush service would.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static final String TAG = "JPush";

    private static boolean debugMode;

    private static boolean stopped;

    private static String alias = "";

    private static Set<String> tags = Collections.emptySet();

    private static int nextMsgId = 1;

    /**
     * This only logs when debug mode is on. The real SDK's init starts the push service and
     * registers the device.
     */
    public static synchronized void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Session statistics for the JPush console in the real SDK; there is no console here. */
    public static void onResume(Context context) {
    }

    /** Session statistics for the JPush console in the real SDK; there is no console here. */
    public static void onPause(Context context) {
    }

    /**
     * This only sets a flag, which deliverNotification checks. The real SDK stops its push
     * service.
     */
    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    /**
     * Sets the device's alias and tags: a null value leaves that part unchanged, "" (or an empty
     * set) clears it. The callback, if any, answers 0 on the main looper.
     */
    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags, TagAliasCallback callback) {
        final String a;
        final Set<String> t;
        synchronized (JPushInterface.class) {
            if (newAlias != null) {
                alias = newAlias;
            }
            if (newTags != null) {
                tags = Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
            }
            a = alias;
            t = tags;
            if (debugMode) {
                Log.d(TAG, "alias=" + a + " tags=" + t);
            }
        }
        // The code is always 0 here. The real SDK answers with a nonzero code when setting the
        // alias or tags fails.
        if (callback != null) {
            final TagAliasCallback target = callback;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.gotResult(0, a, t);
                }
            });
        }
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        setAliasAndTags(context, newAlias, null, callback);
    }

    /** For tests: the alias this device is registered under ("" when none). */
    public static synchronized String getAliasForTest() {
        return alias;
    }

    /**
     * For tests: a notification pushed to the given alias (null: to every device) reaches this
     * device, as JPush would deliver it. Nothing is delivered while push is stopped or when the alias
     * is not this device's. extraJson is the push's custom JSON (the app reads "notitype" etc.).
     *
     * @return true when the notification was broadcast to the app
     */
    public static boolean deliverNotification(Context context, String toAlias, String title, String alert, String extraJson) {
        synchronized (JPushInterface.class) {
            if (stopped || (toAlias != null && !toAlias.equals(alias))) {
                return false;
            }
        }
        broadcast(context, ACTION_NOTIFICATION_RECEIVED, title, alert, extraJson);
        return true;
    }

    /** For tests: the user taps a delivered notification. */
    public static void openNotification(Context context, String title, String alert, String extraJson) {
        broadcast(context, ACTION_NOTIFICATION_OPENED, title, alert, extraJson);
    }

    private static void broadcast(Context context, String action, String title, String alert, String extraJson) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ALERT, alert);
        intent.putExtra(EXTRA_EXTRA, extraJson);
        synchronized (JPushInterface.class) {
            intent.putExtra(EXTRA_MSG_ID, String.valueOf(nextMsgId++));
        }
        context.sendBroadcast(intent);
    }
}
