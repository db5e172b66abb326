/*
 * Fetches the report for one sport session, identified by the sub-code given at construction, and
 * posts a SportReportModel on the EventBus. A progress dialog created in the constructor is
 * dismissed by both callbacks. Unlike the other requests, this one builds its form with
 * buildPhoneParams and its address with buildLegacyUrl.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.SportReportModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class SportReportRequest extends BaseRequest {

	private String sportSubCode;
	
	private int extra;

	public SportReportRequest(Context context, String sportSubCode) {
		super(context);
		progressDialog = ProgressDialog.createDialog(context);
		this.sportSubCode = sportSubCode;
	}
	
	private String tag;

	private ProgressDialog progressDialog;

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// On failure, subscribers get a model with isSuccess false and no report fields.
		SportReportModel sportReportModel = new SportReportModel();
		sportReportModel.isSuccess = false;
		EventBus.getDefault().post(sportReportModel);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		SportReportModel sportReportModel = new SportReportModel();
		// JSON.parseObject yields null for an empty body. The model is then still posted, carrying
		// only its default values.
		JSONObject json = JSON.parseObject(responseString);
		if (json != null) {
			sportReportModel.code = json.getIntValue("code");
			sportReportModel.msg = json.getString("msg");
			// Success depends on the server code. For example, code 0 gives true, while code 1
			// posts isSuccess false with msg kept.
			sportReportModel.isSuccess = (sportReportModel.code == 0);
			JSONObject obj = json.getJSONObject("data");
			// Each field is copied only when its key is present, so absent keys keep the model's
			// defaults. duration and bxlf are read as Integer, realDuration and averageHeartRate
			// as Long, and the rest as strings.
			if (obj != null) {
				if (obj.containsKey("anhelationstandard"))
					sportReportModel.setAnhelationstandard(obj.getString("anhelationstandard"));
				if (obj.containsKey("exhaustionstandard"))
					sportReportModel.setExhaustionstandard(obj.getString("exhaustionstandard"));
				if (obj.containsKey("anhelation"))
					sportReportModel.setAnhelation(obj.getString("anhelation"));
				if (obj.containsKey("anhelationstandard"))
					sportReportModel.setAnhelationstandard(obj.getString("anhelationstandard"));
				if (obj.containsKey("exhaustion"))
					sportReportModel.setExhaustion(obj.getString("exhaustion"));
				if(obj.containsKey("duration"))
					sportReportModel.setDuration(obj.getInteger("duration"));
				if(obj.containsKey("realDuration"))
					sportReportModel.setRealDuration(obj.getLong("realDuration"));
				if(obj.containsKey("heartRateEnableTime"))
					sportReportModel.setHeartRateEnableTime(obj.getString("heartRateEnableTime"));
				if(obj.containsKey("bxlf"))
					sportReportModel.setBxlf(obj.getInteger("bxlf"));
				if(obj.containsKey("averageHeartRate"))
					sportReportModel.setAverageHeartRate(obj.getLong("averageHeartRate"));
			}
		}
		EventBus.getDefault().post(sportReportModel);
	}

	/**
	 * Cancels requests the client tracks for this context, interrupting running ones. Callers must
	 * invoke it explicitly.
	 */
	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildPhoneParams();
		// sportsubcode is the only value added beyond the base phone params.
		params.put("sportsubcode", sportSubCode);
		httpClient.post(buildLegacyUrl("getSportReport"), params, this);
	}
}
