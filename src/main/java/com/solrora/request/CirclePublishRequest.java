/*
 * Publishes a circle post from values in the extras map and reacts to the parsed reply.
 * createProcess supplies CircleFoundPublishRequstProc, whose result arrives in onResponse. The
 * "tag" key changes three things: beforeRequest shows no progress dialog, sendRequest sends the
 * tag, and onResponse leaves the screen open after a successful post. Without a tag, a code of 0
 * finishes the hosting Activity 1200 ms after the message is shown.
 */
package com.solrora.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.solrora.mode.FeatureFlags;
import com.solrora.mode.PariseFoundModel;
import com.solrora.request.process.CircleFoundPublishRequstProc;
import com.solrora.request.process.ResponseHandler;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class CirclePublishRequest extends Request {

	private ProgressDialog progressDialog;
	private HashMap<String, Object> extras;


	public CirclePublishRequest(Context context, HashMap<String, Object> extras) {
		super(context);
		this.extras = extras;
		progressDialog = ProgressDialog.createDialog(context);
	}
	
	@Override
	protected void onResponse(FeatureFlags response) {
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		// The cast assumes the response handler from createProcess() yields a PariseFoundModel; any other
		// type throws ClassCastException here.
		PariseFoundModel model = (PariseFoundModel) response;
		DialogUtil.showMessage(context, model.msg);
		if (model.code == 0){
			 if(!extras.containsKey("tag")){
				 // new Handler() binds to the calling thread's Looper, so onResponse must run on a
				 // thread that has one, such as the main thread.
				 Handler handler = new Handler();
				    handler.postDelayed(new Runnable() {
				        public void run() {
				       // context must be an Activity when no tag is given; any other Context
				       // throws ClassCastException when the runnable fires.
				       Activity activity=(Activity)context;
					 activity.finish();
				        }
				    }, 1200);
			 }
			
	
		}
	}
	
	
	
	@Override
	protected void beforeRequest() {
		if(progressDialog!=null){
			if(!extras.containsKey("tag")){
				progressDialog.show();
			}
		}
	}

	@Override
	protected ResponseHandler createProcess() {
		return new CircleFoundPublishRequstProc(context);
	}

	@Override
	protected void sendRequest() {
		String url = buildUrl("main_circle_publish_url");
		RequestParams params = buildDiseaseParams();
		params.put("diseasename", PreferenceStore.getInstance(context).getString("diseasename", ""));
		// The map key is userCode while the parameter is usercode; imgNames and tag are optional,
		// and the other three keys are sent as the map holds them.
		params.put("usercode", extras.get("userCode"));
		params.put("createdate",extras.get("createdate"));
		params.put("content", extras.get("content"));
		if(extras.containsKey("imgNames")){
			params.put("imgNames", extras.get("imgNames"));
		}
		if(extras.containsKey("tag")){
			params.put("tag", extras.get("tag"));
		}
		
		httpClient.post(url, params, this);
		
	}

}
