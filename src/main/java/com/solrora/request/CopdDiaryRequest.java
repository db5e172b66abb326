/*
 * Fetches the diary entry for one date, copies each response field into a RecordCDPDModel and
 * mirrors most of them into PreferenceStore. beforeRequest shows the dialog, and both callbacks
 * dismiss it and post a RecordCDPDModel on the EventBus. On success with data, each mirrored key
 * is overwritten, either with the server value or, when the key is absent, with 0 or an empty
 * string. Values from an earlier date therefore do not remain. createtime, mood and bloodoxygen
 * are set on the model only and never stored.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.RecordCDPDModel;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 获取慢阻肺日记.
 * 
 *
 */
public class CopdDiaryRequest extends BaseRequest {

 private PreferenceStore preferences;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Only the "date" entry is read, in sendRequest; get returns null when the caller left it out.
	 */
	private HashMap<String, Object> queryParams;

	public CopdDiaryRequest(Context context, HashMap<String, Object> queryParams) {
		super(context);
		preferences = PreferenceStore.getInstance(context);
		this.progressDialog = ProgressDialog.createDialog(context);
		this.queryParams = queryParams;
	}

	@Override
	protected void beforeRequest() {
		if(progressDialog != null){
			progressDialog.show();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		System.out.println("responseString:"+responseString);
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		RecordCDPDModel model = new RecordCDPDModel();
		model.code = jsonObject.getIntValue("code");
		model.msg = jsonObject.getString("msg");
		JSONObject data = jsonObject.getJSONObject("data");
		if(data != null){
			// An empty data object marks the day as having no entry. Every containsKey check below
			// then fails, so each mirrored preference is reset to its default.
			if(data.size() == 0){
				model.copdDirary.setHaveDate(false);
			}else{
				model.copdDirary.setHaveDate(true);
			}

			// Example: data {"attacktime":2} stores 2 under attacktime and sets it on the model,
			// while the absent heartrate key resets heartrate to 0.
			if(data.containsKey("attacktime")){
				preferences.putInt("attacktime", data.getIntValue("attacktime"));
				model.copdDirary.setAttacktime(data.getIntValue("attacktime"));
			}else{
				preferences.putInt("attacktime", 0);
			}
			if(data.containsKey("createtime")){
				model.copdDirary.setCreatetime(data.getString("createtime"));
			}
			if(data.containsKey("inhospital")){
				preferences.putInt("inhospital", data.getIntValue("inhospital"));
				model.copdDirary.setInhospital(data.getIntValue("inhospital"));
			}else{
				preferences.putInt("inhospital", 0);
			}
			if(data.containsKey("mood")){
				model.copdDirary.setMood(data.getString("mood"));
			}
			// oxygencure is stored as a string, so its default is "0" rather than the int 0 used
			// for attacktime, inhospital and heartrate.
			if(data.containsKey("oxygencure")){
				preferences.putString("oxygencure", data.getString("oxygencure"));
				model.copdDirary.setOxygencure(data.getString("oxygencure"));
			}else{
				preferences.putString("oxygencure", "0");
			}
			if(data.containsKey("symptomrecord")){
				preferences.putString("symptomrecord",data.getString("symptomrecord"));
				model.copdDirary.setSymptomrecord(data.getString("symptomrecord"));
			}else{
				preferences.putString("symptomrecord","");
			}
			if (data.containsKey("heartrate")) {
				preferences.putInt("heartrate", data.getIntValue("heartrate"));
				model.copdDirary.setHeartrate(data.getIntValue("heartrate"));
			}else{
				preferences.putInt("heartrate",0);
			}
			if (data.containsKey("bloodoxygen")) {
				model.copdDirary.setBloodoxygen(data.getIntValue("bloodoxygen"));
			}
			// FEV1, FVC, the blood sugar and the blood pressure fields are kept as strings and
			// default to an empty string when absent.
			if (data.containsKey("FEV1")) {
				preferences.putString("FEV1", data.getString("FEV1"));
				model.copdDirary.setFEV1(data.getString("FEV1"));
			}else{
				preferences.putString("FEV1", "");
			}
			if (data.containsKey("FVC")) {
				preferences.putString("FVC", data.getString("FVC"));
				model.copdDirary.setFVC(data.getString("FVC"));
			}else{
				preferences.putString("FVC", "");
			}
			if (data.containsKey("bloodsugarfasting")) {
				preferences.putString("bloodsugarfasting", data.getString("bloodsugarfasting"));
				model.copdDirary.setBloodsugarfasting(data.getString("bloodsugarfasting"));
			}else{
				preferences.putString("bloodsugarfasting", "");
			}
			if (data.containsKey("bloodsugaraftereat")) {
				preferences.putString("bloodsugaraftereat", data.getString("bloodsugaraftereat"));
				model.copdDirary.setBloodsugaraftereat(data.getString("bloodsugaraftereat"));
			}else{
				preferences.putString("bloodsugaraftereat", "");
			}
			if (data.containsKey("bloodpressureheight")) {
				preferences.putString("bloodpressureheight", data.getString("bloodpressureheight"));
				model.copdDirary.setBloodpressureheight(data.getString("bloodpressureheight"));
			}else{
				preferences.putString("bloodpressureheight", "");
			}
			if (data.containsKey("bloodpressurelow")) {
				preferences.putString("bloodpressurelow", data.getString("bloodpressurelow"));
				model.copdDirary.setBloodpressurelow(data.getString("bloodpressurelow"));
			}else{
				preferences.putString("bloodpressurelow", "");
			}
		}
		// Posted even when data is null. In that case haveDate keeps the model's default and no
		// preference is written.
		EventBus.getDefault().post(model);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		// A failed fetch still posts an event, with isSuccess false and haveDate false.
		RecordCDPDModel model = new RecordCDPDModel();
		model.isSuccess = false;
		model.copdDirary.setHaveDate(false);
		EventBus.getDefault().post(model);
	}

	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = this.buildDiseaseParams();
		params.put("date", queryParams.get("date"));
		httpClient.post(buildUrl("url_page_getcopd"), params, this);
	}

}
