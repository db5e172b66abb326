/*
 * Fetches one text notice by message id. sendRequest posts messageId with the common parameters
 * from buildParams, and createProcess hands the parsing of the response to a
 * PureTextNoticeProcess.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.PureTextNoticeProcess;
import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 纯文本类型的请求.
 * 
 *
 */
public class TextNoticeRequest extends Request {

	private long messageId;
	
	public TextNoticeRequest(Context context, long messageId) {
		super(context);
		this.messageId = messageId;
	}

	@Override
	protected ResponseHandler createProcess() {
		// A new processor is created on each call, bound to this context.
		return new PureTextNoticeProcess(context);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildParams();	
		params.put("messageId", messageId);
		httpClient.post(buildUrl("get_textx_notice"), params, this);
	}

}
