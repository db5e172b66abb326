/*
 * Fetches one page of the question-and-answer list, ten items per call, filtered by the stored
 * disease name, an optional user code and keywords. The reply handler is picked from the map: a
 * non-null usercode selects MyAskProcess, otherwise AskAnswerProcess, which also receives the
 * whole map.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.AskAnswerProcess;
import com.solrora.request.process.MyAskProcess;
import com.solrora.request.process.ResponseHandler;
import com.solrora.util.PreferenceStore;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * 问答列表
 * 
 */
public class AskAnswerListRequest extends Request {
	/**
	 * Keys read: usercode, pullType, index and keywords; usercode and pullType must be a String or
	 * null, or the casts throw ClassCastException.
	 */
	private HashMap<String, Object> requestParams;
	/**
	 * Constants for requestType; this class only forwards the value to whichever process it
	 * builds.
	 */
	public static final int TYPE_PUBLIC = 0;
	public static final  int TYPE_PERSONAL=1;
	private int requestType;
	public AskAnswerListRequest(Context context, HashMap<String, Object> params, int requestType){
		super(context);
		this.requestParams = params;
		this.requestType = requestType;
	}

	@Override
	protected ResponseHandler createProcess() {
		String userCode = (String) requestParams.get("usercode");
		if(userCode != null){//个人
			return new MyAskProcess(context, (String) requestParams.get("pullType"), requestType);
		} 
		//全部
		return new AskAnswerProcess(context, (String) requestParams.get("pullType"), requestType,requestParams);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		// Falls back to the empty string when no diseasename preference is stored.
		params.put("diseasename", PreferenceStore.getInstance(context).getString("diseasename", ""));
		// start is the caller's index value exactly as given, while limit is fixed at 10 per call.
		params.put("start", requestParams.get("index"));
		params.put("limit", 10);
		System.out.println("limit:"+10);
		params.put("usercode", requestParams.get("usercode"));
		System.out.println("usercode:"+requestParams.get("usercode"));
		params.put("keywords", requestParams.get("keywords"));
		System.out.println("keywords:"+requestParams.get("keywords"));
		httpClient.post(buildUrl("main_circle_askanswer_url"), params, this);
	}
}
