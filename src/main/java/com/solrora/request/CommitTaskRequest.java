/*
 * Submits the result of one task detail and posts a RequestSuccessModel on EventBus. sendRequest
 * copies taskdetailid, startDate and result from the extras map. Success and failure read the body
 * the same way: code and msg are copied, and isSuccess is true only for code 0. A failure response
 * that carries code 0 is therefore still reported as a success.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.RequestSuccessModel;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

public class CommitTaskRequest extends BaseRequest {
	private HashMap<String, Object> extras;
	public CommitTaskRequest(Context context,HashMap<String, Object> extras) {
		super(context);
		this.extras=extras;
	}

@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		RequestSuccessModel model=new RequestSuccessModel();
		JSONObject json=JSON.parseObject(responseString);
		if (json!=null) {
			model.code=json.getIntValue("code");
			model.msg=json.getString("msg");
			if (model.code==0) {
				model.isSuccess=true;
			}else {
				model.isSuccess=false;
			}
		}
		EventBus.getDefault().post(model);
		
	}
@Override
public void onFailure(int statusCode, Header[] headers, String responseString,
		Throwable throwable) {
	super.onFailure(statusCode, headers, responseString, throwable);
	RequestSuccessModel model=new RequestSuccessModel();
	// When the failure has no body, parseObject yields null and the model is posted with its
	// default fields.
	JSONObject json=JSON.parseObject(responseString);
	if (json!=null) {
		model.code=json.getIntValue("code");
		model.msg=json.getString("msg");
		if (model.code==0) {
			model.isSuccess=true;
		}else {
			model.isSuccess=false;
		}
	}
	EventBus.getDefault().post(model);
}
	@Override
	protected void sendRequest() {
		String url="commit_task_url";
		RequestParams param=buildDiseaseParams();
		param.put("taskdetailid", extras.get("taskdetailid"));
		param.put("startDate", extras.get("startDate"));
		param.put("result", extras.get("result"));
		url=buildUrl(url);
		httpClient.post(url, param, this);

	}

}
