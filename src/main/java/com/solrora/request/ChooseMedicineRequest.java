/*
 * Posts a medicine-choice lookup for one user code, with the disease parameters from
 * buildDiseaseParams plus a fixed medicine type. Both callbacks print to standard output after
 * running the base handler, and success prints the raw body.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.ControlMedicineModel;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ChooseMedicineRequest extends BaseRequest {

	private String userCode;
	public ChooseMedicineRequest(Context context,String userCode) {
		super(context);
		this.userCode = userCode;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		System.out.println("请求失败");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		System.out.println("药物名称："+responseString);
		ControlMedicineModel model = new ControlMedicineModel();
		model.isSuccess = true;
		JSONObject.parseObject(responseString);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("usercode", userCode);
		// medicinetype is "1" for every request from this class, and callers cannot change it.
		params.put("medicinetype","1");
		httpClient.post(context, buildUrl("main_me_choose_medicine_url"), params, this);
	}

}
