/*
 * Submits an appraisal text for one online consultation, with a progress dialog shown from
 * beforeRequest until either callback dismisses it. Both callbacks turn the reply into a
 * SetAppraiseOnlineConsultModel with isRefresh set and post it on the default EventBus, so
 * subscribers get one event per request whichever way it ends. isSuccess is true only when a
 * successful reply carries code 0.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.SetAppraiseOnlineConsultModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**评价接口
 * 
 */
public class AppraiseOnlineConsultRequest extends BaseRequest {
	private long onlineAskId;
	private String appraiseDetail;
	/**
	 * Created in the constructor, so it is never null here; the callbacks check isShowing before
	 * dismissing.
	 */
	private ProgressDialog progressDialog;

	public AppraiseOnlineConsultRequest(Context context, long onlineAskId,
			String appraiseDetail) {
		super(context);
		this.onlineAskId = onlineAskId;
		this.appraiseDetail = appraiseDetail;
		progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		JSONObject jsonObject = JSONObject.parseObject(responseString);
		SetAppraiseOnlineConsultModel myTaskModel = new SetAppraiseOnlineConsultModel();
		myTaskModel.isRefresh = true;
		myTaskModel.code = jsonObject.getIntValue("code");
		myTaskModel.msg = jsonObject.getString("msg");
		jsonObject.getJSONObject("data");
		// An HTTP success with a nonzero code still counts as a failure: isSuccess stays false
		// while msg carries the server's text.
		if (myTaskModel.code == 0) {
			myTaskModel.isSuccess = true;
		}

		EventBus.getDefault().post(myTaskModel);

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		JSONObject jsonObject = JSONObject.parseObject(responseString);
		SetAppraiseOnlineConsultModel myTaskModel = new SetAppraiseOnlineConsultModel();
		myTaskModel.isRefresh = true;
		// a failed request may come without a response body
		if (jsonObject != null) {
			myTaskModel.code = jsonObject.getIntValue("code");
			myTaskModel.msg = jsonObject.getString("msg");
		}
		// On failure isSuccess is never set, and code and msg stay at the model's defaults when no
		// body parsed.
		EventBus.getDefault().post(myTaskModel);
	}
	@Override
	protected void beforeRequest() {
		super.beforeRequest();
		// Shown before the post and dismissed in onSuccess or onFailure.
		progressDialog.show();
	}
	@Override
	protected void sendRequest() {
		
		RequestParams params = buildDiseaseParams();
		params.put("onlineaskid", onlineAskId);
		params.put("appraisedetail", appraiseDetail);
		// The appraisal type is the same fixed value for every appraisal this class sends.
		params.put("appraisetype", "2");
		httpClient.post(buildUrl("/clientapi/onlineask/appraiseonlineask.page"),
				params, this);
	}

	

}
