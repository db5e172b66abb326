/*
 * Fetches the details and progress figures of the current sport and publishes them as a SportModel
 * on the default EventBus. sendRequest posts device parameters to the legacy getSportDetails
 * endpoint, with this object as the handler. onSuccess copies each present key into the model and
 * records its enable value in FeeDoctorApplication. onFailure posts a model marked unsuccessful,
 * and both callbacks dismiss the progress dialog first.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.FeeDoctorApplication;
import com.solrora.mode.SportModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class SportDetailsRequest extends BaseRequest {
	/**
	 * 显示加载状态进度条
	 */
	private ProgressDialog progressDialog;
	private String sportType;
	private String userCode;
	private int position;
	public SportDetailsRequest(Context context,String sportType,String userCode, int position) {
		super(context);
		 this.progressDialog = ProgressDialog.createDialog(context);
		 this.sportType=sportType;
		 this.userCode = userCode;
		 this.position =position;
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		SportModel sportModel=new SportModel();
		sportModel.isSuccess=false;
		EventBus.getDefault().post(sportModel);
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		SportModel sportModel=new SportModel();
		JSONObject jsonObject = JSON.parseObject(responseString);
		if(jsonObject != null){
			sportModel.code=jsonObject.getIntValue("code");
			sportModel.msg=jsonObject.getString("msg");
			// Here success means the server's code is 0, not just a completed HTTP call. A body
			// that fails to parse leaves every field at its default.
			sportModel.isSuccess=sportModel.code==0;
			JSONObject data = jsonObject.getJSONObject("data");
			if(data != null){
				// Each key is copied only if present, so missing figures keep SportModel's
				// defaults.
				if(data.containsKey("complatetimes")){
					sportModel.setComplatetimes(data.getIntValue("complatetimes"));
				}
					//预热
					if(data.containsKey("warmup")){
						sportModel.setWarmup(data.getIntValue("warmup"));
					}
					//静心
					if(data.containsKey("slowdown")){
						sportModel.setSlowdown(data.getIntValue("slowdown"));
					}
					if(data.containsKey("exintensity")){
						sportModel.setExintensity(data.getString("exintensity"));
					}
					if(data.containsKey("spo2")){
						sportModel.setSpo2(data.getString("spo2"));
					}
					if(data.containsKey("sportname")){
						sportModel.setSportname(data.getString("sportname"));
					}
					if(data.containsKey("tips")){
						sportModel.setTips(data.getString("tips"));
					}
					if(data.containsKey("othercomplate")){
						sportModel.setOthercomplate(data.getIntValue("othercomplate"));
					}
					if(data.containsKey("warmup")){
						sportModel.setWarmup(data.getIntValue("warmup"));
					}
					if(data.containsKey("enable")){
						sportModel.setEnable(data.getIntValue("enable"));
					}
					if(data.containsKey("duration")){
						sportModel.setDuration(data.getIntValue("duration"));
					}
					if(data.containsKey("otherusers")){
						sportModel.setOtherusers(data.getString("otherusers"));
					}
					if(data.containsKey("anhelation")){
						sportModel.setAnhelation(data.getString("anhelation"));
					}
					if(data.containsKey("surplustime")){
						sportModel.setSurplustime(data.getIntValue("surplustime"));
					}
					if(data.containsKey("bxlf")){
						sportModel.setBxlf(data.getIntValue("bxlf"));
					}
					// If both bptipbptip and bptip exist, bptip wins because it is set last.
					if(data.containsKey("bptipbptip")){
						sportModel.setBptip(data.getString("bptipbptip"));
					}
					if(data.containsKey("bptip")){
						sportModel.setBptip(data.getString("bptip"));
					}
					// The detailimageurl value is stored through setBannerimageurl.
					if(data.containsKey("detailimageurl")){
						sportModel.setBannerimageurl(data.getString("detailimageurl"));
					}
					// Application state is updated only when data exists. Without an enable key,
					// it takes whatever default getEnable returns.
					FeeDoctorApplication.setPendingState(sportModel.getEnable());
			}
		}
		// Posted for both parsed and unparsed bodies, so subscribers must check isSuccess.
		EventBus.getDefault().post(sportModel);
	}
	/**
	 * Cancels every request that httpClient issued for this context, interrupting any still
	 * running.
	 */
	public void logout(){
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}
	@Override
	protected void sendRequest() {
		RequestParams requestParams = buildPhoneParams();
		requestParams.put("preId",FeeDoctorApplication.getProcessName());
		requestParams.put("sporttype",FeeDoctorApplication.getReminderInterval());
		httpClient.post(buildLegacyUrl("getSportDetails"), requestParams, this);
	}

}
