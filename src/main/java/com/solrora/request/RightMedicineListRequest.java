/*
 * Requests one page of the right-medicine list. sendRequest posts the common disease parameters
 * plus a start offset, a fixed length of 10 and an optional type filter to the
 * right_medicine_list_url path. createProcess hands start, keyword and pageSize to
 * RightMedicineProcess, which handles the reply; keyword itself is not sent with the request.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.ResponseHandler;
import com.solrora.request.process.RightMedicineProcess;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class RightMedicineListRequest extends Request{

	private int start;
	private String keyword;
	private HashMap<String, Object> filters;
	private int pageSize;
	
	
	/**
	 * With this constructor, filters stays null, so no type is sent, and pageSize stays 0 when it
	 * reaches the handler.
	 */
	public RightMedicineListRequest(Context context,int start,String keyword) {
		super(context);
		this.start = start;
		this.keyword = keyword;
	}
	
	
	
	public RightMedicineListRequest(Context context,int start, String keywords,
			HashMap<String, Object> filters,int pageSize) {
		super(context);
		this.start = start;
		this.keyword = keywords;
		this.filters = filters;
		this.pageSize = pageSize;
	}



	@Override
	protected ResponseHandler createProcess() {
		return new RightMedicineProcess(context, start, keyword,pageSize);
	}



	@Override
	protected void sendRequest() {
		RequestParams params = super.buildDiseaseParams();
		params.put("start", start);
		params.put("length", 10);
		if (filters != null) {
			params.put("type", filters.get("type"));
		}
		httpClient.post(buildUrl("right_medicine_list_url"), params, this);
	}
	
}
