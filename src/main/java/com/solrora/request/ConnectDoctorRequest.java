/*
 * Sends a connect or disconnect choice for a doctor on behalf of the logged-in user, with a
 * progress dialog shown while the call runs. The doctor id and the Isconnect value come from the
 * map given to the constructor, and the user id comes from UserSession. Both callbacks dismiss the
 * dialog and show a message. After a server reply with code 0, a ConnectDoctorModel is posted on
 * the EventBus 1200 ms after that message appears.
 */
package com.solrora.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.ConnectDoctorModel;
import com.solrora.auth.UserSession;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class ConnectDoctorRequest extends BaseRequest {
    
    /**
     * Must hold "doctoruserid" and "Isconnect"; sendRequest passes their values through unchanged.
     */
    private HashMap<String, Object> requestParams;
    private ProgressDialog progressDialog;
    
    public ConnectDoctorRequest(Context context, HashMap<String, Object> requestParams) {
        super(context);
        this.requestParams = requestParams;
        progressDialog = ProgressDialog.createDialog(context);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        // The failure model carries code 1 and a fixed network-error message, and only that
        // message is shown to the user.
        final ConnectDoctorModel model = new ConnectDoctorModel();
        model.isSuccess = true;
        model.code = 1;
        model.msg = "网络异常，请重试";
        DialogUtil.showMessage(context, model.msg);
        if(model.code == 0){
            new Handler().postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				EventBus.getDefault().post(model);
    			}
    		},500);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        // The server's code field decides whether the delayed event is posted; its msg is always
        // shown.
        JSONObject object = JSONObject.parseObject(responseString);
        final ConnectDoctorModel model = new ConnectDoctorModel();
        model.isSuccess = true;
        model.code=object.getIntValue("code");
        model.msg=object.getString("msg");
        DialogUtil.showMessage(context, model.msg);
        if(model.code == 0){
            // Handler() binds to the looper of the calling thread, so the delayed post runs on the
            // thread that delivered the callback.
            new Handler().postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				EventBus.getDefault().post(model);
    			}
    		},1200);
        }
    }
    
    @Override
    protected void beforeRequest() {
        if(progressDialog != null){
            progressDialog.show();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable throwable) {
        // The byte-array failure variant only forwards to the superclass.
        super.onFailure(statusCode, headers, responseBody, throwable);
    }

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
        params.put("doctoruserid", requestParams.get("doctoruserid"));
        params.put("Isconnect", requestParams.get("Isconnect"));
        // The user id is read from UserSession at send time, not from the map.
        params.put("userid", UserSession.getUserId());
        httpClient.post(buildUrl("mydoctor_connect_url"), params, this);
	}
}
