/*
 * Reports that one scheduled medicine dose was taken by posting the medicine name and a timestamp
 * built from the state's date and usage time. On success the local UseMedicineState is set to
 * state 1 and saved through the ConsultationService from ServiceLocator, and a model with the
 * server's code and msg goes to the callback. On failure the callback gets a model with code 1 and
 * isSuccess false. The progress dialog is shown in beforeRequest and dismissed in both callbacks.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.UseMedicineSet;
import com.solrora.dao.UseMedicineState;
import com.solrora.dao.service.ConsultationService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.RecordUseMedicineModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 用药情况
 */
public class UseMedicineRequest extends BaseRequest {
	/**
	 * May be null; both callbacks check it before calling.
	 */
	private UseMedicineCallback callback;
	private ProgressDialog progressDialog;
	private UseMedicineSet useMedicineSet;
	private UseMedicineState useMedicineState;
	private ConsultationService service;

	/**
	 * Receives one result per completed request, whether it succeeded or failed.
	 */
	public interface UseMedicineCallback {
		void onResult(RecordUseMedicineModel model);
	}

	public UseMedicineRequest(Context context, UseMedicineCallback callback,
			UseMedicineState useMedicineState, UseMedicineSet useMedicineSet) {
		super(context);
		this.useMedicineState = useMedicineState;
		this.useMedicineSet = useMedicineSet;
		this.callback = callback;
		progressDialog = ProgressDialog.createDialog(context);
		// Looked up once at construction and used only after a successful post.
		service = (ConsultationService) ServiceLocator.getInstance()
				.getService(ConsultationService.class);

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable error) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		RecordUseMedicineModel model = new RecordUseMedicineModel();
		// Failure uses the fixed code 1 instead of parsing the body, so no server msg reaches the
		// callback.
		model.code = 1;
		model.isSuccess = false;
		if (callback != null) {
			callback.onResult(model);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// mark the local record as submitted
		useMedicineState.setState(1);
		// Stored before the response body is parsed, so the state is saved whatever code the
		// server returns.
		service.updateUseMedicineState(useMedicineState);
		JSONObject obJson = JSONObject.parseObject(responseString);
		RecordUseMedicineModel model = new RecordUseMedicineModel();
		model.code = obJson.getIntValue("code");
		model.msg = obJson.getString("msg");
		// Set for every HTTP success even when the server code is nonzero, so callers must also
		// check code.
		model.isSuccess = true;

		if (callback != null) {
			callback.onResult(model);
		}
	}

	@Override
	protected void beforeRequest() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	public void cancelRequests() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("drugName", useMedicineSet.getMedicineName());
		// The time is the date, a space, then the usage time, so date D and time T are sent as "D
		// T".
		params.put("time", useMedicineState.getCurrentDate() + " "
				+ useMedicineState.getUsetime());
		String url = buildUrl("main_record_disease_usemedicine_submit_url");
		httpClient.post(url, params, this);

	}

}
