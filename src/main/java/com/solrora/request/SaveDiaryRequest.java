/*
 * Saves a day's COPD diary entry and reports the outcome on EventBus as a SaveDiarySuccessModel.
 * The measurements do not come from the caller: sendRequest reads them from PreferenceStore, so
 * they must be stored there before the request is sent. Only the date comes from the caller's map.
 * The form is posted to the url_page_savecopd path, and onFinish cancels requests still tied to
 * the context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.SaveDiarySuccessModel;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.calendar.StringUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class SaveDiaryRequest extends BaseRequest {
	private HashMap<String, Object> params;
	private PreferenceStore prefs;

	public SaveDiaryRequest(Context context,HashMap<String, Object> params) {
		super(context);
		prefs = PreferenceStore.getInstance(context);
		this.params = params;
	}

	@Override 
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		SaveDiarySuccessModel model = new SaveDiarySuccessModel();
		JSONObject jsonObject = JSON.parseObject(responseString);
		// No event is posted when the body does not parse to a JSON object, so a subscriber
		// waiting for a result hears nothing in that case.
		if (jsonObject != null) {
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");
			// Only code 0 counts as success. Any other code leaves isSuccess unset, with the
			// server's msg attached.
			if (model.code == 0) {
				model.isSuccess = true;
			}
			EventBus.getDefault().post(model);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,  String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		SaveDiarySuccessModel model = new SaveDiarySuccessModel();
		// A transport failure posts a model with isSuccess false and no code or msg.
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (null != this.httpClient) {
			this.httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = super.buildDiseaseParams();
		// Each string measurement is sent only when it is stored and non-empty. Example: with FEV1
		// stored as "1.8" and FVC as "", the form gets FEV1=1.8 and no FVC field.
		if (!StringUtils.isEmpty(prefs.getString("FEV1", ""))) {
			params.put("FEV1", prefs.getString("FEV1", ""));
		}
		if (!StringUtils.isEmpty(prefs.getString("FVC", ""))) {
			params.put("FVC", prefs.getString("FVC", ""));
		}
		if (!StringUtils.isEmpty(prefs.getString("bloodpressureheight", ""))) {
			params.put("bloodpressureheight", prefs.getString("bloodpressureheight", ""));
		}
		if (!StringUtils.isEmpty(prefs.getString("bloodpressurelow", ""))) {
			params.put("bloodpressurelow", prefs.getString("bloodpressurelow", ""));
		}
		if (!StringUtils.isEmpty(prefs.getString("bloodsugaraftereat", ""))) {
			params.put("bloodsugaraftereat", prefs.getString("bloodsugaraftereat", ""));
		}
		if (!StringUtils.isEmpty(prefs.getString("bloodsugarfasting", ""))) {
			params.put("bloodsugarfasting", prefs.getString("bloodsugarfasting", ""));
		}
		if (!StringUtils.isEmpty(prefs.getString("oxygencure", ""))) {
			params.put("oxygencure", prefs.getString("oxygencure", ""));
		}
		if (!StringUtils.isEmpty(prefs.getString("symptomrecord", ""))) {
			params.put("symptomrecord", prefs.getString("symptomrecord", ""));
		}
		// A heart rate of 0 means not recorded, so a stored 0 is never sent.
		if (prefs.getInt("heartrate", 0) != 0) {
			params.put("heartrate", prefs.getInt("heartrate", 0));
		}
		// Unlike the other fields, inhospital is always sent, and it goes out as 0 when nothing is
		// stored.
		params.put("inhospital", prefs.getInt("inhospital", 0));

		params.put("date", this.params.get("date"));
		this.httpClient.post(buildUrl("url_page_savecopd"), params, this);
	}
}
