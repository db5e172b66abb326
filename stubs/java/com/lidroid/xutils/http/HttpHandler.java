// Stand-in for xUtils (com.lidroid.xutils, not served): one download, run on a background thread with
// HttpURLConnection; its callbacks are posted to the main looper. After cancel() no callback is made.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download as a plain Runnable over HttpURLConnection, unlike xUtils, whose HttpHandler is an
 * async task over Apache HttpClient; fetch() streams the body into the target file, an I/O error
 * is retried up to retryCount more times, and a status outside 2xx fails at once without retry.
 */
public class HttpHandler<T> implements Runnable {

    private static final int TIMEOUT_MILLIS = 15000;
    private static final long LOADING_INTERVAL_MILLIS = 300;

    private final String url;

    private final String target;

    private final boolean autoResume;

    private final int retryCount;

    private final RequestCallBack<T> callback;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;

    private volatile HttpURLConnection connection;

    private volatile Thread worker;

    public HttpHandler(String url, String target, boolean autoResume, int retryCount, RequestCallBack<T> callback) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.retryCount = retryCount;
        this.callback = callback;
    }

    public boolean supportCancel() {
        return true;
    }

    /**
     * Unlike xUtils, which reports a cancel through the callback's onCancelled, cancelling here
     * silences every later callback, including ones already posted but not yet run.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        Thread t = worker;
        if (mayInterruptIfRunning && t != null) {
            t.interrupt();
        }
    }

    @Override
    public void run() {
        worker = Thread.currentThread();
        try {
            if (cancelled) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
            int attempt = 0;
            while (true) {
                try {
                    final File file = fetch();
                    post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callback.onSuccess(new ResponseInfo<T>((T) file));
                        }
                    });
                    return;
                } catch (final HttpException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e, e.getMessage());
                        }
                    });
                    return;
                } catch (final IOException e) {
                    if (cancelled) {
                        return;
                    }
                    if (attempt++ < retryCount) {
                        continue;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new HttpException(e), e.toString());
                        }
                    });
                    return;
                }
            }
        } finally {
            worker = null;
        }
    }

    /** Downloads url into target (appending after what is there when resuming) and returns the file. */
    private File fetch() throws IOException, HttpException {
        File file = new File(target);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        long existing = autoResume && file.isFile() ? file.length() : 0;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        connection = c;
        try {
            c.setConnectTimeout(TIMEOUT_MILLIS);
            c.setReadTimeout(TIMEOUT_MILLIS);
            if (existing > 0) {
                c.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = c.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code, c.getResponseMessage());
            }
            // A server that ignores the Range header and answers 200 makes the file restart from
            // byte zero instead of being appended to.
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long length = c.getContentLengthLong();
            final long total = length < 0 ? -1 : (append ? existing + length : length);
            long current = append ? existing : 0;
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long lastReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= LOADING_INTERVAL_MILLIS) {
                        lastReport = now;
                        reportLoading(total, current);
                    }
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }
            reportLoading(total, current);
            return file;
        } finally {
            c.disconnect();
            connection = null;
        }
    }

    private void reportLoading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }
}
