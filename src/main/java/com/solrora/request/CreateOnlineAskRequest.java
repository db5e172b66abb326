/*
 * Submits a consultation to a doctor as a multipart POST carrying the question text, the doctor id
 * and downscaled copies of the chosen images, with a progress dialog shown until the reply.
 * submitContent builds and sends the request. onSuccess or onFailure then dismisses the dialog,
 * deletes the downscaled files and posts a CreateOnlineAskModel on the default EventBus.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.mode.CreateOnlineAskModel;
import com.solrora.util.CommonUtils;
import com.solrora.util.ImageCompressor;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**
 * 创建咨询请求
 */
public class CreateOnlineAskRequest extends BaseAsyncRequest {

    /**
     * Downscaled image files made in submitContent; both callbacks delete them once the request is
     * over.
     */
    ArrayList<File> imageFiles = new ArrayList<>();

    private HashMap<String, Object> formData;
    private ProgressDialog progressDialog;
    private List<String> imagePaths;
    private String responseText;

    public CreateOnlineAskRequest(Context context, HashMap<String, Object> formData, List<String> imagePaths) {
        super(context);
        this.formData = formData;
        this.progressDialog = ProgressDialog.createDialog(context);
        this.imagePaths = imagePaths;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (responseBody != null) {
            responseText = new String(responseBody);
        }

        CreateOnlineAskModel model = new CreateOnlineAskModel();
        JSONObject jsonObject = JSONObject.parseObject(new String(responseBody));

        if (jsonObject.containsKey("code")) {
            model.code = jsonObject.getIntValue("code");
        }
        // isSuccess is set only when code is 0; a reply without a code leaves model.code at its
        // initial value and is judged by that.
        if (model.code == 0) {
            model.isSuccess = true;
        }
        model.msg = jsonObject.getString("msg");

        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
        if (dataJsonObject != null) {
            // The new consultation id is copied only when data contains onlineaskid.
            if (dataJsonObject.containsKey("onlineaskid")) {
                Long newId = dataJsonObject.getLong("onlineaskid");
                model.setOnlineaskid(newId);
            }
        }
        CommonUtils.FileCleaner.deleteFiles(imageFiles);
        EventBus.getDefault().post(model);
    }

    @Override
    public void onFinish() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onFailure(statusCode, headers, responseBody, error);
        CommonUtils.FileCleaner.deleteFiles(imageFiles);
        // Posts a model with no fields set, so subscribers see only its default values.
        CreateOnlineAskModel model = new CreateOnlineAskModel();
        EventBus.getDefault().post(model);
    }

    /**
     * 发送咨询提交医生，通过医生id
     */
    public void submitContent() {

        RequestParams params = buildCommonParams();

        params.put("token", UserSession.createToken());
        params.put("timestamp", UserSession.getLoginTime());
        params.put("doctorid", formData.get("doctorid"));
        params.put("askcontent", formData.get("askcontent"));

        imageFiles.clear();
        for (int i = 0; i < imagePaths.size(); i++) {
            try {
                // Each image is downscaled with 1500 by 1500 bounds. An exception for one image,
                // such as a name without a dot making substring fail, skips only that image.
                File file = ImageCompressor.scaleImageFile(
                        imagePaths.get(i), 1500.0F, 1500.0F);
                String filename = imagePaths.get(i);
                // The multipart part name is the base name without directory or extension, e.g.
                // "/sdcard/DCIM/photo.jpg" becomes "photo". Two images sharing that name share one
                // key, so the later one replaces the earlier.
                filename = filename.substring(filename.lastIndexOf("/") + 1);
                filename = filename.substring(0, filename.lastIndexOf("."));
                params.put(filename, file);
                System.out.print(filename + " ");
                imageFiles.add(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no images, the body is still forced to be multipart form data.
        if (imagePaths.isEmpty()) {
            params.setForceMultipartEntityContentType(true);
        }
        httpClient.setTimeout(20000);
        httpClient.post(buildSlashUrl("/clientapi/onlineask/submitcontent.page"), params, this);
        // The dialog is shown after the post is queued and is dismissed in either callback.
        progressDialog.show();
    }

}
