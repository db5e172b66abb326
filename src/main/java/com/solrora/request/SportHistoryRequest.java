/*
 * Fetches a run of sport history records from a start date over HTTP and turns the JSON reply into
 * a SportHistoryRecordModel that is posted on the default EventBus. sendRequest posts the form and
 * passes this object as the response handler, so exactly one of onSuccess or onFailure then builds
 * and posts the model. Each model carries the requestType given at construction, so subscribers
 * can tell which request produced it. logout cancels this context's pending calls on the shared
 * client.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.SportHistoryRecord;
import com.solrora.dao.SportHistoryRecord.SportRecord2;
import com.solrora.mode.SportHistoryRecordModel;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class SportHistoryRequest extends BaseRequest {
	
	public static final int REQUEST_TYPE_ONE = 1;
	
	public static final int REQUEST_TYPE_TWO = 2;
	
	private String startDate;
	
	private int recordLength;
	/**
	 * Never interpreted here, only copied into every posted model; the three-argument constructor
	 * leaves it at 0.
	 */
	private int requestType;

	public SportHistoryRequest(Context context, String startDate, int recordLength) {
		super(context);
		this.startDate = startDate;
		this.recordLength = recordLength;
	}
	
	private String tag;

	public SportHistoryRequest(Context context, String startDate, int recordLength, int requestType) {
		super(context);
		this.startDate = startDate;
		this.recordLength = recordLength;
		this.requestType = requestType;
	}

	/**
	 * Subscribers still get one event per request; a failed call yields isSuccess false with no
	 * code, msg or records.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

		SportHistoryRecordModel sportHistoryRecordModel = new SportHistoryRecordModel();
		sportHistoryRecordModel.isSuccess = false;
		sportHistoryRecordModel.requestType = requestType;
		EventBus.getDefault().post(sportHistoryRecordModel);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		JSONObject json = JSONObject.parseObject(responseString);
		SportHistoryRecordModel sportHistoryRecordModel = new SportHistoryRecordModel();
		// isSuccess only reflects the HTTP outcome; the server's own result is in code and msg.
		sportHistoryRecordModel.isSuccess = true;
		sportHistoryRecordModel.code = json.getIntValue("code");
		sportHistoryRecordModel.msg = json.getString("msg");
		sportHistoryRecordModel.requestType = requestType;
		JSONObject data = json.getJSONObject("data");
		// If data is absent or lacks "record", sportHistoryRecords stays unset rather than empty;
		// for example {"code":0,"data":{}} posts code 0 with no records.
		if (data != null) {
			List<SportHistoryRecord> records = new ArrayList<SportHistoryRecord>();
			if (data.containsKey("record")) {
				JSONArray array = data.getJSONArray("record");
				for (int i = 0; i < array.size(); i++) {
					SportHistoryRecord record = new SportHistoryRecord();
					JSONObject obj = array.getJSONObject(i);
					record.setRecorddate(obj.getString("recorddate"));
					// A day with no "sportrecord" key is still added, with its records never set.
					if (obj.containsKey("sportrecord")) {

						List<SportRecord2> records2 = new ArrayList<SportRecord2>();
						JSONArray sportRecordArray = obj.getJSONArray("sportrecord");
						for (int j = 0; j < sportRecordArray.size(); j++) {
							// SportRecord2 is an inner class, so each entry needs an enclosing
							// instance; a new throwaway SportHistoryRecord is used, not the record
							// built above.
							SportRecord2 record2 = new SportHistoryRecord().new SportRecord2();
							JSONObject sportRecordObject = sportRecordArray.getJSONObject(j);
							// Each field is set only when its key is present, so missing keys
							// leave that field untouched.
							if (sportRecordObject.containsKey("recordtime")) {
								record2.setSportName(sportRecordObject.getString("recordtime"));
							}
							if (sportRecordObject.containsKey("sportname")) {
								record2.setStartTime(sportRecordObject.getString("sportname"));
							}
							if (sportRecordObject.containsKey("recordlength")) {
								record2.setEndTime(sportRecordObject.getString("recordlength"));
							}
							if (sportRecordObject.containsKey("sportsubcode")) {
								record2.setRemark(sportRecordObject.getString("sportsubcode"));
							}
							if (sportRecordObject.containsKey("sappraise")) {
								record2.setDuration(sportRecordObject.getIntValue("sappraise"));
							}
							records2.add(record2);
						}
						record.setRecords(records2);
					}
					records.add(record);
				}
				sportHistoryRecordModel.sportHistoryRecords = records;
			}

		}
		EventBus.getDefault().post(sportHistoryRecordModel);
	}

	/**
	 * Cancels every pending request tied to this context on httpClient, allowing running ones to
	 * be interrupted.
	 */
	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildPhoneParams();
		params.put("srartdate", startDate);
		params.put("recordlength", recordLength);
		// Passing this as the handler routes the reply to onSuccess or onFailure above.
		httpClient.post(buildLegacyUrl("ydjl"), params, this);
		System.out.println();
	}

}
