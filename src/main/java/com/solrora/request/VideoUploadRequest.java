/*
 * Uploads a video file and its cover image as a multipart POST and reports the outcome over
 * EventBus as an UpLoadVideoModel. The constructors that take a NumberProgressBar update it with
 * percent progress, and the one without a bar creates a progress dialog instead. upload reads
 * imagefile, videoname and videodes from the params map. On success the server's video URL in
 * data.video is wrapped in an UpLoadVideo and posted with the code and message. On failure the
 * code and message are taken from the body when there is one, and the listener receives the raw
 * body.
 */
package com.solrora.request;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.applibs.widget.numberprogressbar.NumberProgressBar;
import com.solrora.auth.UserSession;
import com.solrora.dao.UpLoadVideo;
import com.solrora.mode.UpLoadVideoModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.apache.http.Header;

public class VideoUploadRequest extends BaseAsyncRequest {
    private NumberProgressBar progressBar;// 上传视频的进度条
    /**
     * Set only by the constructors that take it; upload reads imagefile, videoname and videodes
     * from it.
     */
    private HashMap<String, Object> params;
    private String filePath;
    private UploadListener listener;
    private int progressIndex;
    private ProgressDialog progressDialog;

    public VideoUploadRequest(Context context, NumberProgressBar progressBar, String filePath) {
        super(context);
        this.progressBar = progressBar;
        this.filePath = filePath;
        // Scales the bar to 0..100 to match the percent computed in onProgress.
        if (this.progressBar != null) {
            this.progressBar.setMax(100);
        }
    }

    public VideoUploadRequest(Context context, String filePath, HashMap<String, Object> params) {
        super(context);
        progressDialog = ProgressDialog.createDialog(context);
        this.filePath = filePath;
        if (progressBar != null) {
            this.progressBar.setMax(100);
        }
        this.params = params;
    }

    public VideoUploadRequest(Context context, NumberProgressBar progressBar, String filePath, HashMap<String, Object> params) {
        // Goes through the first constructor, so no progress dialog is created on this path.
        this(context, progressBar, filePath);
        this.params = params;
    }

    public UploadListener getListener() {
        return listener;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        UpLoadVideoModel uploadEvent = new UpLoadVideoModel();
        // The body is decoded with the platform's default charset. A success body must carry a
        // data object; msg and code are copied only when present.
        JSONObject json = JSONObject.parseObject(new String(responseBody));
        if (json.containsKey("msg")) {
            uploadEvent.msg = json.getString("msg");
        }
        if (json.containsKey("code")) {
            uploadEvent.code = json.getIntValue("code");
        }
        JSONObject data = json.getJSONObject("data");
        String videoUrl = data.getString("video");
        UpLoadVideo upLoadVideo = new UpLoadVideo();
        upLoadVideo.setUrl(videoUrl);
        uploadEvent.upLoadVideo = upLoadVideo;
        EventBus.getDefault().post(uploadEvent);

        if (listener != null) {
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        UpLoadVideoModel uploadEvent = new UpLoadVideoModel();
        // A null body, as sent by upload for a missing file, leaves msg and code at their default
        // values.
        JSONObject jsonObjectMsg = responseBody == null ? null : JSONObject.parseObject(new String(responseBody));
        if (jsonObjectMsg != null && jsonObjectMsg.containsKey("msg")) {
            uploadEvent.msg = jsonObjectMsg.getString("msg");
        }
        if (jsonObjectMsg != null && jsonObjectMsg.containsKey("code")) {
            uploadEvent.code = jsonObjectMsg.getIntValue("code");
        }
        EventBus.getDefault().post(uploadEvent);

        // The listener hears only failures that carry a body.
        if (listener != null && responseBody != null) {
            listener.onUploadFailure(new String(responseBody));
        }

    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
        // Percent is computed in double arithmetic: 300000 of 1200000 bytes gives 0.25 * 100 = 25.
        int progress = (int) (bytesWritten * 1.0 / totalSize * 100);
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        Log.e("上传 Progress>>>>>", bytesWritten + " / " + totalSize);
    }

    @Override
    protected RequestParams buildCommonParams() {
        return super.buildCommonParams();
    }

    public void upload() {

        if (progressDialog != null) {
            progressDialog.show();
        }

        // A missing video or image file fails the upload.
        RequestParams requestParams = buildCommonParams();


        try {
            File file = new File(filePath);
            requestParams.put("imageform", (File) params.get("imagefile"));//视频图片文件
            requestParams.put("form", file);// 视频文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Reports through the normal failure path with status 0 and no body, then returns
            // before anything is sent.
            sendFailureMessage(0, null, null, e);
            return;
        }

        requestParams.put("videoname", params.get("videoname"));
        requestParams.put("videodes", params.get("videodes"));
        requestParams.put("usercode", UserSession.getUserId());


        // setTimeout sets both the connect and the response timeouts, so setResponseTimeout must
        // come after it; otherwise the 180-second response wait would be reset to 5 seconds.
        httpClient.setConnectTimeout(5000);
        httpClient.setTimeout(5000);
        httpClient.setResponseTimeout(180000);
        httpClient.post(buildSlashUrl("video_uploade_url"), requestParams, this);

    }

    /**
     * onUploadFailure receives the raw failure body as text.
     */
    public interface UploadListener {
        public void onUploadSuccess(String newTopic);

        public void onUploadFailure(String error);
    }
}
