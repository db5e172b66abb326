/*
 * Acquires a screen wake lock through PowerManager. The overloads fill in default flags, timeout
 * and tag: by default the screen is turned on dim, the device wakes, and the lock ends after five
 * seconds. The lock is returned so the caller can release it sooner.
 */
package com.solrora.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public class WakeLocks {
    public final static String WAKE_LOCK_TAG = "MOS";

    private final static long DEFAULT_TIMEOUT_MS = 5000L;
    /**
     * SCREEN_DIM_WAKE_LOCK keeps the screen on but dim, and ACQUIRE_CAUSES_WAKEUP turns the screen
     * on when the lock is acquired.
     */
    private final static int DEFAULT_FLAGS = PowerManager.SCREEN_DIM_WAKE_LOCK
            | PowerManager.ACQUIRE_CAUSES_WAKEUP;

    public static PowerManager.WakeLock acquireWakeLock(Context context) {
        return acquireWakeLock(context, DEFAULT_FLAGS, DEFAULT_TIMEOUT_MS);
    }

    public static PowerManager.WakeLock acquireWakeLock(Context context, int flags) {
        return acquireWakeLock(context, flags, DEFAULT_TIMEOUT_MS);
    }

    public static PowerManager.WakeLock acquireWakeLock(Context context, int flags, long timeout) {
        return acquireWakeLock(context, flags, timeout, WAKE_LOCK_TAG);
    }

    @SuppressLint("Wakelock")
    public static PowerManager.WakeLock acquireWakeLock(Context context, int flags, long timeout, String tag) {
        PowerManager pwrMgr = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pwrMgr.newWakeLock(flags, tag);
        // A timed acquire releases the lock on its own after timeout milliseconds.
        wakeLock.acquire(timeout);
        return wakeLock;
    }
}
