/*
 * Loads one page of circle posts, ten at a time starting at offset start, for the disease name
 * stored in preferences. createProcess picks the response handler. With a user code it returns
 * MyPublishedProcess and sends that code as usercode; otherwise CircleFoundProcess reads the
 * general list. pullType is not sent and only goes to the chosen handler.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.CircleFoundProcess;
import com.solrora.request.process.MyPublishedProcess;
import com.solrora.request.process.ResponseHandler;
import com.solrora.util.PreferenceStore;
import com.loopj.android.http.RequestParams;

public class CircleFoundListRequest extends Request {

	private int start;
	private String pullType;
	private String userCode;

	public CircleFoundListRequest(Context context,int start,String pullType,String userCode){
		super(context);
		this.start=start;
		this.pullType=pullType;
		this.userCode=userCode;
	}

	@Override
	protected ResponseHandler createProcess() {
		// a user code means the list of that user's own posts
		if(userCode!=null){
			return new MyPublishedProcess(context,pullType,start);
		}else{
			return new CircleFoundProcess(context,pullType,start);
		}
	}

	@Override
	protected void sendRequest() {
		String url = "main_circle_getfounds_url";
		RequestParams params =this.buildDiseaseParams();
		// An empty disease name is sent when none is stored.
		params.put("diseasename", PreferenceStore.getInstance(context).getString("diseasename", ""));
		params.put("start", start);
		params.put("limit", 10);
		if(userCode!=null){
		 params.put("usercode",userCode);
		}
		url=this.buildUrl(url);
		httpClient.post(url, params, this);
		
	}

}
