/*
 * Sends a sport-appraisal form to the legacy "arraiseSport" endpoint and reports the outcome by
 * posting an AppraiseSportModel on the default EventBus. sendRequest chooses which model fields go
 * into the form by actionType. onSuccess parses the JSON reply into a fresh model. onFailure posts
 * a model marked unsuccessful, so subscribers hear back on both paths. Both callbacks dismiss the
 * progress dialog created in the constructor.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.AppraiseSportModel;
import com.solrora.util.CommonUtils;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * <p>Description:   评估运动</p>
 */
public class AppraiseSportRequest extends BaseRequest {
	
	private ProgressDialog progressDialog;
	private String subCodeUnused;
	private String sportCodeUnused;
	private long startTimeUnused;
	private long endTimeUnused;
	/**请求类型*/
	private int actionType;
	
	/**
	 * Supplies the form values read in sendRequest; it is never the object posted back to
	 * subscribers.
	 */
	private AppraiseSportModel model;

	public AppraiseSportRequest(Context context,AppraiseSportModel model,int type) {
		super(context);
		progressDialog=ProgressDialog.createDialog(context);
		this.model=model;
		// actionType selects the form fields. Types 1 and 10–12 send patientspo2 (only when
		// non-empty), anhelation and exhaustion. Types 2–4 send only anhelation and exhaustion.
		// Any other value adds nothing beyond the phone parameters and sportsubcode.
		actionType=type;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if(progressDialog!=null) progressDialog.dismiss();
		// The failure event is a new model with only isSuccess false, so subscribers get no server
		// code or message on this path.
		AppraiseSportModel appraiseSportModel=new AppraiseSportModel();
		appraiseSportModel.isSuccess=false;
		EventBus.getDefault().post(appraiseSportModel);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String result) {
		super.onSuccess(statusCode, headers, result);
		if(progressDialog!=null) progressDialog.dismiss();
		AppraiseSportModel appraiseSportModel=new AppraiseSportModel();
		JSONObject jsonObject=JSON.parseObject(result);
		if(jsonObject!=null){
			appraiseSportModel.code=jsonObject.getIntValue("code");
			appraiseSportModel.msg=jsonObject.getString("msg");
			// Success follows the server's code field, where 0 means success; getIntValue reads a
			// missing code as 0, so a reply without code also counts as success.
			appraiseSportModel.isSuccess=appraiseSportModel.code==0;
			JSONObject data;
			data = jsonObject.getJSONObject("data");
			if(data!=null){
				// Only sportsubcode is copied out of data; other keys in data are ignored.
				if(data.containsKey("sportsubcode")) appraiseSportModel.setSportsubcode(data.getString("sportsubcode")); 
			 }
			  EventBus.getDefault().post(appraiseSportModel);
		 }else {
				// A null parse result still produces an event, carrying a model with default
				// fields.
				EventBus.getDefault().post(appraiseSportModel);
		}
	}
	
	
	
	public void logout(){
		// Cancels every pending request for this context, interrupting ones already in flight.
		if(httpClient!=null) httpClient.cancelRequests(context,true);
	}
	
	
	@Override
	protected void sendRequest() {
		 RequestParams params=buildPhoneParams();
		 if(actionType==1 ) {
		    if(CommonUtils.StringUtils.isNotEmpty(model.getPatientspo2())) params.put("patientspo2", model.getPatientspo2());
			params.put("anhelation", model.getAnhelation());
			params.put("exhaustion", model.getExhaustion());
		 }
		 if(actionType==10 || actionType==11 
				 || actionType==12) {
		    if(CommonUtils.StringUtils.isNotEmpty(model.getPatientspo2())) params.put("patientspo2", model.getPatientspo2());
			params.put("anhelation", model.getAnhelation());
			params.put("exhaustion", model.getExhaustion());
		 }
		
		if(actionType==2 || actionType==3 || actionType==4) {
			params.put("anhelation", model.getAnhelation());
			params.put("exhaustion", model.getExhaustion());
		 }
		
		// sportsubcode is sent for every actionType.
		params.put("sportsubcode", model.getSportsubcode());
		httpClient.post(buildLegacyUrl("arraiseSport"), params, this);
	}
}
