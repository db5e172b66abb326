/*
 * Sends a patient data correction that pairs the new sex, name, birthday and identity number with
 * their old values, plus the session's height and weight. Both callbacks build a
 * PatientCorrectDataModel and post it on the EventBus. Subscribers see isSuccess true with the
 * server code and msg, or isSuccess false on failure. onFinish then asks the client to cancel
 * requests tied to the context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.mode.PatientCorrectDataModel;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**
 * 数据纠错
 */
public class PatientCorrectDataRequest extends BaseRequest {

	private HashMap<String, Object> arguments;

	public PatientCorrectDataRequest(Context context, HashMap<String, Object> arguments) {
		super(context);
		this.arguments = arguments;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		System.out.print(responseString);
		// isSuccess is set to true whenever the HTTP call succeeds, so subscribers must check code
		// to learn the server's verdict.
		JSONObject json = JSONObject.parseObject(responseString);
		PatientCorrectDataModel model = new PatientCorrectDataModel();
		model.isSuccess = true;
		model.msg=json.getString("msg");
		model.code=json.getIntValue("code");
		EventBus.getDefault().post(model);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		// The failure model carries no code or msg, only isSuccess false.
		PatientCorrectDataModel model = new PatientCorrectDataModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("sex", arguments.get("sex"));
		params.put("patientname", arguments.get("patientname"));
		params.put("birthday", arguments.get("birthday"));
		params.put("identityNumber", arguments.get("identityNumber"));
		params.put("oldPatientName", arguments.get("oldPatientName"));
		params.put("oldSex", arguments.get("oldSex"));
		params.put("oldBirthday", arguments.get("oldBirthday"));
		params.put("oldIdentityNumber", arguments.get("oldIdentityNumber"));
		params.put("oldIdentityNumber", arguments.get("oldIdentityNumber"));

		// Height and weight are read from UserSession at send time, not from arguments.
		params.put("height", UserSession.getHeight());
		params.put("weight", UserSession.getWeight());
		httpClient.post(buildUrl("saveDataError"), params, this);
	}
}
