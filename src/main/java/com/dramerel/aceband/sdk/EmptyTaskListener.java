/*
 * Task listener that ignores success and failure alike, so the time sync started by
 * ConnectAndSyncTimeTask runs fire-and-forget.
 */
package com.dramerel.aceband.sdk;

class EmptyTaskListener implements BleTaskListener {

    final ConnectAndSyncTimeTask task;

    EmptyTaskListener(ConnectAndSyncTimeTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onFailed(String errorMsg) {
    }

}
