package com.dramerel.aceband.ble.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the SDK classes that have no context of their own
 * (database helpers, preferences, network tasks). Set once by AceBandSDKManager.init.
 */
public class AppContextUtil {

    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    /**
     * Null until init has run, so the preference and database helpers that read it fail if used
     * before AceBandSDKManager.init.
     */
    public static Context getInstance() {
        return context;
    }
}
