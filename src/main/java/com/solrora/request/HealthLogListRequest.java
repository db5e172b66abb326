/*
 * Fetches one page of health-log records and publishes the parsed result on the default EventBus.
 * sendRequest posts phone parameters plus the caller's "start" offset and a fixed length of 10,
 * and the reply arrives in onSuccess or onFailure. Each entry of data.record becomes a HealthLog
 * holding a reformatted date and the SportRecord objects built from whichever keys are present.
 * Both callbacks copy the caller's "ishis" value into the posted model.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.CopdHealthLogModel;
import com.solrora.mode.SportRecord;
import com.solrora.util.DateUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**
 * 动态健康日志
 */
public class HealthLogListRequest extends BaseRequest {
	/**
	 * Read by both sendRequest and the callbacks; it must hold "start" and an Integer under
	 * "ishis".
	 */
	private HashMap<String, Object> arguments;

	public HealthLogListRequest(Context context, HashMap<String, Object> arguments) {
		super(context);
		this.arguments = arguments;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		System.out.print(responseString);
		CopdHealthLogModel copdHealthLogModel = new CopdHealthLogModel();
		// A value that is not an Integer fails this cast with ClassCastException before any
		// parsing.
		copdHealthLogModel.isHis = (Integer) arguments.get("ishis");
		JSONObject json = JSON.parseObject(responseString);
		// When parsing yields null, no event is posted at all.
		if (json != null) {
			copdHealthLogModel.code = json.getIntValue("code");
			copdHealthLogModel.msg = json.getString("msg");
			// A nonzero code leaves isSuccess at the model's default, yet the record list below is
			// still parsed and the model is still posted.
			if (copdHealthLogModel.code == 0) {
				copdHealthLogModel.isSuccess = true;
			}
			if (json.containsKey("data")) {
				JSONObject data = json.getJSONObject("data");
				if (data.containsKey("record")) {
					JSONArray healthLogArray = data.getJSONArray("record");
					for (int i = 0; i < healthLogArray.size(); i++) {
						JSONObject jsonObj = healthLogArray.getJSONObject(i);
						CopdHealthLogModel.HealthLog healthLog = new CopdHealthLogModel.HealthLog();
						if (jsonObj.containsKey("recorddate")) {
							healthLog.recordTime = jsonObj.getString("recorddate");
							// The raw recorddate string is replaced by the formatted one;
							// parseDate's result is divided by 1000 first, e.g. 1500000000000
							// becomes 1500000000.
							healthLog.recordTime = DateUtils.formatDateChinese(DateUtils.parseDate(healthLog.recordTime) / 1000);
						}
						if (jsonObj.containsKey("sportrecord")) {
							JSONArray sportRecordArray = jsonObj.getJSONArray("sportrecord");
							for (int j = 0; j < sportRecordArray.size(); j++) {
								SportRecord sportRecord = new SportRecord();
								JSONObject sportRecordObj = sportRecordArray.getJSONObject(j);
								if (sportRecordObj.containsKey("recordlength")) {
									sportRecord.setRecordlength(sportRecordObj.getString("recordlength"));
								}
								if (sportRecordObj.containsKey("recordtime")) {
									sportRecord.setRecordtime(sportRecordObj.getString("recordtime"));
								}
								if (sportRecordObj.containsKey("sappraise")) {
									// getIntValue turns a null value into 0.
									sportRecord.setSappraise(sportRecordObj.getIntValue("sappraise"));
								}
								if (sportRecordObj.containsKey("sportsubcode")) {
									sportRecord.setSportsubcode(sportRecordObj.getString("sportsubcode"));
								}
								if (sportRecordObj.containsKey("sporttype")) {
									sportRecord.setSporttype(sportRecordObj.getString("sporttype"));
								}
								if (sportRecordObj.containsKey("sportname")) {
									sportRecord.setSportname(sportRecordObj.getString("sportname"));
								}
								healthLog.sportRecords.add(sportRecord);
							}
						}
						copdHealthLogModel.list.add(healthLog);
					}
				}
			}
			// Posted whatever the code was, so subscribers must check isSuccess themselves.
			EventBus.getDefault().post(copdHealthLogModel);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		// The failure model carries no code, msg or records.
		CopdHealthLogModel copdHealthLogModel = new CopdHealthLogModel();
		copdHealthLogModel.isSuccess = false;
		copdHealthLogModel.isHis = (Integer) arguments.get("ishis");
		EventBus.getDefault().post(copdHealthLogModel);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (httpClient != null) {
			// Cancels every request this client holds for the context, interrupting any still
			// running.
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildPhoneParams();
		params.put("start", arguments.get("start"));
		// The page size is fixed at 10; only the offset comes from the caller.
		params.put("length", 10);
		httpClient.post(buildLegacyUrl("ydlslb"), params, this);
	}
}
