// Stand-in for NetEase's IM UIKit (com.netease.nim.uikit, not served): tracks whether the data sync that
// follows an IM login has finished; reset() forgets it at logout. The in-memory IM stand-in has no
// server data to sync, so nothing is pending after a login.
package com.netease.nim.uikit;

public class LoginSyncDataStatusObserver {

    private static final LoginSyncDataStatusObserver INSTANCE = new LoginSyncDataStatusObserver();

    private boolean syncCompleted;

    public static LoginSyncDataStatusObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        syncCompleted = false;
    }
}
