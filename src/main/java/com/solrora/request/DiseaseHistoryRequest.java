/*
 * Fetches either the disease list or the family history list. type 1 selects the disease endpoint
 * and DiseaseListProcess; any other value selects the history endpoint and
 * FamilyHirstoryListProcess. The inherited Request pipeline then runs the chosen handler on the
 * reply.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.DiseaseListProcess;
import com.solrora.request.process.FamilyHirstoryListProcess;
import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * Diseasehistory疾病史和家族史
 */
public class DiseaseHistoryRequest extends Request {

	private int type;

	public DiseaseHistoryRequest(Context context,int type) {
		super(context);
		this.type=type;
	}

	@Override
	protected ResponseHandler createProcess() {
		return type==1? new DiseaseListProcess(context):new FamilyHirstoryListProcess(context);
	}

	private HashMap<String, Object> params;
	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		if(type==1)
		httpClient.post(buildUrl("disease_list_get"), params, this);
		else
		httpClient.post(buildUrl("disease_listhirstory_get"), params, this);	
	}

}
