/*
 * Result callback for tasks: a success message, or an error string on failure.
 */
package com.dramerel.aceband.sdk;

public interface BleTaskListener {

    void onSuccess(String message);

    void onFailed(String errorMsg);
}
