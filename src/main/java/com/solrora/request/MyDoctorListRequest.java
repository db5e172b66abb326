/*
 * Requests one page of the user's doctor list, ten rows from pageIndex, and lets MyDoctorProcess,
 * given the same index and pull type, handle the reply.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.MyDoctorProcess;
import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

public class MyDoctorListRequest extends Request {
	private int pageIndex;
	private String pullType;
	public MyDoctorListRequest(Context context, int index, String pullType){
		super(context);
		this.pageIndex = index;
		this.pullType = pullType;
	}
	@Override
	protected ResponseHandler createProcess() {
		return new MyDoctorProcess(context, pageIndex, pullType);
	}
	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		// start is the caller's index as given; length is fixed at 10.
		params.put("start", pageIndex);
		params.put("length", 10);
		httpClient.post(buildUrl("main_me_mydoctor"), params, this);
	}

	
}
