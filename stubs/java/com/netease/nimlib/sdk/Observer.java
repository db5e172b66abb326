// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk), which needs NetEase's cloud service:
// the observer the SDK's services call on the main thread.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
