/*
 * Deletes a prescribed medication by its code and reports the result as a
 * PrescribedMedicationDeletModel on the default EventBus. beforeRequest shows a progress dialog,
 * sendRequest posts the code, and each callback closes the dialog before posting. The success path
 * sets isSuccess only for response code 0, and the failure path copies code and msg only when the
 * body parses.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.PrescribedMedicationDeletModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

public class DeletePrescribedMedicationRequest extends BaseRequest{

	private String prescribedCode;

	private ProgressDialog progressDialog;

	Context requestContext;

	public static String startKey = "start";
	public DeletePrescribedMedicationRequest(Context context,String prescribedCode) {
		super(context);
		this.requestContext=context;
		progressDialog = ProgressDialog.createDialog(requestContext);
		this.prescribedCode=prescribedCode;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {
		super.onFailure(statusCode, headers, result, throwable);
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		PrescribedMedicationDeletModel model = new PrescribedMedicationDeletModel();
     	// fastjson returns null for a null or empty body. The check then leaves code and msg at
     	// their defaults instead of throwing.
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
		PrescribedMedicationDeletModel model= new PrescribedMedicationDeletModel();

		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
		// An HTTP success alone is not enough. For example, code 1 posts the model with the server
		// msg but leaves isSuccess false.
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
		params.put("prescribedcode",prescribedCode);
		httpClient.post(buildUrl("deletPrescribedDetail"), params, this);
	}

}
