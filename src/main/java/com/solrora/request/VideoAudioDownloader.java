/*
 * Downloads a batch of media URLs in parallel to external storage and reports progress and
 * per-file results. download starts one HttpUtils download per URL, puts each file in a video or
 * audio folder by its extension, and names it by the MD5 hash of the URL. The callbacks update
 * shared counters while holding a lock on the class: onLoading sums per-URL byte counts for the
 * listener and EventBus, while onSuccess and onFailure increase finishedCount, notify the listener
 * and send a message to the caller's Handler. cancelAll shuts down every client and cancels the
 * handlers. downloadFile and saveToFile form a separate single-file path built on
 * android-async-http.
 */
package com.solrora.request;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solrora.FeeDoctorApplication;
import com.solrora.mode.ProgressModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;
import com.umeng.socialize.utils.Log;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * @description 下载视频和音频功能 实现
 */
public class VideoAudioDownloader {
    /**
     * Optional. When it is null, the callbacks still increase finishedCount, but completedCount is
     * never increased.
     */
    public DownloadListener listener;
    /**
     * Also counts 416 responses, because those files are treated as already present.
     */
    private int completedCount;// 成功下载成功的个数
    private int finishedCount = 0;// 完成度，含失败和成功
    /**
     * Reset to urls.size() on each download call.
     */
    private int totalCount;
    /**
     * Extensions are compared case-sensitively, so an uppercase MP4, or a URL with no dot, goes to
     * the audio folder.
     */
    private final List<String> videoExtensions = new ArrayList<String>(Arrays.asList("mp4", "3gp", "avi"));
    /**
     * Rebuilt from progressMap on each onLoading, so it equals the sum of the latest byte counts
     * across all URLs.
     */
    private  long totalBytes ;
    private List<Long> downloadedSizes = new ArrayList<Long>();
    private HttpHandler<File> currentHandler;
    /**
     * Latest byte count per URL index. Entries are never removed, so the total does not drop when
     * a file finishes.
     */
    private HashMap<Integer, Long> progressMap = new HashMap<Integer, Long>();
    /**
     * Grows across calls to download and is never cleared, so cancelAll also reaches handlers from
     * earlier batches.
     */
    public ArrayList<HttpHandler> handlers = new ArrayList<HttpHandler>();
    private ArrayList<HttpUtils> httpUtilsList = new ArrayList<HttpUtils>();

    /**
     * 下载
     *
     * @param urls  urls
     * @param total 所有的Url 传递进来
     */
    public void download(final List<String> urls, final Handler resultHandler, final int total) {
        final File sdDir = Environment.getExternalStorageDirectory();// 获取sd卡目录

        final File videoDir = new File(sdDir, "HeartRecovery/video"); // 存放视频
        final File audioDir = new File(sdDir, "HeartRecovery/audio");// 存放音频
        // finishedCount and completedCount are not reset here, so a second call on the same
        // instance continues from the earlier counts.
        totalBytes = 0;
        totalCount = urls.size();
        for (int i = 0; i < urls.size(); i++) {
            HttpUtils utils = new HttpUtils();
            // Each URL gets its own HttpUtils, so the pool size of 3 and the 3 retries apply per
            // download, not per batch.
            utils.configRequestThreadPoolSize(3);
            utils.configRequestRetryCount(3);
            httpUtilsList.add(utils);
            utils.configCurrentHttpCacheExpiry(0);
            utils.configDefaultHttpCacheExpiry(0);
            // The extension is everything after the last dot: a URL ending in clip.mp4 gives mp4
            // and goes to the video folder, and one ending in track.mp3 gives mp3 and goes to the
            // audio folder.
            final String extension = urls.get(i).substring(urls.get(i).lastIndexOf(".") + 1, urls.get(i).length());
            final File dir = videoExtensions.contains(extension) ? videoDir : audioDir;
            // The file name is the MD5 of the full URL with no extension, so a given URL always
            // maps to the same file.
            final File file = new File(dir, MD5Tools.toMD5(urls.get(i)));
            // Captured for the callbacks, which run later and need this URL's index.
            final int position = i;
            currentHandler = null;
            // The true flag asks HttpUtils to resume an existing partial file; when the file is
            // already complete, the server's 416 answer is handled in onFailure as a skip.
            HttpHandler<File> handler = utils.download(urls.get(i), file.getAbsolutePath(), true, new RequestCallBack<File>() {
                @Override
                public void onLoading(final long total, final long current, boolean isUploading) {
                    // Locking on the class object serializes these callbacks across all instances,
                    // not only this one.
                    synchronized (VideoAudioDownloader.class) {
                        progressMap.put(position, current);
                        totalBytes = 0;
                        for (Map.Entry<Integer, Long> entry : progressMap.entrySet()) {
                            Long value = entry.getValue();
                            totalBytes += value;
                        }
                        if (listener != null) {
                            listener.onTotalProgress(totalBytes);
                        }
                    }
                    super.onLoading(total, current, isUploading);
                    // Posts the same sum that the listener receives.
                    ProgressModel event = new ProgressModel();
                    event.current = totalBytes;
                    EventBus.getDefault().post(event);

                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {

                    synchronized (VideoAudioDownloader.class) {
                        Handler handler = new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                            }
                        };

                        finishedCount++;
                        // Message 2 is sent for each success before the listener runs; failures
                        // send message 4 with the URL as obj.
                        resultHandler.sendEmptyMessage(2);
                        // Derives the folder again, the same way download did, from the URL's
                        // extension.
                        String urlExtension = urls.get(position).substring(urls.get(position).lastIndexOf(".") + 1, urls.get(position).length());
                        File targetDir = videoExtensions.contains(urlExtension) ? videoDir : audioDir;
                        if (listener != null) {
                            completedCount++;
                            listener.onDownloaded(targetDir, urls.get(position), finishedCount, completedCount, totalCount);
                        }
                        if (finishedCount == total) {
                            Log.e("ccccccccccccccccccccccccccccccccccccc" + total);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    Log.e("String" + msg);

                    synchronized (VideoAudioDownloader.class) {
                        // The message is built here but sent only after the listener has been
                        // notified.
                        Message message = resultHandler.obtainMessage();
                        message.what = 4;
                        message.obj = urls.get(position);
                        finishedCount++;
                        String urlExtension = urls.get(position).substring(urls.get(position).lastIndexOf(".") + 1, urls.get(position).length());
                        File targetDir = videoExtensions.contains(urlExtension) ? videoDir : audioDir;
                        File file = new File(targetDir, MD5Tools.toMD5(urls.get(position)));

                        if (file.exists()) {
                        }
                        if (listener != null) {
                            // HTTP 416 on a resumed download means nothing is left to fetch, so it
                            // counts as completed and is reported as skipped. Any other error is
                            // reported as failed and leaves completedCount unchanged.
                            if (e.getExceptionCode() == 416) {//如果文件已下载
                                // 下载成功的数量++
                                completedCount++;
                                listener.onSkipped(targetDir, urls.get(position), finishedCount, completedCount, totalCount);
                            } else {
                                // 下载失败
                                listener.onFailed(urls.get(position), finishedCount, completedCount, totalCount);
                            }
                        }
                        resultHandler.sendMessage(message);
                    }
                }
            });
            handlers.add(handler);
        }
    }

    /**
     * Shuts down each client's connection manager first, then cancels each handler that supports
     * cancelling. Both lists are kept, so repeated calls go over the same entries.
     */
    public void cancelAll() {
        for (HttpUtils httpUtils : httpUtilsList) {
            if (httpUtils != null) {
                httpUtils.getHttpClient().getConnectionManager().shutdown();
            }
        }
        for (HttpHandler handler : handlers) {
            if (handler != null && handler.supportCancel()) {
                handler.cancel(true);
            }
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback runs while the class-wide lock is held. finishedCount counts successes and
     * failures, completedCount counts successes and skips, and totalCount is the batch size.
     */
    public interface DownloadListener {
        /**
         * 已总共下载的数量
         */
        public void onTotalProgress(long total);

        public void onDownloaded(File dir, String urlItem, int finishedCount, int completedCount, int totalCount);

        public void onSkipped(File dir, String urlItem, int finishedCount, int completedCount, int totalCount);

        public void onFailed(String urlItem, int finishedCount, int completedCount, int totalCount);
    }

    /**
     * Fetches one URL, accepting only application/octet-stream bodies, and saves it under external
     * storage with the MD5 of the URL as its name; progress goes to the given bar. total is the
     * expected size in bytes and must be non-zero, because progress divides by it.
     */
    public static void downloadFile(final String url, final int total, final ProgressBar progressBar) throws Exception {

        com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();

        // A response whose content type is not in this list is rejected and ends in onFailure.
        String[] allowedTypes = new String[]{"application/octet-stream"};
        httpClient.get(url,

                new BinaryHttpResponseHandler(allowedTypes) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        saveToFile(responseBody, MD5Tools.toMD5(url));

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                        Toast.makeText(FeeDoctorApplication.getAppContext(), "下载失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        synchronized (VideoAudioDownloader.class) {
                            // Percent of bytes written against the caller's total: 512000 of
                            // 2048000 gives 51200000 / 2048000 = 25. Multiplying before dividing
                            // keeps integer precision.
                            int progress = (int) (bytesWritten * 100 / total);
                            progressBar.setProgress(progress);
                        }
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        super.onRetry(retryNo);

                    }

                });
    }

    /**
     * Writes the whole body to a path under external storage named by fileName; paths that resolve
     * outside that directory are rejected before any file is touched.
     */
    private static void saveToFile(byte[] bytes, String fileName) {
        BufferedOutputStream out = null;
        File file = null;
        // The file sits directly in the storage root, not in the video or audio folders used by
        // download.
        file = new File(Environment.getExternalStorageDirectory(), fileName);

        FileOutputStream outputStream = null;
        try {
            // Canonical paths resolve .. and symbolic links, so the prefix check compares real
            // locations. The trailing separator stops a sibling directory whose name starts with
            // the same text from passing.
            String basePath = Environment.getExternalStorageDirectory().getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Invalid file path: " + fileName);
            }
            // An existing file is deleted and recreated, so the write replaces its content rather
            // than adding to it.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            out = new BufferedOutputStream(outputStream);
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
