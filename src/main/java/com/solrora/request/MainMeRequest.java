package com.solrora.request;

import android.content.Context;

import com.solrora.mode.FeatureFlags;
import com.solrora.request.process.MainMeRequestProc;
import com.solrora.request.process.ResponseHandler;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

/**
 * Loads the user's "me" information from disease parameters, with MainMeRequestProc handling the
 * reply. A progress dialog is shown in beforeRequest and dismissed in onResponse once the base
 * class hands over the processed model.
 */
public class MainMeRequest extends Request{
	
	private ProgressDialog progressDialog;
	
	public MainMeRequest(Context context){
		super(context);
		progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		
		httpClient.post(buildUrl("main_me_info_url"), params, this);
	}

	@Override
	protected ResponseHandler createProcess() {
		return new MainMeRequestProc(context);
	}
	
	@Override
	protected void beforeRequest() {
		// Shown before sending, so the dialog stays up until onResponse runs.
		if(progressDialog!=null){
			progressDialog.show();
		}
	};
	
	@Override
	protected void onResponse(FeatureFlags responseModel) {
		// Dismisses the dialog whichever model arrives; the model itself is not inspected here.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
