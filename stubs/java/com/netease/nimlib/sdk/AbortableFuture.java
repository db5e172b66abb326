// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): a pending answer that can be abandoned;
// after abort() its callback is not called.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
