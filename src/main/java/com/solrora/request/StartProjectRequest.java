/*
 * Starts the task whose taskid the caller passes in arguments. Both callbacks post a
 * StartProjectSuccessModel on the EventBus.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.StartProjectSuccessModel;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class StartProjectRequest extends BaseRequest {
	private HashMap<String, Object> arguments;

	public StartProjectRequest(Context context, HashMap<String, Object> arguments) {
		super(context);
		this.arguments = arguments;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		StartProjectSuccessModel startProjectModel = new StartProjectSuccessModel();
		JSONObject json = JSON.parseObject(responseString);
		// isSuccess follows the server code: 0 means true and any other value means false. An
		// empty body leaves code, msg and isSuccess at the model's defaults, yet the model is
		// still posted.
		if (json != null) {
			startProjectModel.code = json.getIntValue("code");
			startProjectModel.msg = json.getString("msg");
			if (startProjectModel.code == 0) {
				startProjectModel.isSuccess = true;
			} else {
				startProjectModel.isSuccess = false;
			}
		}
		EventBus.getDefault().post(startProjectModel);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		// An HTTP failure posts a model with isSuccess false and no code or msg.
		StartProjectSuccessModel startProjectModel = new StartProjectSuccessModel();
		startProjectModel.isSuccess = false;
		EventBus.getDefault().post(startProjectModel);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		// taskid is the only value taken from arguments.
		params.put("taskid", arguments.get("taskid"));
		httpClient.post(buildUrl("start_project_url"), params, this);
	}
}
