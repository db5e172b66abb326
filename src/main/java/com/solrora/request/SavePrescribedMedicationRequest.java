/*
 * Saves one prescribed medication entry from a map filled by the caller and posts a
 * PrescribedMedicationSaveModel on the default EventBus. beforeRequest shows a progress dialog,
 * and both callbacks dismiss it. Success sets isSuccess only for code 0, and failure copies code
 * and msg when the body parses.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

public class SavePrescribedMedicationRequest extends BaseRequest{

	private String reserved;

	/**
	 * sendRequest casts the values to String, so each value present must be a String or a
	 * ClassCastException is thrown.
	 */
	private HashMap<String,Object> prescribedData;

	private ProgressDialog progressDialog;

	Context requestContext;

	public static String startKey = "start";
	public SavePrescribedMedicationRequest(Context context,HashMap<String,Object> prescribed) {
		super(context);

		this.requestContext=context;

		this.prescribedData=prescribed;

		progressDialog = ProgressDialog.createDialog(requestContext);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {
		super.onFailure(statusCode, headers, result, throwable);
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		PrescribedMedicationSaveModel model = new PrescribedMedicationSaveModel();
     	// A null or empty body parses to null, so the model is posted with its default code and
     	// msg.
     	JSONObject object = JSON.parseObject(result);
		if(object != null){
			model.code = object.getIntValue("code");
			model.msg = object.getString("msg");
		}

		EventBus.getDefault().post(model);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String result) {
		super.onSuccess(statusCode, headers, result);
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		JSONObject object = JSONObject.parseObject(result);
		PrescribedMedicationSaveModel model= new PrescribedMedicationSaveModel();

		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
		// Any non-zero code, for example 3, leaves isSuccess false while msg is still passed on.
		if(model.code==0){
			model.isSuccess=true;
		}
		EventBus.getDefault().post(model);
	}

	@Override
	protected void beforeRequest() {
		progressDialog.show();
	}


	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(requestContext, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("prescribedcode", (String) prescribedData.get("prescribedcode"));
		params.put("medicinecode", (String) prescribedData.get("medicinecode"));
		// medicinename is the only optional key. When it is missing it is left out instead of
		// being sent.
		if (prescribedData.containsKey("medicinename")) {
			params.put("medicinename", (String) prescribedData.get("medicinename"));
		}
		params.put("asneed", (String) prescribedData.get("asneed"));

		// dosage and reminder settings are only sent when the medicine is not taken as needed
		if (!"1".equals((String) prescribedData.get("asneed"))) {
			params.put("notitime", (String) prescribedData.get("notitime"));
			params.put("dosage", (String) prescribedData.get("dosage"));
			params.put("drugunitcode", (String) prescribedData.get("drugunitcode"));
			params.put("noti", (String) prescribedData.get("noti"));
		}
		httpClient.post(buildUrl("savePrescribedDetail"), params, this);
	}

}
