/*
 * Asks how many uses remain for a doctor and a data use type. It posts a SurplusTimesModel holding
 * the free status, free value, open flag, remaining seconds and remaining count. Only onSuccess
 * posts a model, while onFailure just delegates to the base class. The request is sent together
 * with the context, which lets the cancelRequests call in onFinish target it.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.SurplusTimesModel;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**
 * 检测剩余次数
 */
public class SurplusTimesRequest extends BaseRequest {

	private HashMap<String, Object> arguments;

	public SurplusTimesRequest(Context context, HashMap<String, Object> arguments) {
		super(context);
		this.arguments = arguments;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		SurplusTimesModel surplusTimesModel = new SurplusTimesModel();
		JSONObject json = JSON.parseObject(responseString);
		// isSuccess is true for any successful HTTP reply, set before parsing, even when the body
		// is empty or code is non-zero.
		surplusTimesModel.isSuccess = true;
		if (json != null) {
			surplusTimesModel.code = json.getIntValue("code");
			surplusTimesModel.msg = json.getString("msg");
			JSONObject obj = json.getJSONObject("data");
			if (obj != null) {
				// Fields are copied only when present. surplussecond is read as a long and
				// surplusnumber as an int, each becoming 0 if its value is null.
				if (obj.containsKey("freestatus"))
					surplusTimesModel.setFreestatus(obj.getString("freestatus"));
				if (obj.containsKey("freevalue"))
					surplusTimesModel.setFreevalue(obj.getString("freevalue"));
				if (obj.containsKey("isopen"))
					surplusTimesModel.setIsopen(obj.getString("isopen"));
				if (obj.containsKey("surplussecond"))
					surplusTimesModel.setSurplussecond(obj.getLongValue("surplussecond"));
				if (obj.containsKey("surplusnumber"))
					surplusTimesModel.setSurplusnumber(obj.getIntValue("surplusnumber"));
			}
		}
		EventBus.getDefault().post(surplusTimesModel);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("doctoruserid", arguments.get("doctoruserid"));
		// doctoruserid and datausetype come straight from arguments.
		params.put("datausetype", arguments.get("datausetype"));
		httpClient.post(context,buildUrl("getsurplustimes"), params, this);
	}
}
