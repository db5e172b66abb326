/*
 * Saves one taken-dose record for a prescribed drug and reports the outcome on EventBus as a
 * SaveDrugSuccessModel. beforeRequest shows a progress dialog. sendRequest copies five fields from
 * the caller's map onto the common disease parameters and posts them to the
 * SAVE_ADVICE_DRUG_RECORD path. The success or failure callback dismisses the dialog and posts the
 * model, and onFinish then cancels requests still registered for the context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.SaveDrugSuccessModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class SaveAdviceDrugRecordRequest extends BaseRequest {
	
	private ProgressDialog progressDialog;
	private HashMap<String , Object> params;
	
	public SaveAdviceDrugRecordRequest(Context context,HashMap<String, Object> params) {
		super(context);
		progressDialog = ProgressDialog.createDialog(context);
		this.params = params;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if(null != progressDialog){
			progressDialog.dismiss();
		}
		SaveDrugSuccessModel model = new SaveDrugSuccessModel();
		JSONObject jsonObject = JSON.parseObject(responseString);
		// Here isSuccess means only that the HTTP call succeeded. The server's code is copied into
		// the model, so subscribers have to check it themselves.
		model.isSuccess = true;
		// If the body does not parse to a JSON object, code and msg keep their defaults, but the
		// model is still posted.
		if(null != jsonObject){
		model.code = jsonObject.getIntValue("code");
		model.msg = jsonObject.getString("msg");}
		EventBus.getDefault().post(model);
		
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		if(null != progressDialog){
			progressDialog.dismiss();
		}
		SaveDrugSuccessModel model = new SaveDrugSuccessModel();
		// A failure body may carry the server's code and msg. When it does not, the model goes out
		// with isSuccess false and default fields.
		JSONObject jsonObject = JSON.parseObject(responseString);
		model.isSuccess = false;
		if(null !=jsonObject){
		model.code = jsonObject.getIntValue("code");
		model.msg = jsonObject.getString("msg");}
		EventBus.getDefault().post(model);
		
	}
	
	@Override
	public void onFinish() {
		super.onFinish();
		if(null != this.httpClient){
			// Cancels, with interruption allowed, any request the client still tracks for this
			// context.
			this.httpClient.cancelRequests(context,true);
		}
	}
	
	@Override
	protected void beforeRequest() {
		super.beforeRequest();
		if(null !=progressDialog){
			progressDialog.show();
		}
	}
	
	@Override
	protected void sendRequest() {
		
		RequestParams params = super.buildDiseaseParams();
		
		params.put("medicinename", this.params.get("medicinename"));
		params.put("actualtime", this.params.get("actualtime"));
		params.put("drugadviceid", this.params.get("drugadviceid"));
		params.put("actualdosage", this.params.get("actualdosage"));
		params.put("medicinecode", this.params.get("medicinecode"));
		this.httpClient.post(context, this.buildUrl(ApiUrls.SAVE_ADVICE_DRUG_RECORD), params, this);
	}
}
