/*
 * Loads a page of drug-taking records for the device held by the application and posts them as a
 * DrugRecordModel on the default EventBus. sendRequest reads the device and medicine codes from
 * FeeDoctorApplication.getMonitorEquipmentData(), and takes the start offset from the caller's map
 * under index. onSuccess turns data.list into DrugRecord entries, each with a time and details.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.FeeDoctorApplication;
import com.solrora.mode.DrugRecord;
import com.solrora.mode.DrugRecordModel;
import com.solrora.mode.MonitorEquipmentData;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 获取用药记录列表
 *
 */
public class DrugRecordListRequest extends BaseRequest {

	/**
	 * Caller-supplied map; only its index entry is read, and it is sent as start.
	 */
	private HashMap<String, Object> params;

	public DrugRecordListRequest(Context context,
			HashMap<String, Object> params) {
		super(context);
		this.params = params;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {
		super.onSuccess(statusCode, headers, rawJsonData);

		DrugRecordModel response = new DrugRecordModel();
	
		JSONObject object = JSON.parseObject(rawJsonData);
		// isSuccess is set to true for any parsed reply, whatever code the server returned.
		response.isSuccess = true;
		response.code = object.getIntValue("code");
		response.msg = object.getString("msg");
		JSONObject data = object.getJSONObject("data");
		if(data != null){
			JSONArray jsonArray = data.getJSONArray("list");
			if (jsonArray != null) {
				int len = jsonArray.size();
				// An entry lacking time or details still gets a DrugRecord, with that field left
				// unset.
				for (int i = 0; i < len; i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					DrugRecord sign = new DrugRecord();
					if (obj.containsKey("time")) {
						sign.setTime(obj.getString("time"));
					}
					if (obj.containsKey("details")) {
						sign.setDetails(obj.getString("details"));
					}
					response.drugRecords.add(sign);
				}
			}
		}
	

		EventBus.getDefault().post(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		DrugRecordModel response = new DrugRecordModel();
		// The failure model is posted so subscribers hear when the request fails.
		JSONObject object = JSON.parseObject(responseString);
		// When the failure body is not a JSON object, the posted model keeps its defaults for
		// isSuccess, code and msg.
		if (object != null) {
			response.isSuccess = false;
			response.code = object.getIntValue("code");
			response.msg = object.getString("msg");
		}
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
		RequestParams rparams = buildDiseaseParams();
		// getMonitorEquipmentData() must return a non-null value before this request is sent,
		// since its codes are read directly.
		MonitorEquipmentData data = FeeDoctorApplication.getMonitorEquipmentData();
		rparams.put("start", params.get("index"));
		rparams.put("length", 10);
		rparams.put("devicecode", data.getDevicecode());
		rparams.put("medicinecode", data.getMedicinecode());
		httpClient.post(context, buildUrl("drugRecordList"), rparams,
				this);
	}

}
