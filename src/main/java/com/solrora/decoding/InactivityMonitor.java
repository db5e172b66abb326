package com.solrora.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanning screen when nothing has been scanned for five minutes, so the camera is not
 * kept on for nothing. The time runs from creation and from each onActivity.
 */
public class InactivityMonitor {

    /**
     * 5 * 60 * 1000 = 300,000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable finisher = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public InactivityMonitor(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /** Something happened: the five minutes start again. */
    public void onActivity() {
        // Removing first keeps only one pending finish. Without it, every call would add another
        // finish at its own deadline.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    /** Stops watching (the screen is closing). */
    public void shutdown() {
        // After this, finish runs only if onActivity is called again.
        handler.removeCallbacks(finisher);
    }
}
