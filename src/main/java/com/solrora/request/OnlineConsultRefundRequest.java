/*
 * Requests a refund for one online consultation, showing a progress dialog from beforeRequest
 * until either callback dismisses it. Both callbacks post an OnlineConsultRefundModel with
 * isRefresh set, so subscribers hear about every attempt; isSuccess is true only for a successful
 * reply with code 0. The flow matches AppraiseOnlineConsultRequest without the appraisal fields.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.OnlineConsultRefundModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**在线咨询申请退款
 * 
 */
public class OnlineConsultRefundRequest extends BaseRequest {
	private long onlineAskId;
	/**
	 * Built in the constructor, so the callbacks can call isShowing without a null check.
	 */
	private ProgressDialog progressDialog;

	public OnlineConsultRefundRequest(Context context, long onlineAskId) {
		super(context);
		this.onlineAskId = onlineAskId;
		progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		JSONObject jsonObject = JSONObject.parseObject(responseString);
		OnlineConsultRefundModel model = new OnlineConsultRefundModel();
		model.isRefresh = true;
		model.code = jsonObject.getIntValue("code");
		model.msg = jsonObject.getString("msg");
		jsonObject.getJSONObject("data");
		// A reply with a nonzero code, e.g. code 1, is posted with isSuccess still false and the
		// server's msg.
		if(model.code == 0){
			model.isSuccess = true;
		}
		EventBus.getDefault().post(model);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		OnlineConsultRefundModel model = new OnlineConsultRefundModel();
		model.isRefresh = true;
		// a failed request may come without a response body
		if (jsonObject != null) {
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");
		}
		// Posted even with no body; code and msg then keep the model's defaults.
		EventBus.getDefault().post(model);
	}
	@Override
	protected void beforeRequest() {
		super.beforeRequest();
		progressDialog.show();
	}
	@Override
	protected void sendRequest() {
		
		RequestParams params = buildDiseaseParams();
		// onlineaskid is the only field specific to this request; the rest come from
		// buildDiseaseParams.
		params.put("onlineaskid", onlineAskId);
		httpClient
				.post(buildUrl("/clientapi/onlineask/onlineaskdrawback.page"), params, this);
	}

}
