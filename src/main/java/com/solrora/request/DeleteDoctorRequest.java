/*
 * Removes a doctor from the current user's list, showing a progress dialog while the post is in
 * flight. Both callbacks show a message dialog and post a DelDoctorModel on EventBus after a delay
 * through a Handler, so the message is visible before subscribers react: 500 ms on failure, 1200
 * ms on success, and on success only when code is 0.
 */
package com.solrora.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.mode.DelDoctorModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class DeleteDoctorRequest extends BaseRequest {
	/**
	 * Must hold "doctoruserid"; its value is posted as is.
	 */
	private HashMap<String, Object> requestParams;
	private ProgressDialog progressDialog;
	public DeleteDoctorRequest(Context context, HashMap<String, Object> params) {
		super(context);
		this.requestParams = params;
		progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("doctoruserid", requestParams.get("doctoruserid"));
		// The user id comes from the current UserSession, not from the map.
		params.put("userId", UserSession.getUserId());
		System.out.println(requestParams.get("doctoruserid"));
		httpClient.post(buildUrl("mydoctor_del_url"), params, this);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		// The failure model is fixed at code 1 with a retry message, whatever status or body came
		// back.
		final DelDoctorModel model = new DelDoctorModel();
		model.isSuccess = false;
		model.code = 1;
		model.msg = "网络异常，请重试";
		DialogUtil.showMessage(context, model.msg);
		// code was set to 1 just above, so the delayed post always runs on this path.
		if(model.code == 1){
			
			// new Handler() binds to the calling thread's Looper, so this callback must run on a
			// thread that has one.
			new  Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					EventBus.getDefault().post(model);
				}
			}, 500);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		final DelDoctorModel model = new DelDoctorModel();
		// isSuccess here means a reply arrived; only code 0 leads to the event, and other codes
		// just show msg.
		model.isSuccess = true;
		model.code = jsonObject.getIntValue("code");
		model.msg = jsonObject.getString("msg");
		DialogUtil.showMessage(context, model.msg);
		if(model.code == 0){
		new  Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					EventBus.getDefault().post(model);
				}
			}, 1200);
		}

}
	/**
	 * Shows the dialog that both callbacks dismiss.
	 */
	@Override
	protected void beforeRequest() {
		if(progressDialog != null){
			progressDialog.show();
		}
	}

	/**
	 * The byte-array failure overload only defers to the parent; the String overload above builds
	 * and posts the model.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
		super.onFailure(statusCode, headers, responseBody, throwable);
	}
}
