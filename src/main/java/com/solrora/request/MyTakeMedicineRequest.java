/*
 * Fetches the user's medication plan by posting the shared disease parameters, leaving parsing of
 * the reply to the MyTakeMedicineProc that createProcess returns.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.MyTakeMedicineProc;
import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 获取我的服药计划
 *
 */
public class MyTakeMedicineRequest extends Request {

	public MyTakeMedicineRequest(Context context) {
		super(context);
	}

	/**
	 * Each call builds a new handler bound to this request's context.
	 */
	@Override
	protected ResponseHandler createProcess() {
		return new MyTakeMedicineProc(context);
	}

	@Override
	protected void sendRequest() {

		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("main_me_mytakemedicine_url"),
				params, this);
	}

}
