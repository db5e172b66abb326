/*
 * Fetches carousel data for the record screen by posting the shared disease parameters, leaving
 * parsing of the reply to the RecordCarousePro that createProcess builds for this context.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.RecordCarousePro;
import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 获取轮播数据
 *
 */
public class RecordCarouseRequest extends Request {

	public RecordCarouseRequest(Context context) {
		super(context);
	}

	@Override
	protected ResponseHandler createProcess() {
		return new RecordCarousePro(context);
	}

	@Override
	protected void sendRequest() {

		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("main_record_carouse_url"),
				params, this);
	}

}
