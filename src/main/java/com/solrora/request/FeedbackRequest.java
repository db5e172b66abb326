/*
 * Submits a feedback type and text, shows the server's msg, and on code 0 closes the calling
 * Activity 1.2 seconds later. The progress dialog is created in beforeRequest only when the
 * context is an Activity, and is shown and dismissed only in LOADING_WITH_DIALOG mode.
 */
package com.solrora.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.FeedbackModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class FeedbackRequest extends BaseRequest {

	/**
	 * Only LOADING_WITH_DIALOG is compared against loadingMode; the MODE_ constants carry the same
	 * values.
	 */
	public static final int LOADING_SILENT = 1;
	public static final int LOADING_WITH_DIALOG = 2;
	public static int MODE_SILENT = 1;
	public static int MODE_WITH_DIALOG = 2;

	private int feedbackType;
	private String content;
	private int loadingMode;// 加载框显示模式
	private ProgressDialog progressDialog;

	public FeedbackRequest(Context context, int feedbackType, int loadingMode, String content) {
		super(context);
		this.feedbackType = feedbackType;
		this.content = content;
		this.loadingMode = loadingMode;
	}

	public void cancelRequest() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void beforeRequest() {
		// With any other context no dialog exists, so neither mode shows one.
		if(context instanceof Activity){
			this.progressDialog = ProgressDialog.createDialog(context);
		}
		if (loadingMode == LOADING_WITH_DIALOG && progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		if (progressDialog != null && loadingMode == LOADING_WITH_DIALOG) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null && loadingMode == LOADING_WITH_DIALOG) {
			progressDialog.dismiss();
		}
		JSONObject object = JSONObject.parseObject(responseString);
		FeedbackModel model = new FeedbackModel();
		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
		DialogUtil.showMessage(context, model.msg);
		if (model.code == 0) {
			// The delayed finish casts context to Activity, so a code of 0 requires an Activity
			// context.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					((Activity) context).finish();
				}
			}, 1200);
		}
	}

	@Override
	protected void sendRequest() {

		RequestParams params = buildDiseaseParams();
		params.put("type", feedbackType);
		params.put("content", content);
		httpClient.post(buildUrl("main_me_post_feedback_url"), params, this);
	}
}
