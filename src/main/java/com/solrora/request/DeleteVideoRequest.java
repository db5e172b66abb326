/*
 * Asks the server to delete one video for the logged-in user and reports the outcome on EventBus.
 * sendRequest adds the videoid from the caller's map and the session user id to the base
 * parameters, then posts them with this object as the response handler. The progress dialog made
 * in the constructor is shown before sending and dismissed in the string callbacks. A successful
 * response is parsed into a DelVideoModel, and a string failure shows a message and posts a
 * DelDoctorModel marked as failed.
 */
package com.solrora.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.mode.DelDoctorModel;
import com.solrora.mode.DelVideoModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class DeleteVideoRequest extends BaseRequest {

    /**
     * Parameters from the caller; only the videoid entry is read, in sendRequest.
     */
    private HashMap<String,Object> paramMap;
    private ProgressDialog progressDialog;
    public DeleteVideoRequest(Context context, HashMap<String, Object>params) {
        super(context);
        paramMap = params;
        progressDialog = ProgressDialog.createDialog(context);
    }

    @Override
    protected void beforeRequest() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        super.onFailure(statusCode, headers, responseBody, throwable);
        final DelVideoModel delVideoModel = new DelVideoModel();
        // A null body stays null, and fastjson's parseObject returns null for null text, so the
        // fields below are then left unset.
        String responseString = responseBody != null ? new String(responseBody) : null;
        JSONObject object = JSONObject.parseObject(responseString);
        if (object != null) {
            delVideoModel.code = object.getIntValue("code");
            delVideoModel.msg = object.getString("msg");



        }

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        JSONObject object = null;
        try {
            object = JSONObject.parseObject(responseString);
        } catch (JSONException e) {
            // A body that is not a JSON object counts as a failed delete.
        }
        final DelVideoModel delVideoModel = new DelVideoModel();
        // If the body could not be parsed, the model keeps its defaults and is still posted below.
        if (object != null) {
            delVideoModel.code=object.getIntValue("code");
            delVideoModel.msg=object.getString("msg");
            // Only code 0 is a delete; any other code is posted as a failure.
            delVideoModel.isSuccess=delVideoModel.code==0;
        }

        // The Handler is bound to the looper of the thread running this callback, and the model is
        // posted to subscribers 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(delVideoModel);
            }
        }, 100);



    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The failure result is fixed whatever the server sent: isSuccess false, code 1 and a
        // retry message.
        final DelDoctorModel delDoctorModel = new DelDoctorModel();
        delDoctorModel.isSuccess = false;
        delDoctorModel.code = 1;
        delDoctorModel.msg = "网络异常，请重试";

        // The message is shown at once, while the model itself is posted 500 ms later on the
        // current thread's looper.
        DialogUtil.showMessage(context, delDoctorModel.msg);

        if (delDoctorModel.code == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(delDoctorModel);
                }
            }, 500);
        }
    }

    @Override
    protected void sendRequest() {
        progressDialog.show();
        RequestParams params = buildDiseaseParams();
        // videoid comes from the constructor's map, but userId is taken from UserSession and not
        // from the map.
        params.put("videoid", paramMap.get("videoid"));
        params.put("userId", UserSession.getUserId());

        this.httpClient.post(buildUrl("del_video_url"), params, this);
    }
}
