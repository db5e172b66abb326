/*
 * Requests the attack-record list filtered by attacktime and medicinecode. Parsing of the response
 * is left to the RecordAttackProc returned by createProcess and is not done in this class.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.RecordAttackProc;
import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * 获取发作记录列表数据.
 * 
 *
 */
public class RecordAttackListRequest extends Request {

	private String dateFilter;
	/**
	 * Set by both constructors; sendRequest reads it.
	 */
	private HashMap<String, Object> queryParams;

	public RecordAttackListRequest(Context context, String dateFilter) {
		super(context);
		this.dateFilter = dateFilter;
		this.queryParams = new HashMap<String, Object>();
		this.queryParams.put("attacktime", dateFilter);
	}
	
	/**
	 * With this constructor dateFilter stays null, both filters come from the caller's map, and a
	 * missing key yields null.
	 */
	public RecordAttackListRequest(Context context,
			HashMap<String, Object> queryParams) {
		super(context);
		this.queryParams = queryParams;
	}

	@Override
	protected ResponseHandler createProcess() {
		// A new handler is created on each call, bound to this request's context.
		return new RecordAttackProc(context);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = this.buildParams();
		// Built with the String constructor, queryParams holds only attacktime.
		params.put("attacktime", queryParams.get("attacktime"));
		params.put("medicinecode", queryParams.get("medicinecode"));
		httpClient.post(buildUrl("main_record_attack_getlist_url"), params,
				this);
	}

}
