/*
 * Asks the server for a doctor's evaluation tally and posts the outcome on the default EventBus.
 * sendRequest sends the doctor id to the get_evaluate_count endpoint, with this object as the
 * response handler. onSuccess turns each entry of data.evaluates into a LabeledText inside a
 * DoctorDetailEvaluateToalModel. onFailure posts an empty model marked unsuccessful, and onFinish
 * cancels the client's outstanding requests for this context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.DoctorDetailEvaluateToalModel;
import com.solrora.mode.LabeledText;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 获取医生评价统计
 *
 */
public class DoctorEvaluateCountRequest extends BaseRequest {
	private String doctorId;
	private int count;

	public DoctorEvaluateCountRequest(Context context, String doctorId) {
		super(context);
		this.doctorId = doctorId;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {
		super.onSuccess(statusCode, headers, rawJsonData);
		DoctorDetailEvaluateToalModel response = new DoctorDetailEvaluateToalModel();
		JSONObject object = JSON.parseObject(rawJsonData);
		// A reply that does not parse to a JSON object ends here without posting anything, so
		// subscribers get no event for it.
		if (object == null) {
			return;
		}
		response.code = object.getIntValue("code");
		response.msg = object.getString("msg");
		// Success follows the server's code, not the HTTP status; fastjson's getIntValue gives 0
		// for an absent code, so such a reply also counts as success.
		if (response.code == 0) {
			response.isSuccess = true;
		}
		if (object.containsKey("data")) {
			JSONObject data = object.getJSONObject("data");
			if (data != null && data.containsKey("evaluates")) {
				JSONArray jsonArray = data.getJSONArray("evaluates");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);

						// Fields are mapped crosswise: evaluatename goes to detail, evaluatecode
						// to hint, and evaluatecount, read as a string, to label; a missing key
						// leaves that field unset.
						LabeledText item = new LabeledText();
						if (obj.containsKey("evaluatename")) {
							item.setDetail(obj.getString("evaluatename"));
						}

						if (obj.containsKey("evaluatecode")) {
							item.setHint(obj.getString("evaluatecode"));
						}

						if (obj.containsKey("evaluatecount")) {
							item.setLabel(obj.getString("evaluatecount"));
						}
						response.getList().add(item);
					}

				}
			}
		}

		EventBus.getDefault().post(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		DoctorDetailEvaluateToalModel response = new DoctorDetailEvaluateToalModel();
		response.isSuccess = false;
		EventBus.getDefault().post(response);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("doctorid", doctorId);
		httpClient.post(buildUrl("get_evaluate_count"), params, this);
	}

}
