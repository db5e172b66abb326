/*
 * Fetches possible triggers for a record. sendRequest shows a progress dialog and posts the shared
 * disease parameters. onSuccess dismisses the dialog, fills the reasons list of a
 * PossibleReasonModel and posts it on the default EventBus. onFailure dismisses the dialog and
 * posts a model with isSuccess false.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.PossibleReason;
import com.solrora.mode.PossibleReasonModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 获取可能诱因
 */
public class PossibleReasonRequest extends BaseRequest {

	private ProgressDialog progressDialog;
	private String keyText;
	private String pendingText;
	private String reasonText;

	public PossibleReasonRequest(Context context) {
		super(context);
		progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	protected void sendRequest() {
		// The dialog is shown here rather than in beforeRequest; both callbacks dismiss it.
		progressDialog.show();
		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("main_record_possible_reason_url"), params,
				this);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		JSONObject json = JSONObject.parseObject(responseString);
		PossibleReasonModel model = new PossibleReasonModel();
		model.code = json.getIntValue("code");
		model.msg = json.getString("msg");
		// Only code 0 counts as success, and a missing "code" also reads as 0. Any other code, or
		// a null data object, ends without posting, so subscribers get no event in those cases.
		if (model.code == 0) {
			model.isSuccess = true;
			JSONObject dataJson = json.getJSONObject("data");
			if (dataJson != null) {
				if(dataJson.containsKey("list")){
					JSONArray array = dataJson.getJSONArray("list");
					// Each entry maps inducement to the reason text, inducementcode to the code
					// and "more" to the sort order, appended in reply order.
					for(int i = 0 ; i < array.size() ; i++){
						JSONObject object = array.getJSONObject(i);
						PossibleReason possibleReason = new PossibleReason();
						possibleReason.setReasonText(object.getString("inducement"));
						possibleReason.setReasonCode(object.getInteger("inducementcode"));
						possibleReason.setSortOrder(object.getInteger("more"));
						model.reasons.add(possibleReason);
					}
				}
				EventBus.getDefault().post(model);
			}
		}

	}

	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		PossibleReasonModel model = new PossibleReasonModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

}
