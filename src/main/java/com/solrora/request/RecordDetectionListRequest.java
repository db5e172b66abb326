/*
 * Fetches detection history for a date and keeps the RecordService copy in step with it. On
 * success each element of data.list becomes a RecordDetection stamped with the session user id. A
 * non-empty list replaces the stored detections and is added to the posted model. On failure the
 * model is filled from the stored detections for the same date, with isSuccess false. Either path
 * posts a RecordDetectionModel.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.dao.RecordDetection;
import com.solrora.dao.service.RecordService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.RecordDetectionModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 获取历史检测数据.
 * 
 *
 */
public class RecordDetectionListRequest extends BaseRequest {

	private String date;
	private RecordService detectionService;

	public RecordDetectionListRequest(Context context, String date) {
		super(context);
		this.date = date;
		this.detectionService = (RecordService) ServiceLocator.getInstance()
				.getService(RecordService.class);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		RecordDetectionModel model = new RecordDetectionModel();
		model.isSuccess = false;
		// The fallback reads the locally stored detections for date, so subscribers still get a
		// list when the network call fails.
		model.detections = this.detectionService.searchDetections(date);
		EventBus.getDefault().post(model);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		String userId = UserSession.getUserId();
		JSONObject object = JSONObject.parseObject(responseString);
		RecordDetectionModel model = new RecordDetectionModel();
		model.isSuccess = true;
		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
		
		JSONObject json = object.getJSONObject("data");
		if (json != null) {
			if (json.containsKey("list")) {
				JSONArray array = json.getJSONArray("list");
				ArrayList<RecordDetection> dList = new ArrayList<RecordDetection>();
				for (int i = 0; i < array.size(); i++) {
					RecordDetection detection = new RecordDetection();
					JSONObject singleObject = array.getJSONObject(i);
					// Integer fields such as score and checktype default to 0 when absent, through
					// getIntValue.
					detection.setId(singleObject.getLong("id"));
					detection.setDatetime(singleObject.getString("createtime"));
					detection.setScore(singleObject.getIntValue("score"));
					detection.setResulttitle(singleObject
							.getString("resulttitle"));
					detection.setResultdesc(singleObject
							.getString("resultdesc"));
					detection.setUsercode(singleObject.getString("usercode"));
					detection.setChecktype(singleObject.getIntValue("checktype"));
					// userId is the session user, stored next to the usercode the server returns.
					detection.setUserId(userId);
					detection.setYear(singleObject.getString("year"));
					
					dList.add(detection);
				}

				// An empty list leaves the store untouched and adds nothing to detections, while
				// isSuccess stays true.
				if (dList.size() > 0) {
					// clearDetections runs before insertDetections, so this response's rows
					// replace what was stored rather than being added to it.
					this.detectionService.clearDetections();
					this.detectionService
							.insertDetections(dList);
					model.detections.addAll(dList);
				}
			}
		}
		EventBus.getDefault().post(model);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = this.buildDiseaseParams();
		params.put("createdate", date);
		httpClient.post(buildUrl("main_record_detection_list_url"),
				params, this);
	}

}
