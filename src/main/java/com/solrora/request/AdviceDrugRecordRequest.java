/*
 * Requests the medication record for one date and turns the reply into an AdviceDrugRecordModel
 * posted on the default EventBus. sendRequest adds the "recorddate" entry from the constructor map
 * to the shared parameters. onSuccess flattens two reply arrays into the single adviceDrugs list:
 * planned doses from "list" get type 0 and device entries from "devicelist" get type 1, so
 * subscribers must check type rather than list position. onFailure posts a model marked
 * unsuccessful, and onCancel drops pending HTTP calls tied to the context.
 */
package com.solrora.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.AdviceDrug;
import com.solrora.mode.AdviceDrugRecordModel;
import com.solrora.widget.calendar.StringUtils;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class AdviceDrugRecordRequest extends BaseRequest {
	/**
	 * Caller-supplied request values; only the "recorddate" entry is read, in sendRequest.
	 */
	private HashMap<String, Object> params;

	public AdviceDrugRecordRequest(Context context, HashMap<String, Object> params) {
		super(context);
		this.params=params;
	}

	/**
	 * isSuccess is set before "code" is read, so it means the HTTP call completed, not that the
	 * server's code reports success. The event is posted only when "data" is present, so a reply
	 * without it produces no event.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		AdviceDrugRecordModel model = new AdviceDrugRecordModel();
		JSONObject jsonObject =JSON.parseObject(responseString);
		model.isSuccess = true;
		model.code = jsonObject.getIntValue("code");
		model.msg = jsonObject.getString("msg");
		JSONObject data = jsonObject.getJSONObject("data");
		if (data != null) {
			if (data.containsKey("list")) {
				JSONArray array = data.getJSONArray("list");
				if(array != null && array.size() > 0){
					int count = array.size();
					for (int i = 0; i < count; i++) {
						JSONObject adviceDrugObject = array.getJSONObject(i);
						AdviceDrug apiAdviceDrug = new AdviceDrug();
						apiAdviceDrug.setType(0);
						// Each optional field is copied only when its key exists; otherwise the
						// AdviceDrug keeps its default.
						if (adviceDrugObject.containsKey("ishistory")) {
							apiAdviceDrug.setIshistory(adviceDrugObject.getString("ishistory"));
						}
						if (adviceDrugObject.containsKey("actualdosage")) {
							apiAdviceDrug.setActualdosage(adviceDrugObject.getString("actualdosage"));
						}
						if (adviceDrugObject.containsKey("actualtime")) {
							apiAdviceDrug.setActualtime(adviceDrugObject.getString("actualtime"));
						}
						if (adviceDrugObject.containsKey("drugadviceid")) {
							apiAdviceDrug.setDrugadviceid(adviceDrugObject.getString("drugadviceid"));
						}
						if (adviceDrugObject.containsKey("drugunitname")) {
							apiAdviceDrug.setDrugunitname(adviceDrugObject.getString("drugunitname"));
						}
						if (adviceDrugObject.containsKey("haveused")) {
							// Two flags come from one value. currentState is 0 only for "0" and 1
							// for anything else, including null. haveused is true only for "1". A
							// value such as "2" therefore gives state 1 with haveused false.
							if ("0".equals(adviceDrugObject.getString("haveused"))) {//未服药
								apiAdviceDrug.setCurrentState(0);
							} else {// 已服药
								apiAdviceDrug.setCurrentState(1);
								
							}
							
							apiAdviceDrug.setHaveused("1".equals(adviceDrugObject.getString("haveused")));
						}
						if (adviceDrugObject.containsKey("medicinecode")) {
							apiAdviceDrug.setMedicinecode(adviceDrugObject.getString("medicinecode"));
						}
						if (adviceDrugObject.containsKey("medicinename")) {
							apiAdviceDrug.setMedicinename(adviceDrugObject.getString("medicinename"));
						}
						if (adviceDrugObject.containsKey("plancount")) {
							apiAdviceDrug.setPlancount(adviceDrugObject.getString("plancount"));
						}
						if (adviceDrugObject.containsKey("plantime")) {
							String plantime=adviceDrugObject.getString("plantime");
							// keep only the trailing time part
							if(!StringUtils.isEmpty(plantime)){
							// The last five characters are kept, so a value ending in "08:30"
							// becomes "08:30". Empty or null values are stored unchanged.
							plantime=plantime.substring(plantime.length()-5,plantime.length());
							}
							apiAdviceDrug.setPlantime(plantime);
						}
						
						// Planned doses are appended in server order before any device entries.
						model.adviceDrugs.add(apiAdviceDrug);
					}
				}
			}
		
			if (data.containsKey("devicelist")) {
				JSONArray array = data.getJSONArray("devicelist");
				if(array != null && array.size() > 0){
					int count = array.size();
					for (int i = 0; i < count; i++) {
						JSONObject deviceObject = array.getJSONObject(i);
						AdviceDrug apiAdviceDrug = new AdviceDrug();
						// Device entries reuse AdviceDrug with type 1 and fill only the device
						// fields.
						apiAdviceDrug.setType(1);
						if (deviceObject.containsKey("devicemedicinename")) {
							apiAdviceDrug.setDevicemedicinename(deviceObject.getString("devicemedicinename"));
						}
						if (deviceObject.containsKey("deviceactualtime")) {
							apiAdviceDrug.setDeviceactualtime(deviceObject.getString("deviceactualtime"));
						}
						if (deviceObject.containsKey("deviceactualdetail")) {
							apiAdviceDrug.setDeviceactualdetail(deviceObject.getString("deviceactualdetail"));
						}
						model.adviceDrugs.add(apiAdviceDrug);
					}
				}
			}
			
			EventBus.getDefault().post(model);
		}
	}

	/**
	 * Nothing is posted when the body is null or empty, so subscribers get no event for such
	 * failures. Otherwise the model carries isSuccess false, plus code and msg when the body
	 * parses to an object.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		AdviceDrugRecordModel model=new AdviceDrugRecordModel();
		if(TextUtils.isEmpty(responseString))return ;
		JSONObject jsonObject=JSON.parseObject(responseString);
		model.isSuccess = false;
		if(jsonObject != null){
			 model.code=jsonObject.getIntValue("code");
			 model.msg=jsonObject.getString("msg");
		}
		EventBus.getDefault().post(model);
	}

	@Override
	public void onCancel() {
		super.onCancel();
		if (httpClient != null) {
			// cancelRequests drops every pending call the client has tied to this context; the
			// true flag also interrupts calls already running.
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		// buildDiseaseParams supplies the shared parameters. The constructor map is expected to
		// hold "recorddate", whose value is sent under that key.
		RequestParams params=buildDiseaseParams();
		params.put("recorddate",this.params.get("recorddate"));
		httpClient.post(context,  buildUrl("adviceDrugRecord"),params, this);
	}
}
