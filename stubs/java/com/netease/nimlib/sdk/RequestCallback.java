// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): the answer to an asynchronous request,
// delivered on the main thread.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
