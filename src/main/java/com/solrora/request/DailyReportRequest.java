/*
 * Fetches the recent daily-step report and delivers it as a DailyReportModel posted on the default
 * EventBus: sendRequest posts the params with this object as the response handler, onSuccess
 * parses the JSON reply, and onFailure posts a model with isSuccess false, so listeners get one
 * event per request either way.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.DailyReportModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 日常运动报告：近几日的总步数、日均步数和每日步数
 */
public class DailyReportRequest extends BaseRequest {

	public DailyReportRequest(Context context) {
		super(context);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("main_dailysport_report_url"), params, this);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		DailyReportModel model = new DailyReportModel();
		JSONObject jo = JSONObject.parseObject(responseString);
		// isSuccess only marks that a reply arrived; the server's own result is carried in code
		// and msg.
		model.isSuccess = true;
		model.code = jo.getIntValue("code");
		model.msg = jo.getString("msg");
		JSONObject data = jo.getJSONObject("data");
		// A reply without a data object still posts the model, holding just code and msg.
		if (data != null) {
			model.totalSteps = data.getIntValue("totalSteps");
			model.averageSteps = data.getIntValue("averageSteps");
			JSONArray steps = data.getJSONArray("steps");
			if (steps != null) {
				// Entries keep the array's order; getIntValue gives 0 for a missing count.
				for (int i = 0; i < steps.size(); i++) {
					JSONObject value = steps.getJSONObject(i);
					DailyReportModel.StepEntry entry = new DailyReportModel.StepEntry();
					entry.count = value.getIntValue("count");
					entry.date = value.getString("date");
					model.steps.add(entry);
				}
			}
		}
		EventBus.getDefault().post(model);
	}

	/**
	 * Posts an empty report, so the listener still hides its loading view.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		DailyReportModel model = new DailyReportModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

	/**
	 * Cancels any pending request for this context.
	 */
	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}
}
