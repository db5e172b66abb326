/*
 * Loads vaccine data through the shared Request pipeline. sendRequest shows a progress dialog and
 * posts to the vaccine URL, and createProcess hands that same dialog to VaccineProcess, which
 * handles the reply on the worker thread.
 */
package com.solrora.request;

import android.app.Dialog;
import android.content.Context;

import com.solrora.request.process.ResponseHandler;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class VaccineRequest extends Request {

	/**
	 * Created once in the constructor and shared by every handler createProcess builds.
	 */
	private Dialog dialog;
	
	public VaccineRequest(Context context) {
		super(context);
		this.context = context;
		dialog = ProgressDialog.createDialog(context);
	}

	@Override
	protected ResponseHandler createProcess() {
		return new VaccineProcess(context, dialog);
	}

	private HashMap<String, Object> params;
	private int flag;


	@Override
	protected void sendRequest() {
		dialog.show();
		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("main_me_vaccine_url"),params, this);
	
	}

}
