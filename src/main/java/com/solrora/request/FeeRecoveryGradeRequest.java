/*
 * Fetches rehabilitation grade data and broadcasts the outcome on the default EventBus as a
 * FeeRecoveryGradeModel. sendRequest posts phone parameters with this object as the response
 * handler, so the reply arrives in onSuccess or onFailure. Both paths post a model, and isSuccess
 * tells subscribers which path ran.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.FeeRecoveryGrade;
import com.solrora.mode.FeeRecoveryGradeModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**
 * 康复等级
 */
public class FeeRecoveryGradeRequest extends BaseRequest {

	private ProgressDialog progressDialog;
	private String pageKey;

	public FeeRecoveryGradeRequest(Context context, String pageKey) {
		super(context);
		this.pageKey = pageKey;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable error) {
		// Failure posts a model with only isSuccess set, so subscribers get an event even when no
		// JSON is available.
		FeeRecoveryGradeModel model = new FeeRecoveryGradeModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		JSONObject obJson = JSONObject.parseObject(responseString);
		FeeRecoveryGradeModel model = new FeeRecoveryGradeModel();
		model.isSuccess = true;
		model.code = obJson.getIntValue("code");
		model.msg = obJson.getString("msg");
		// Each data field is copied only when its key is present, so a missing key leaves the
		// model's default value in place.
		JSONObject dataobj = obJson.getJSONObject("data");
		if (dataobj != null) {
			if (dataobj.containsKey("currentkfurl")) {
				model.currentkfurl = dataobj.getString("currentkfurl");
			}
			if (dataobj.containsKey("patientlevel")) {
				model.patientlevel = dataobj.getIntValue("patientlevel");
			}
			if (dataobj.containsKey("kfrecordlist")) {
				JSONArray kfrecordlist = dataobj.getJSONArray("kfrecordlist");
				List<FeeRecoveryGrade> list = new ArrayList<FeeRecoveryGrade>();
				// Records keep the server's array order, and a record lacking a key keeps that
				// grade field at its default.
				for (int i = 0; i < kfrecordlist.size(); i++) {
					JSONObject recordobj = kfrecordlist.getJSONObject(i);
					FeeRecoveryGrade grade = new FeeRecoveryGrade();
					if (recordobj.containsKey("beinlevelpeople")) {
						grade.setBeinlevelpeople(recordobj
								.getIntValue("beinlevelpeople"));
					}
					if (recordobj.containsKey("kflevel")) {
						grade.setKflevel(recordobj.getIntValue("kflevel"));
					}
					if (recordobj.containsKey("reachlevelcondition")) {
						grade.setReachlevelcondition(recordobj
								.getIntValue("reachlevelcondition"));
					}
					if (recordobj.containsKey("reachleveltime")) {
						grade.setReachleveltime(recordobj
								.getString("reachleveltime"));
					}
					list.add(grade);
				}
				model.list = list;
			}
		}
		// Posted even when data is absent, so success events may carry only code and msg.
		EventBus.getDefault().post(model);
	}

	public void cancelRequests() {
		if (httpClient != null) {
			// Cancels every request tied to this context; true lets loopj interrupt ones already
			// running.
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildPhoneParams();
		String url = buildLegacyUrl("class");
		// Passing this as the handler routes the reply back to onSuccess or onFailure above.
		httpClient.post(url, params, this);
		System.out.println();
	}

}
