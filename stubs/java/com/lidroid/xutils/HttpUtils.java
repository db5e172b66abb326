// Stand-in for xUtils' HttpUtils (com.lidroid.xutils, not served): file downloads over
// HttpURLConnection on this instance's worker threads, with callbacks on the main looper (see
// HttpHandler).
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private int threadPoolSize = 3;

    private int retryCount = 3;

    private long defaultCacheExpiry;

    private long currentCacheExpiry;

    private ExecutorService executor;

    private final List<HttpHandler<?>> handlers = new ArrayList<HttpHandler<?>>();

    private final Client client = new Client();

    public HttpUtils configRequestThreadPoolSize(int size) {
        if (size > 0) {
            threadPoolSize = size;
        }
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        retryCount = count;
        return this;
    }

    /** Expiry of cached GET answers; downloads are never cached. */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        // Stored but never read, since this stub sends no GET requests; xUtils passes it to its
        // GET cache.
        defaultCacheExpiry = expiry;
        return this;
    }

    /** Expiry of cached GET answers; downloads are never cached. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        currentCacheExpiry = expiry;
        return this;
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return download(url, target, false, callback);
    }

    /**
     * Downloads url into the file target. With autoResume an existing file is continued with a Range
     * request; a server that cannot serve that range answers 416 (reported to onFailure).
     */
    public synchronized HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, retryCount, callback);
        handlers.add(handler);
        executor().execute(handler);
        return handler;
    }

    private ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "HttpUtils");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return executor;
    }

    public Client getHttpClient() {
        return client;
    }

    /** This instance's connections, as seen through getHttpClient(). */
    public class Client {
        public ConnectionManager getConnectionManager() {
            return new ConnectionManager();
        }
    }

    public class ConnectionManager {
        /** Stops this instance's downloads and its worker threads. */
        public void shutdown() {
            synchronized (HttpUtils.this) {
                for (HttpHandler<?> handler : handlers) {
                    handler.cancel(true);
                }
                handlers.clear();
                if (executor != null) {
                    executor.shutdownNow();
                    executor = null;
                }
            }
        }
    }
}
