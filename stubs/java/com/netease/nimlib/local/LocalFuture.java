// Part of the in-memory stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): the answer of a
// service call. The stand-in decides the answer at once; it reaches the callback on the main looper
// once a callback is set.
package com.netease.nimlib.local;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class LocalFuture<T> implements AbortableFuture<T> {

    private RequestCallback<T> callback;

    private boolean done;

    private boolean aborted;

    private boolean delivered;

    private int code;

    private T result;

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        deliverIfReady();
    }

    @Override
    public synchronized boolean abort() {
        aborted = true;
        return !delivered;
    }

    synchronized LocalFuture<T> succeed(T result) {
        this.result = result;
        this.code = 200;
        this.done = true;
        deliverIfReady();
        return this;
    }

    synchronized LocalFuture<T> fail(int code) {
        this.code = code;
        this.done = true;
        deliverIfReady();
        return this;
    }

    private void deliverIfReady() {
        if (!done || callback == null || delivered || aborted) {
            return;
        }
        delivered = true;
        final RequestCallback<T> target = callback;
        final int answerCode = code;
        final T answer = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (LocalFuture.this) {
                    if (aborted) {
                        return;
                    }
                }
                if (answerCode == 200) {
                    target.onSuccess(answer);
                } else {
                    target.onFailed(answerCode);
                }
            }
        });
    }
}
