/*
 * A request whose response handling is a CityListProcess built from the stored key. sendRequest
 * has an empty body, so this class posts nothing itself.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.CityListProcess;
import com.solrora.request.process.ResponseHandler;

/**
 * 只具有一个字符串型的标记ID
 * 
 */
public class StringKeyRequest extends Request {

	private String key;

	public StringKeyRequest(Context context, String key) {
		super(context);
		this.key = key;
	}

	@Override
	protected ResponseHandler createProcess() {
		return new CityListProcess(context, key);
	}

	@Override
	protected void sendRequest() {
	}
}
