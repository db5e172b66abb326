/*
 * Publishes a medicine record with progress feedback. beforeRequest shows a progress dialog, and
 * sendRequest sends the user code, creation date, content and image names from the caller's map.
 * onResponse dismisses the dialog, shows the server's message and, on code 0, closes the screen.
 * Parsing is delegated to the DoctorRecordPublishRequstProc returned by createProcess.
 */
package com.solrora.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.solrora.mode.CircleFoundModel;
import com.solrora.mode.FeatureFlags;
import com.solrora.request.process.DoctorRecordPublishRequstProc;
import com.solrora.request.process.ResponseHandler;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class RightMedicineSaveRequest extends Request{
	private HashMap<String, Object> params;
	private ProgressDialog dialog;
	public RightMedicineSaveRequest(Context context,
			HashMap<String, Object> params) {
		super(context);
		this.params = params;
		dialog = ProgressDialog.createDialog(context);
	}

	@Override
	protected void onResponse(FeatureFlags data) {
		if(dialog != null){
			dialog.dismiss();
		}
		
		// The parsed data must be a CircleFoundModel, and the context must be an Activity for the
		// delayed finish below to work.
		CircleFoundModel model = (CircleFoundModel) data;
		DialogUtil.showMessage(context,  model.msg);
		if(model.code == 0){
			// A no-argument Handler binds to the current thread's Looper; the finish runs 1200 ms
			// later, so the message stays visible for that time first.
			Handler handler = new Handler() ;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					((Activity)context).finish();
				}
			}, 1200);
		}
	}
	@Override
	protected void beforeRequest() {
		if(dialog != null){
			dialog.show();
		}
	}
	@Override
	protected ResponseHandler createProcess() {
		 return new DoctorRecordPublishRequstProc(context);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		// The map key is userCode while the parameter sent is usercode.
		params.put("usercode", this.params.get("userCode"));
		params.put("createdate", this.params.get("createdate"));
		params.put("content", this.params.get("content"));
		params.put("imgNames", this.params.get("imgNames"));
		httpClient.post(buildUrl("right_medicine_save"), params, this);
	}
	
}
