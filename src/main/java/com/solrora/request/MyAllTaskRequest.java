/*
 * Loads all of the user's tasks with disease parameters and posts a MyProjectModel on the
 * EventBus. On success each element of "data.list" becomes a MyProject, in list order. isSuccess
 * is set by whether a "data" object is present, not by code, and code and msg are copied first
 * either way. A failure posts a model with isSuccess false and no code or msg.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.MyProject;
import com.solrora.mode.MyProjectModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

public class MyAllTaskRequest extends BaseRequest {

	private Context mContext;

	public MyAllTaskRequest(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("my_all_task"), params, this);
	}

	@Override
	public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		MyProjectModel model = new MyProjectModel();
		model.code = jsonObject.getIntValue("code");
		model.msg = jsonObject.getString("msg");
		JSONObject jsonObj = jsonObject.getJSONObject("data");
		if (jsonObj != null) {
			// Success depends on "data" being an object, so a non-zero code with data still counts
			// as success.
			model.isSuccess = true;
			if (jsonObj.containsKey("list")) {
				JSONArray array = jsonObj.getJSONArray("list");
				for (int j = 0; j < array.size(); j++) {
					JSONObject tmp = array.getJSONObject(j);
					MyProject myProject = new MyProject();
					// These fields are read without presence checks; getString and getInteger
					// return null for absent keys, and each element is added whatever it holds.
					myProject.setSumdays(tmp.getInteger("sumdays"));
					myProject.setTaskdes(tmp.getString("taskdes"));
					myProject.setTaskinfo(tmp.getString("taskinfo"));
					myProject.setTaskname(tmp.getString("taskname"));
					myProject.setNotaskimage(tmp.getString("notaskimage"));
					myProject.setType(tmp.getInteger("type"));
					myProject.setIscoustom(tmp.getInteger("iscoustom"));
					myProject.setStartdate(tmp.getString("startdate"));
					myProject.setTaskid(tmp.getInteger("taskid"));
					myProject.setBannerimage(tmp.getString("bannerimage"));
					model.myTasks.add(myProject);
				}
			}
		}
		// Without "data" the model is posted unsuccessful, with the server's code and message.
		EventBus.getDefault().post(model);
	}

	@Override
	public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		// The superclass handles the failure first; the model has no code or msg to show.
		MyProjectModel model = new MyProjectModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

	public void logout() {
		// Cancels requests tracked for the stored context; does nothing when there is no client.
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}
}
