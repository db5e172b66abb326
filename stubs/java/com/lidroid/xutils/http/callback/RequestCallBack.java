// Stand-in for xUtils (com.lidroid.xutils, not served): the callbacks of a request, called on the main
// looper.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /**
     * Progress: current bytes of total (total is -1 when the server gives no length).
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
