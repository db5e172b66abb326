/*
 * Submits one detection result, made up of a step count and a distance, to the submit endpoint. A
 * progress dialog is shown in beforeRequest and dismissed by either callback. On success the
 * server's msg is shown and a SixMiniteModel flagged isRefresh, carrying code and msg, is posted
 * on the default EventBus. Failure only dismisses the dialog and posts nothing.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.SixMiniteModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class SixDetectionSubmitRequest extends BaseRequest {

    private int steps;

    /**
     * Sent under the parameter name "kilometer".
     */
    private double kilometers;

    private ProgressDialog progressDialog;

    public SixDetectionSubmitRequest(Context context, int steps, double kilometers) {
        super(context);
        this.steps = steps;
        this.kilometers = kilometers;
        progressDialog = ProgressDialog.createDialog(context);

    }

    /**
     * The dialog is shown here, not in sendRequest, and only if the constructor managed to create
     * it.
     */
    @Override
    protected void beforeRequest() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("steps", steps);
        params.put("kilometer", kilometers);
        httpClient.post(buildUrl("main_six_detection_submit_url"), params, this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        JSONObject jo = JSONObject.parseObject(responseString);
        SixMiniteModel model = new SixMiniteModel();
        model.isRefresh = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        // The msg is shown and the model posted for every code; isSuccess is not set, so
        // subscribers must use code to tell a success from a rejection.
        DialogUtil.showMessage(context, model.msg);
        EventBus.getDefault().post(model);

    }

    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

}
