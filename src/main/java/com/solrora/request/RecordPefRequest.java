/*
 * Fetches peak-flow record data. beforeRequest shows a progress dialog, and sendRequest posts the
 * shared disease parameters. onSuccess fills a RecordPefModel from the reply's data object and
 * posts it on the default EventBus; onFailure dismisses the dialog and posts an empty model. A
 * model is posted after any parsed reply, whatever its code, so subscribers read code and msg to
 * judge the result.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.RecordPefModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class RecordPefRequest extends BaseRequest {

	private ProgressDialog progressDialog;

	public RecordPefRequest(Context context) {
		super(context);
		progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	protected void beforeRequest() {
        if(progressDialog != null){
            progressDialog.show();
        }
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("main_record_disease_getpef_url"),
				params, this);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		System.out.println("responseString:" + responseString);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		JSONObject json = JSONObject.parseObject(responseString);
		RecordPefModel model = new RecordPefModel();
		model.code = json.getIntValue("code");
		model.msg = json.getString("msg");
		JSONObject dataJson = json.getJSONObject("data");
		if (dataJson != null) {
			JSONObject jiluJson = dataJson.getJSONObject("jilu");
			if (jiluJson != null) {
				// night and morning are read as ints; when a key is missing, the model keeps its
				// default.
				if (jiluJson.containsKey("night")) {
					model.night = jiluJson.getIntValue("night");
				}
				if (jiluJson.containsKey("morning")) {
					model.morning = jiluJson.getIntValue("morning");
				}
			}
			// Each array item is a comma-separated string, split and flattened into
			// symptomrecords. For example, ["cough,wheeze", "tight"] adds cough, wheeze and tight
			// in that order. split drops trailing empty pieces, so "a,," adds only a, while an
			// empty item adds one empty string.
			JSONArray symptomrecordArray = dataJson.getJSONArray("symptomrecord");
			if (symptomrecordArray != null) {
				for (int i = 0; i < symptomrecordArray.size(); i++) {
					String symptomrecord = symptomrecordArray.getString(i);
					if (symptomrecord != null) {
						String[] symptomrecordSz = symptomrecord.split(",");
						if (symptomrecordSz != null && symptomrecordSz.length > 0) {
							for (int j = 0; j < symptomrecordSz.length; j++) {
								model.symptomrecords.add(symptomrecordSz[j]);
							}
						}
					}
				}
			}
			if (dataJson.containsKey("attacktime")) {
				model.attacktime = dataJson.getIntValue("attacktime");
			}
			if (dataJson.containsKey("mood")) {
				model.mood = dataJson.getString("mood");
			}
		}
		EventBus.getDefault().post(model);
	}

	/**
	 * Cancels, with interruption allowed, the client's requests tagged with this context.
	 */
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
		// Posted with no fields set, so subscribers still get an event after a failure.
		RecordPefModel model = new RecordPefModel();
		EventBus.getDefault().post(model);
	}

}
