/*
 * Submits the user's real name, sex and birthday to complete a patient profile, then posts a
 * PerfectPatientMode on the default EventBus. Failure sets isSuccess to false; success sets it to
 * true and copies the response code and msg.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.PerfectPatientMode;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

public class PerfectPatientRequest extends BaseRequest{

	/**
	 * Raw map from the constructor. Only the realname, sex and birthday keys are read, and any
	 * other entries are ignored.
	 */
	private HashMap<String, Object> patientInfo;
	
	private long reserved=0;

	private String reserved2;

	private ProgressDialog progressDialog;

	Context requestContext;

	public static String forumIdKey = "forumid";
	public PerfectPatientRequest(Context context,HashMap perfectPatientInfo) {
		super(context);
		this.requestContext=context;
		progressDialog = ProgressDialog.createDialog(requestContext);
		this.patientInfo=perfectPatientInfo;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {
		super.onFailure(statusCode, headers, result, throwable);
		PerfectPatientMode model = new PerfectPatientMode();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String result) {
		super.onSuccess(statusCode, headers, result);
		PerfectPatientMode model = new PerfectPatientMode();
		// isSuccess means only that the HTTP call succeeded. Read code to learn whether the server
		// accepted the data.
		model.isSuccess = true;
		JSONObject object = JSONObject.parseObject(result);
		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
		EventBus.getDefault().post(model);
	}

	@Override
	protected void beforeRequest() {
	}

	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(requestContext, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("realname",patientInfo.get("realname"));
		params.put("sex",patientInfo.get("sex"));
		params.put("birthday",patientInfo.get("birthday"));
		httpClient.post(buildUrl("/clientapi/account/perfectuser.page"), params, this);
	}

}
