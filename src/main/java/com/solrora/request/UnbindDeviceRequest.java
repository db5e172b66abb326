/*
 * Unbinds one device by its code and posts the outcome on EventBus as an UnbindDeviceModel that
 * carries the list position given at construction. execute shows the progress dialog after the
 * base execute, and both callbacks dismiss it before calling the base class. On success isSuccess
 * is true only for code 0. On failure, code and msg are still copied from any parsable body, but
 * isSuccess is forced to false.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.UnbindDeviceModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class UnbindDeviceRequest extends BaseRequest {
    private String deviceCode;
    private ProgressDialog progressDialog;
    /**
     * Position echoed back in every posted model; it stays 0 when the two-argument constructor is
     * used.
     */
    private int devicePosition;

    public UnbindDeviceRequest(Context context, String code) {
        super(context);
        deviceCode = code;
        progressDialog = ProgressDialog.createDialog(context);
    }

    public UnbindDeviceRequest(Context context, String code, int posion) {
        super(context);
        deviceCode = code;
        progressDialog = ProgressDialog.createDialog(context);
        devicePosition=posion;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        progressDialog.dismiss();
        super.onSuccess(statusCode, headers, responseString);

        UnbindDeviceModel model = new UnbindDeviceModel();

        model.devicePosition=devicePosition;

        JSONObject object = JSON.parseObject(responseString);

        // Without a parsable body, code and msg are not set, and the check below uses whatever
        // code the model holds by default.
        if (object != null) {
            model.code = object.getIntValue("code");
            model.msg = object.getString("msg");
        }

        if(model.code ==0){
            model.isSuccess=true;

        }

        EventBus.getDefault().post(model);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        progressDialog.dismiss();
        super.onFailure(statusCode, headers, responseString, throwable);

        UnbindDeviceModel model = new UnbindDeviceModel();
        model.devicePosition=devicePosition;

        // A failure body may still carry the server's code and msg, which are copied into the
        // model when it parses.
        JSONObject object = JSON.parseObject(responseString);

        if (object != null) {
            model.code = object.getIntValue("code");
            model.msg = object.getString("msg");
        }

        model.isSuccess = false;
        EventBus.getDefault().post(model);

    }

    @Override
    public void cancel() {
        super.cancel();
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    public void execute() {
        // The dialog is shown only after super.execute() has returned.
        super.execute();
        progressDialog.show();

    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("devicecode", deviceCode);
        httpClient.post(context, buildUrl("unbindDevice"), params, this);
    }
}
