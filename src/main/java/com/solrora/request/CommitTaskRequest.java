package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.RequestSuccessModel;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

/**
 * Marks a task result and always posts one RequestSuccessModel, whether the call succeeds or
 * fails.
 */
public class CommitTaskRequest extends BaseRequest {
	private HashMap<String, Object> extras;
	public CommitTaskRequest(Context context,HashMap<String, Object> extras) {
		super(context);
		this.extras=extras;
	}

@Override
	public void onSuccess(int statusCode, Header[] headers,
			String string) {
		super.onSuccess(statusCode, headers, string);
		RequestSuccessModel mode=new RequestSuccessModel();
		// parseObject returns null for an empty body. The model then keeps its default values, but
		// the event still goes out.
		JSONObject js=JSON.parseObject(string);
		if (js!=null) {
			mode.code=js.getIntValue("code");
			mode.msg=js.getString("msg");
			if (mode.code==0) {
				mode.isSuccess=true;
			}else {
				mode.isSuccess=false;
			}
		}
		EventBus.getDefault().post(mode);
		
	}
@Override
public void onFailure(int statusCode, Header[] headers, String responseString,
		Throwable throwable) {
	super.onFailure(statusCode, headers, responseString, throwable);
	RequestSuccessModel mode=new RequestSuccessModel();
	// A failure body may still carry a JSON code. A code of 0 here sets isSuccess to true even
	// though the HTTP call failed.
	JSONObject js=JSON.parseObject(responseString);
	if (js!=null) {
		mode.code=js.getIntValue("code");
		mode.msg=js.getString("msg");
		if (mode.code==0) {
			mode.isSuccess=true;
		}else {
			mode.isSuccess=false;
		}
	}
	EventBus.getDefault().post(mode);
}
	@Override
	protected void sendRequest() {
		String url="commit_task_url";
		RequestParams param=buildDiseaseParams();
		// extras must contain taskdetailid, startDate and result. Missing keys are sent as null.
		param.put("taskdetailid", extras.get("taskdetailid"));
		param.put("startDate", extras.get("startDate"));
		param.put("result", extras.get("result"));
		url=buildUrl(url);
		httpClient.post(url, param, this);

	}

}
