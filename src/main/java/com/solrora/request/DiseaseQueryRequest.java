/*
 * Sends a disease-record query for one selected date. sendRequest posts selectDate with the base
 * parameters, and onSuccess parses code and msg from the response into a new RecordHistoryModel.
 * onFailure posts an empty RecordHistoryModel on the EventBus. beforeRequest is overridden with an
 * empty body, so no progress UI is involved.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.service.ConsultationService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.RecordHistoryModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 查询疾病记录.
 * 
 *
 */
public class DiseaseQueryRequest extends BaseRequest {

	private String selectDate;
	private ConsultationService historyService;

	public DiseaseQueryRequest(Context context, String selectDate) {
		super(context);
		this.selectDate = selectDate;
		this.historyService = (ConsultationService) ServiceLocator
				.getInstance().getService(ConsultationService.class);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// Nothing is set on this model, so subscribers receive only the defaults that
		// RecordHistoryModel gives its fields.
		RecordHistoryModel model = new RecordHistoryModel();

		EventBus.getDefault().post(model);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		JSONObject object = JSONObject.parseObject(responseString);
		RecordHistoryModel model = new RecordHistoryModel();
		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
	}

	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = this.buildDiseaseParams();
		params.put("selectDate", selectDate);
		httpClient.post(buildUrl("main_record_disease_query_url"),
				params, this);
	}

	@Override
	protected void beforeRequest() {
	}

}
