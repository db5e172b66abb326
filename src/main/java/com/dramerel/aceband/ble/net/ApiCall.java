/*
 * Runs one form POST on whatever thread executes it and passes the outcome to the callback through
 * a Handler on the main looper. run checks the HTTP status first, then parses the body as
 * BaseNetResponse. Only a 200 status with ret 0 reaches onComplete; every other outcome posts a
 * reporter Runnable instead.
 */
package com.dramerel.aceband.ble.net;

import android.os.Handler;
import android.os.Looper;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.dramerel.aceband.ble.net.pojo.BaseNetResponse;
import com.dramerel.aceband.ble.util.Debug;

import java.net.SocketTimeoutException;
import java.util.HashMap;

/**
 * One form POST whose outcome goes to an UploadDataCallback on the main thread: onComplete when
 * the server answers HTTP 200 with ret 0, onError otherwise (a SocketTimeoutException for a
 * timeout).
 */
class ApiCall implements Runnable {

    final String url;
    final HashMap<String, String> params;
    final UploadDataCallback callback;
    /**
     * This Handler is bound to the main looper when the object is built, so callbacks land on the
     * main thread even though run works in the background.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    ApiCall(String url, HashMap<String, String> params, UploadDataCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HttpRequest request = HttpRequest.post(url)
                    .connectTimeout(10000)
                    .readTimeout(10000);
            // The boolean from created() is not used; the status is read through code() on the
            // next line.
            request.form(params).created();
            int statusCode = request.code();
            String content = request.body();
            Debug.logI("HttpSdkApi", url + " " + statusCode + " " + content);
            // Any other status fails, 201 included; a 500, for example, posts an error with the
            // message "http 500".
            if (statusCode != 200) {
                handler.post(new ErrorReporter(this, new Exception("http " + statusCode)));
                return;
            }
            BaseNetResponse response = new Gson().fromJson(content, BaseNetResponse.class);
            if (response == null || response.ret != 0) {
                handler.post(new ErrorReporter(this, new Exception(response == null ? "empty answer" : response.msg)));
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();
                }
            });
        } catch (HttpRequest.HttpRequestException e) {
            // HttpRequestException carries the underlying IOException as its cause, so a timeout
            // is recognised there. A Gson parse error falls to the general catch below.
            if (e.getCause() instanceof SocketTimeoutException) {
                handler.post(new SocketTimeoutReporter(this));
            } else {
                handler.post(new ErrorReporter(this, e));
            }
        } catch (Exception e) {
            handler.post(new ErrorReporter(this, e));
        }
    }
}
