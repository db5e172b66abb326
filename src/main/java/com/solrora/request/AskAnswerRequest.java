/*
 * Submits a question with its title, content, image names and doctor codes, then reports the
 * server's reply to the user and to subscribers. The constructor creates a progress dialog that
 * beforeRequest shows and both callbacks dismiss. On success the server message is always
 * displayed. Only when code is 0 does a delayed task post the model on the EventBus and close the
 * hosting screen.
 */
package com.solrora.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.AskAnswerModel;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class AskAnswerRequest extends BaseRequest {
	/**
	 * Caller-supplied values, held by reference and read by key only when sendRequest runs.
	 */
	private HashMap<String, Object> arguments;
	private ProgressDialog progressDialog;

	public AskAnswerRequest(Context context, HashMap<String, Object> arguments) {
		super(context);
		this.arguments = arguments;
		progressDialog = ProgressDialog.createDialog(context);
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
		// fastjson's getIntValue returns 0 for an absent code, so a reply without a code is
		// handled the same way as code 0.
		JSONObject json = JSONObject.parseObject(responseString);
		final AskAnswerModel askAnswerModel = new AskAnswerModel();
		askAnswerModel.isSuccess = true;
		askAnswerModel.code = json.getIntValue("code");
		askAnswerModel.msg = json.getString("msg");
		askAnswerModel.isRefresh = true;
		DialogUtil.showMessage(context, askAnswerModel.msg);
		if (askAnswerModel.code == 0) {
			// The 1200 ms delay leaves the message on screen before the model is posted and the
			// context is finished. The context must be an Activity here or the cast throws. The
			// Handler binds to the Looper of the thread running onSuccess.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					{
						EventBus.getDefault().post(askAnswerModel);
						((Activity) context).finish();
					}
				}
			}, 1200);
		}
	}

	@Override
	protected void beforeRequest() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		PreferenceStore preferences = PreferenceStore.getInstance(context);
		// diseasename comes from stored preferences, defaulting to an empty string, rather than
		// from arguments.
		params.put("diseasename", preferences.getString("diseasename", ""));
		params.put("usercode", arguments.get("usercode"));
		params.put("createdate", arguments.get("createdate"));
		params.put("title", arguments.get("title"));
		params.put("content", arguments.get("content"));
		params.put("doctorCodes", arguments.get("doctorCodes"));
		params.put("imgNames", arguments.get("imgNames"));

		httpClient.post(buildUrl("main_circle_askanswer_save_url"), params, this);
	}
}
