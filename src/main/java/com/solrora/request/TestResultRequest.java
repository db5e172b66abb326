/*
 * Fetches test results and posts a TestResultModel on the default EventBus. onSuccess copies code
 * and msg and treats code 0 as success. It turns each entry of data.list into a MyResult holding
 * the check type, completion value, title and an icon URL passed through
 * CommonUtils.toAbsoluteUrl. onFailure posts a model with isSuccess false and nothing else.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.TestResultModel;
import com.solrora.util.CommonUtils;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class TestResultRequest extends BaseRequest {
	

	public TestResultRequest(Context context) {
		super(context);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		System.out.print(responseString);
		TestResultModel model = new TestResultModel();
		JSONObject obj = JSON.parseObject(responseString);
		// Nothing is posted when the body does not parse to an object.
		if (obj != null) {
			model.code = obj.getIntValue("code");
			model.msg = obj.getString("msg");
			// A non-zero code still produces an event, but isSuccess is left unset.
			if (model.code == 0) {
				model.isSuccess = true;
				
			}
			if (obj.containsKey("data")) {
				JSONObject jo = obj.getJSONObject("data");
				JSONArray array = jo.getJSONArray("list");
				for (int i = 0; i < array.size(); i++) {
					 // MyResult is an inner class, so each one needs an enclosing TestResultModel.
					 // A throwaway instance serves that role, and the result is added to model
					 // rather than to that instance.
					 TestResultModel outerModel = new TestResultModel();
					 TestResultModel.MyResult myResult = outerModel.new MyResult();
					JSONObject jsonObject = array.getJSONObject(i);
					if (jsonObject.containsKey("checktype")) {
						myResult.setType(jsonObject.getIntValue("checktype"));
					}
					if (jsonObject.containsKey("testcomplete")) {
						myResult.setTestcomplete(jsonObject.getIntValue("testcomplete"));
					}
					if (jsonObject.containsKey("testtitle")) {
						myResult.setTesttitle(jsonObject.getString("testtitle"));
					}
					if (jsonObject.containsKey("testiconurl")) {
						myResult.setTesticonurl(CommonUtils.toAbsoluteUrl(jsonObject.getString("testiconurl")));
					}
					model.myResults.add(myResult);
				}
			}
			EventBus.getDefault().post(model);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		TestResultModel model  =new TestResultModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

	@Override
	public void onCancel() {
		super.onCancel();
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {	
		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("getTestResult"),params, this);
		
	}
}
