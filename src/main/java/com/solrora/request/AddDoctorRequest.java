/*
 * Sends a request to add a doctor for the current patient and reports the outcome on EventBus as a
 * ConnectModel. The constructor builds a progress dialog that beforeRequest shows and both
 * callbacks dismiss, so one instance drives one request. sendRequest always sends doctorid, and
 * adds requestremarks and lasttreatmentdate only when the extras map holds those keys. Success
 * sets isSuccess only for a JSON code of 0, while failure posts isSuccess false with the server's
 * code and message when the body parses.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.ConnectModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

public class AddDoctorRequest extends BaseRequest {

	HashMap<String, Object> extras;
	Context context25;
	private final ProgressDialog progressDialog;
	public AddDoctorRequest(Context context,HashMap<String, Object> extras) {
		super(context);
		this.context25=context;
		this.extras=extras;
		progressDialog = ProgressDialog.createDialog(context25);
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		progressDialog.dismiss();
		super.onSuccess(statusCode, headers, responseString);
		// parseObject yields null for an empty body, and in that case a model without a message is
		// still posted.
		JSONObject json=JSON.parseObject(responseString);
		ConnectModel model=new ConnectModel();
		if (json!=null) {		
			int code=json.getIntValue("code");	
		// Any other code, such as 1, leaves isSuccess as ConnectModel constructs it, and unlike
		// onFailure the code itself is not copied into the model.
		if (code==0) {
			model.isSuccess=true;
		}
		model.msg=json.getString("msg");
		}
		EventBus.getDefault().post(model);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		progressDialog.dismiss();
		ConnectModel model=new ConnectModel();
		JSONObject json=JSON.parseObject(responseString);
		model.isSuccess=false;
		if (json!=null) {
			model.code=json.getIntValue("code");	
			model.msg=json.getString("msg");
			}
		EventBus.getDefault().post(model);
	}

	@Override
	protected void beforeRequest() {
		super.beforeRequest();
		progressDialog.show();
	}
	@Override
	protected void sendRequest() {
		String url="/clientapi/group/patient/addDoctor.page";
		RequestParams params=buildDiseaseParams();
		params.put("doctorid", extras.get("doctorid"));
		// The extras key is remarks but the parameter sent is named requestremarks.
		if (extras.containsKey("remarks")) {
			params.put("requestremarks",extras.get("remarks"));
		}
		if (extras.containsKey("lasttreatmentdate")) {
			params.put("lasttreatmentdate",extras.get("lasttreatmentdate"));
		}
		url=buildUrl(url);
		httpClient.post(context25,url, params, this);
	}

}
