/*
 * Uploads one finished sport session and posts a CommitSportDataModel on EventBus for either
 * outcome. Both constructors create a progress dialog that each callback dismisses. Parameters
 * start from buildPhoneParams and go to a legacy URL, with preId and sporttype taken from
 * FeeDoctorApplication rather than the constructor arguments. A failure posts isSuccess false with
 * no code or message. A success copies code and msg and, when present, data.sportsubcode. logout
 * cancels this client's requests for the context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.FeeDoctorApplication;
import com.solrora.mode.CommitSportDataModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

public class CommitSportRequest extends BaseRequest {
	private int category;
	private long startTime;
	private long duration;
	private ProgressDialog progressDialog;
	private String heartRateEnableTime;
	private long averageHeartRate;
	public CommitSportRequest(Context context, int category, long startTime, long duration,String heartRateEnableTime,long averageHeartRate) {	
		super(context);
		progressDialog = ProgressDialog.createDialog(context);
		this.category = category;
		this.startTime = startTime;
		this.duration = duration;
		this.heartRateEnableTime = heartRateEnableTime;
		this.averageHeartRate = averageHeartRate;
	}
	/**
	 * This constructor leaves heartRateEnableTime null and averageHeartRate 0, and sendRequest
	 * still sends both.
	 */
	public CommitSportRequest(Context context, int category, long startTime, long duration) {	
		super(context);
		progressDialog = ProgressDialog.createDialog(context);
		this.category = category;
		this.startTime = startTime;
		this.duration = duration;
	}


	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		CommitSportDataModel model = new CommitSportDataModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		CommitSportDataModel model = new CommitSportDataModel();
		// An empty body parses to null, which leaves code and msg unset but still posts the model.
		JSONObject js = JSON.parseObject(responseString);
		if(js!=null){
			model.code = js.getIntValue("code");
			model.msg = js.getString("msg");
			// Only code 0 marks success. For example, code 1 posts isSuccess false together with
			// the server's message.
			if(model.code == 0){
				model.isSuccess = true;
			}else{
				model.isSuccess = false;
			}
			
			JSONObject data = js.getJSONObject("data");
			if(data!=null){
				if(data.containsKey("sportsubcode")){
					model.setSportsubcode(data.getString("sportsubcode"));
				}
			}
		}
		System.out.println("adsfdf2");
		EventBus.getDefault().post(model);
	}
	
	/**
	 * Passing true to cancelRequests interrupts requests already running for this context as well
	 * as pending ones.
	 */
	public void logout(){
		if(httpClient!=null){
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		
		RequestParams params = buildPhoneParams();
		params.put("preId", FeeDoctorApplication.getProcessName());
		params.put("sporttype", FeeDoctorApplication.getReminderInterval());
		params.put("duration", duration);
		params.put("starttime", startTime);
		params.put("heartRateEnableTime", heartRateEnableTime);
		params.put("averageHeartRate", averageHeartRate);
		httpClient.post(buildLegacyUrl("commitSport"), params, this);
	}	
	
}
