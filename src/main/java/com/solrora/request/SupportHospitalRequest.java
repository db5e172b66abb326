/*
 * Loads one page of supported hospitals and posts them on the EventBus in a SupportHospitalModel.
 * Each hospital carries its code, URL, name, department and doctor names. The caller's arguments
 * supply the page start and a type. That type is copied into every posted model, on success or
 * failure, so subscribers can tell requests apart. onFinish asks the client to cancel requests
 * tied to the context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.SupportHospital;
import com.solrora.mode.SupportHospitalModel;
import com.solrora.util.CommonUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class SupportHospitalRequest extends BaseRequest {

	private HashMap<String, Object> arguments;

	public SupportHospitalRequest(Context context, HashMap<String, Object> arguments) {
		super(context);
		this.arguments = arguments;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		SupportHospitalModel supportHospital = new SupportHospitalModel();
		// The cast throws ClassCastException if arguments holds anything other than an Integer
		// under type.
		supportHospital.type = (Integer) arguments.get("type");
		JSONObject json = JSON.parseObject(responseString);
		// When the body does not parse to an object, nothing is posted on success. Otherwise
		// isSuccess is true whatever the code value.
		if (json != null) {
			supportHospital.code = json.getIntValue("code");
			supportHospital.msg = json.getString("msg");
			supportHospital.isSuccess = true;
			if (json.containsKey("data")) {
				JSONObject data = json.getJSONObject("data");
				if (data != null) {
					// Hospitals are appended in list order. If data or list is missing, no
					// hospitals are added.
					if (data.containsKey("list")) {
						JSONArray array = data.getJSONArray("list");
						for (int i = 0; i < array.size(); i++) {
							SupportHospital hospital = new SupportHospital();
							JSONObject obj = array.getJSONObject(i);
							if (obj.containsKey("hospitalCode")) {
								hospital.setHospitalCode(obj.getString("hospitalCode"));
							}
							if (obj.containsKey("hospitalUrl")) {
								// The server's hospitalUrl is passed through
								// CommonUtils.toAbsoluteUrl before it is stored.
								hospital.setHospitalurl(CommonUtils.toAbsoluteUrl(obj.getString("hospitalUrl")));
							}
							if (obj.containsKey("hospitalName")) {
								hospital.setHospitalname(obj.getString("hospitalName"));
							}
							if (obj.containsKey("hospitalDepartment")) {
								hospital.setHospitaldepartment(obj.getString("hospitalDepartment"));
							}
							if (obj.containsKey("hospitalDoctors")) {
								JSONArray doctorsArr = obj.getJSONArray("hospitalDoctors");
								// The doctor array is sized to the JSON array; for example, three
								// names fill indices 0 to 2 in order. Without hospitalDoctors the
								// field is left untouched.
								hospital.hospitaldoctors = new String[doctorsArr.size()];
								for (int j = 0; j < doctorsArr.size(); j++) {
									hospital.hospitaldoctors[j] = doctorsArr.getString(j);
								}
							}
							supportHospital.supportHospitals.add(hospital);
						}
					}
				}
			}
			EventBus.getDefault().post(supportHospital);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		SupportHospitalModel supportHospital = new SupportHospitalModel();
		supportHospital.type = (Integer) arguments.get("type");
		supportHospital.isSuccess = false;
		EventBus.getDefault().post(supportHospital);
	}

	@Override
	public void onFinish() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("start", arguments.get("start"));
		// Only start varies per call; length is always sent as 10.
		params.put("length", 10);
		httpClient.post(buildUrl("supportHospital"), params, this);
	}
}
