/*
 * Requests one page of the user's messages, ten rows from pageIndex, and hands the reply to
 * MyMessageProcess, built with the same index and pull type.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.MyMessageProcess;
import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

public class MyMessageListRequest extends Request {
	private int pageIndex;
	private String pullType;
	public MyMessageListRequest(Context context, int index, String pullType){
		super(context);
		this.pageIndex = index;
		this.pullType = pullType;
	}
	@Override
	protected ResponseHandler createProcess() {
		return new MyMessageProcess(context, pageIndex, pullType);
	}
	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		// start is the page index as given; length is fixed at 10.
		params.put("start", pageIndex);
		params.put("length", 10);
		httpClient.post(buildUrl("main_me_mymsg_url"), params, this);
	}

	
}
