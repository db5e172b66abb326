/*
 * Fetches the entries of one task over a span of sumDays days from startDate and posts a
 * MyTaskDetailModel on EventBus from both callbacks. On success each element of data.list becomes
 * a MyTask appended to the model's myTasks list in server order. On failure an empty model is
 * posted.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.MyTask;
import com.solrora.mode.MyTaskDetailModel;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class MyTaskDetailRequest extends BaseRequest{
	private long taskId;
	private String startDate;
	private int sumDays;
	/**
	 * Holds the same Context that is passed to super; logout cancels requests by it.
	 */
	private Context context;
	public MyTaskDetailRequest(Context context,long taskId,String startDate,int sumDays) {
		super(context);
		this.context = context;
		this.taskId = taskId;
		this.startDate = startDate;
		this.sumDays = sumDays;
	}
	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("taskid", taskId);
		params.put("startdate", startDate);
		params.put("sumdays", sumDays);
		// taskid, startdate and sumdays are sent exactly as the caller gave them.
		httpClient.post(buildUrl("my_task_detail"), params, this);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		MyTaskDetailModel myTaskDetailModel = new MyTaskDetailModel();
		myTaskDetailModel.isSuccess = true;
		myTaskDetailModel.code = jsonObject.getInteger("code");
		myTaskDetailModel.msg = jsonObject.getString("msg");
		JSONObject jsonData = jsonObject.getJSONObject("data");
		// With no data or no list, no tasks are added, but the event is still posted below.
		if(jsonData != null) {
			if(jsonData.getJSONArray("list") != null) {
				JSONArray jsonArray = jsonData.getJSONArray("list");
				for(int i=0;i<jsonArray.size();i++) {
					JSONObject tmp = jsonArray.getJSONObject(i);
					MyTask myTask = new MyTask();
					myTask.setTitle(tmp.getString("title"));
					myTask.setApptype(tmp.getInteger("apptype"));
					myTask.setContent(tmp.getString("content"));
					myTask.setImgurl(tmp.getString("imgurl"));

					myTask.setIsover(tmp.getInteger("isover"));
					myTask.setTaskdetailid(tmp.getInteger("taskdetailid"));
					//容错处理
					if(tmp.containsKey("endtime")) {
						myTask.setEndtime(tmp.getString("endtime"));
					}
					
					myTaskDetailModel.myTasks.add(myTask);
				}
			}
		}
		EventBus.getDefault().post(myTaskDetailModel);
		
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		MyTaskDetailModel myTaskDetailModel = new MyTaskDetailModel();
		// The failure event has isSuccess false, so subscribers can tell it apart by that flag.
		myTaskDetailModel.isSuccess = false;
		EventBus.getDefault().post(myTaskDetailModel);
	}
	/**
	 * Cancels every request tied to the stored context, interrupting running ones.
	 */
	public void logout(){
		if(httpClient != null){
			httpClient.cancelRequests(context, true);
		}
	}

}
