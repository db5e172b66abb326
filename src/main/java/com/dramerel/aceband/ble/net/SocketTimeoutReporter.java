/*
 * When run, reports a new, message-less SocketTimeoutException to the given ApiCall's error
 * callback.
 */
package com.dramerel.aceband.ble.net;

import java.net.SocketTimeoutException;

class SocketTimeoutReporter implements Runnable {

  final ApiCall call;

  SocketTimeoutReporter(ApiCall call) {
    this.call = call;
  }

  @Override public void run() {
    call.callback.onError(new SocketTimeoutException());
  }
}
