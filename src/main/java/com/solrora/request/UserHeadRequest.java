/*
 * Sends a phone list as "patientPhones" and posts a UserHeadModel holding the returned patient
 * images string on the default EventBus. Both callbacks dismiss the progress dialog and post a
 * model; success needs a code of 0, and failure only copies code and msg from a body that parses.
 * cancelRequest aborts requests still tied to the context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.UserHeadModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**
 * 获取用户头像列表
 */
public class UserHeadRequest extends BaseRequest {
	Context context;
	public static String KEY_START = "start";
	private String phoneList;
	private ProgressDialog progressDialog;

	public UserHeadRequest(Context context, String phoneList) {
		super(context);
		this.context = context;
		progressDialog = ProgressDialog.createDialog(this.context);
		this.phoneList = phoneList;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		if (progressDialog != null)
			progressDialog.dismiss();
		UserHeadModel model = new UserHeadModel();
		JSONObject obj = JSON.parseObject(responseString);
		if (obj != null) {
			model.code = obj.getIntValue("code");
			model.msg = obj.getString("msg");
		}
		EventBus.getDefault().post(model);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null)
			progressDialog.dismiss();
		JSONObject obj = JSONObject.parseObject(responseString);
		UserHeadModel userHead = new UserHeadModel();
		userHead.code = obj.getIntValue("code");
		userHead.msg = obj.getString("msg");
		JSONObject data = obj.getJSONObject("data");
		if (data != null) {
			// Either key spelling is accepted; if both appear, "patientImages" wins because it is
			// read second.
			if (data.containsKey("patientimages"))
				userHead.setPatientImages(data.getString("patientimages"));
			if (data.containsKey("patientImages"))
				userHead.setPatientImages(data.getString("patientImages"));
		}
		// isSuccess depends on code only, so it can be true when no image data came back.
		if (userHead.code == 0)
			userHead.isSuccess = true;
		EventBus.getDefault().post(userHead);
	}

	public void cancelRequest() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		// phoneList is sent exactly as given; its format is set by the caller.
		params.put("patientPhones", phoneList);
		httpClient.post(buildUrl("getHeadListByPhone"), params, this);
	}
}
