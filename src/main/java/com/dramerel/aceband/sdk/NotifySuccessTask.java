/*
 * Wraps a listener and a message as a Runnable so onSuccess can be posted and delivered later;
 * running it only calls onSuccess with the stored message.
 */
package com.dramerel.aceband.sdk;

class NotifySuccessTask implements Runnable {

    private final AceBandSDKManager sdkManager;
    private final BleTaskListener listener;
    private final String message;

    NotifySuccessTask(AceBandSDKManager sdkManager,
                      BleTaskListener listener,
                      String message) {
        this.sdkManager = sdkManager;
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        listener.onSuccess(message);
    }
}
