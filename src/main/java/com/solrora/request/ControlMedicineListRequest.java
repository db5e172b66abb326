/*
 * Posts the same medicine-list query as AcuteMedicineListRequest from a caller filter map, but
 * hands the reply to ControlMedicineRequestProcess.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.ControlMedicineRequestProcess;
import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * 控制用药列表
 * 
 */
public class ControlMedicineListRequest extends Request {
	/**
	 * Should hold "medicinetype" and "usercode"; an absent key gives null from get.
	 */
	private HashMap<String, Object> filterParams;
	public ControlMedicineListRequest(Context context, HashMap<String, Object> filterParams){
		super(context);
		this.filterParams = filterParams;
	}
	@Override
	protected ResponseHandler createProcess() {
		return new ControlMedicineRequestProcess(context);
	}
	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("medicinetype", filterParams.get("medicinetype"));//用药类型
		params.put("usercode", filterParams.get("usercode"));//用户id
		// The URL key matches the acute list; only the caller's medicinetype and the reply process
		// differ.
		httpClient.post(buildUrl("my_use_medicine_all_url"), params, this);
	}
	
}
