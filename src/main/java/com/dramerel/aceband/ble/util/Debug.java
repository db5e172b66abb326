/*
 * Thin wrappers over android.util.Log that pick the tag and level; the flag is read on every call,
 * so switching it takes effect at once.
 */
package com.dramerel.aceband.ble.util;

import android.util.Log;

/**
 * SDK log helpers; they print only while DebugUtil.isDebug is on.
 */
public class Debug {

    public static void logBle(String msg) {
        if (DebugUtil.isDebug) {
            Log.i(DebugUtil.BLELOGTAG, msg);
        }
    }

    /**
     * This behaves the same as logI: both write at info level under the caller's tag.
     */
    public static void logBleByTag(String tag, String msg) {
        if (DebugUtil.isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void logI(String tag, String msg) {
        if (DebugUtil.isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void logV(String tag, String msg) {
        if (DebugUtil.isDebug) {
            Log.v(tag, msg);
        }
    }
}
