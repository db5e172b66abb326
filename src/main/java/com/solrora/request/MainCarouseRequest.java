/*
 * Posts disease parameters plus a fixed "type" of 3 to the carousel URL. Parsing and delivery of
 * the reply are left to the MainCarousePro returned by createProcess for the Request base class.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.MainCarousePro;
import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

public class MainCarouseRequest extends Request{

	public MainCarouseRequest(Context context) {
		super(context);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("type", 3);
		httpClient.post(buildUrl("main_carouse_url"), params, this);
	}

	@Override
	protected ResponseHandler createProcess() {
		// A new MainCarousePro is created per call, bound to this request's context.
		return new MainCarousePro(context);
	}
	
	
}
