/*
 * Fetches one ten-row page of one doctor's records for the current user and passes the reply to
 * DoctorRecordProcess, built with the same page index and pull type.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.auth.UserSession;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class MyDoctorDetailRequest extends Request {
	private int pageIndex;
	private String pullType;
	private String doctorUserId;
	public MyDoctorDetailRequest(Context context, HashMap<String, Object> params) {
		super(context);
		// index must be present and an Integer: a missing key throws NullPointerException on
		// unboxing, and any other type throws ClassCastException.
		this.pageIndex = (Integer) params.get("index");
		this.pullType = (String) params.get("pullType");
		this.doctorUserId = (String) params.get("doctoruserid");
	}

	@Override
	protected com.solrora.request.process.ResponseHandler createProcess() {
		return new com.solrora.request.process.DoctorRecordProcess(context, pageIndex, pullType);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("start", pageIndex);
		params.put("length", 10);
		params.put( "doctoruserid", doctorUserId);
		// usercode comes from UserSession, not from the map.
		params.put("usercode", UserSession.getUserId());
		httpClient.post(buildUrl("my_doctor_detail"), params, this);
	}
}
