/*
 * Turns a doctor-list reply into a FindDoctorModel of FindDoctor items and posts it on the default
 * EventBus, while failures post an unsuccessful model with no code or msg. onFinish cancels any
 * requests still tied to the context after each exchange.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.FindDoctor;
import com.solrora.mode.FindDoctorModel;
import com.solrora.util.CommonUtils;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class FindDoctorRequest extends BaseRequest {

	private HashMap<String, Object> filters;

	public FindDoctorRequest(Context context, HashMap<String, Object> filters) {
		super(context);
		this.filters = filters;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		FindDoctorModel model = new FindDoctorModel();
		JSONObject obj = JSON.parseObject(responseString);
		if (obj != null) {
			model.code = obj.getIntValue("code");
			model.msg = obj.getString("msg");

			// isSuccess follows code alone and is set before the list is parsed, so a code of 0
			// with no "data" still reports success with no doctors added.
			if (model.code == 0) {
				model.isSuccess = true;
			}
			if (obj.containsKey("data")) {
				JSONObject objData = obj.getJSONObject("data");

				// Both a null "data" value and a missing "list" skip parsing without error.
				if (objData != null && objData.containsKey("list")) {

					JSONArray jobjList = objData.getJSONArray("list");
					for (int i = 0; i < jobjList.size(); i++) {
						JSONObject itemObj = jobjList.getJSONObject(i);
						FindDoctor item = new FindDoctor();
						// Each field is copied only when its key is present.
						if (itemObj.containsKey("doctorid"))
							item.setDoctorid(itemObj.getString("doctorid"));
						if (itemObj.containsKey("doctorname"))
							item.setDoctorname(itemObj.getString("doctorname"));
						if (itemObj.containsKey("position"))
							item.setPosition(itemObj.getString("position"));
						if (itemObj.containsKey("hospital"))
							item.setHospital(itemObj.getString("hospital"));
						// The head value is passed through CommonUtils.toAbsoluteUrl before storing,
						// so the stored value is the result of that call.
						if (itemObj.containsKey("doctorhead"))
							item.setDoctorhead(CommonUtils
									.toAbsoluteUrl(itemObj.getString("doctorhead")));
						model.doctors.add(item);
					}
				}
			}

			// Only a reply that parses posts an event; an unparsable body posts nothing.
			EventBus.getDefault().post(model);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		FindDoctorModel model = new FindDoctorModel();
		// The failure model carries only isSuccess false, since the body is not read.
		model.isSuccess = false;
		EventBus.getDefault().post(model);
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
		
	}
}
