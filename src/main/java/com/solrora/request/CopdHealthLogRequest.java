/*
 * Requests sport records from the legacy "ydjl" endpoint, starting at the date in filters with a
 * record length of 10, and posts the parsed CopdHealthLogModel on the default EventBus. Each
 * "record" entry becomes a HealthLog with a reformatted date and a list of SportRecord items. The
 * "ishis" filter is copied into the model on both success and failure so subscribers can tell
 * which list the result belongs to. onFinish cancels any requests still tied to the context once
 * the exchange ends.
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

public class CopdHealthLogRequest extends BaseRequest {
	private HashMap<String,Object> filters;
	
	public CopdHealthLogRequest(Context context,HashMap<String,Object> filters) {
		super(context);
		this.filters = filters;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		System.out.print(responseString);
		CopdHealthLogModel model = new CopdHealthLogModel();
		// filters must map "ishis" to an Integer; the same cast is repeated in onFailure.
		model.isHis = (Integer)filters.get("ishis");
		JSONObject obj = JSON.parseObject(responseString);
		if(obj!=null){
			model.code = obj.getIntValue("code");
			model.msg = obj.getString("msg");
			
			if(model.code==0){
				model.isSuccess = true;
			}
			if(obj.containsKey("data")){
				JSONObject objData =obj.getJSONObject("data");
				
				if(objData.containsKey("record")){
					
					JSONArray jobjList = objData.getJSONArray("record");
					for (int i = 0; i < jobjList.size(); i++) {
						JSONObject itemObj = jobjList.getJSONObject(i);
						CopdHealthLogModel.HealthLog item = new CopdHealthLogModel.HealthLog();
						if (itemObj.containsKey("recorddate")) {
							item.recordTime = itemObj.getString("recorddate");
							// parseDate yields milliseconds and formatDateChinese takes seconds,
							// hence the division: 1500000000000 ms becomes 1500000000 before
							// formatting, and the raw string is overwritten.
							long timestamp =DateUtils.parseDate(item.recordTime).longValue()/1000;
							item.recordTime = DateUtils.formatDateChinese(timestamp);
						}
						
						
						//parse sportrecord
						if (itemObj.containsKey("sportrecord")){
							JSONArray jobjSportList = itemObj.getJSONArray("sportrecord");
							// Each sport field is set only when its key is present, so absent keys
							// leave the SportRecord defaults.
							for (int j = 0; j < jobjSportList.size(); j++) {
								SportRecord sItem = new SportRecord();
								JSONObject spItemObj = jobjSportList.getJSONObject(j);
								if (spItemObj.containsKey("recordlength"))
									sItem.setRecordlength(spItemObj.getString("recordlength"));
								if (spItemObj.containsKey("recordtime"))
									sItem.setRecordtime(spItemObj.getString("recordtime"));
								if (spItemObj.containsKey("sappraise"))
									sItem.setSappraise(spItemObj.getIntValue("sappraise"));
								if (spItemObj.containsKey("sportsubcode"))
									sItem.setSportsubcode(spItemObj.getString("sportsubcode"));
								if (spItemObj.containsKey("sporttype"))
									sItem.setSporttype(spItemObj.getString("sporttype"));
								if (spItemObj.containsKey("sportname"))
									sItem.setSportname(spItemObj.getString("sportname"));
								item.sportRecords.add(sItem);
							}
							
						}
						model.list.add(item);
					}
				}
				// The post sits inside the data branch, so a reply that does not parse or has no
				// "data" posts no event.
				EventBus.getDefault().post(model);
			}
		}
	}
	

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		CopdHealthLogModel model = new CopdHealthLogModel();
		model.isSuccess = false;
		model.isHis = (Integer)filters.get("ishis");
		EventBus.getDefault().post(model);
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
		RequestParams params = buildPhoneParams();
		// The "srartdate" key is read from filters and sent under the same name.
		params.put("srartdate", filters.get("srartdate"));
		params.put("recordlength", 10);
		
		httpClient.post(buildLegacyUrl("ydjl"), params, this);
	}
}
