/*
 * Pairs an exception with its ApiCall; running it passes that exception to the call's error
 * callback.
 */
package com.dramerel.aceband.ble.net;

class ErrorReporter implements Runnable {

  final ApiCall call;
  final Exception e;

  ErrorReporter(ApiCall call, Exception e) {
    this.call = call;
    this.e = e;
  }

  @Override public void run() {
    call.callback.onError(e);
  }
}
