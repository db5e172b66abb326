/*
 * Fetches a salt by posting an account and a key taken from a caller's map, with GetSaltProcess
 * handling the reply.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.GetSaltProcess;
import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * Sends the account and key from the caller's map; responses are handled by the GetSaltProcess
 * returned from createProcess().
 */
public class GetSaltRequest extends Request {

	/**
	 * These constants are both the keys read from the caller's map and the parameter names sent,
	 * so the map must use them.
	 */
	public static final String ACCOUNT = "account";
	public static final String KEY = "key";

	private HashMap<String, Object> requestData;

	public GetSaltRequest(Context context, HashMap<String, Object> extraData) {
		super(context);
		// Only the reference is kept. The map is read when sendRequest runs, so it must hold both
		// keys by then.
		this.requestData = extraData;
	}

	@Override
	protected ResponseHandler createProcess() {
		return new GetSaltProcess(context);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put(ACCOUNT, requestData.get(ACCOUNT));
		params.put(KEY, requestData.get(KEY));

		String url = buildUrl("get_mysalt_url");
		httpClient.post(url, params, this);
	}

}
