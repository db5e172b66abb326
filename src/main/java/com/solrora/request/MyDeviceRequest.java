/*
 * Posts the shared disease parameters to the "my_device" endpoint and turns the reply into a
 * MyDeviceModel posted on the default EventBus. sendRequest passes this object as the response
 * handler, so onSuccess or onFailure runs afterwards. Both callbacks post a model: success with
 * isSuccess true whatever the reply's code, failure with isSuccess false and no data.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.MyDevice;
import com.solrora.mode.MyDeviceModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyDeviceRequest extends BaseRequest {

	private ProgressDialog progressDialog;

	public MyDeviceRequest(Context context) {
		super(context);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("my_device"), params,
				this);
		System.out.println();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// Assumes the body parses to an object. isSuccess is already true here, so subscribers
		// must read code to judge the server's answer.
		JSONObject json = JSONObject.parseObject(responseString);
		MyDeviceModel model = new MyDeviceModel();
		model.isSuccess = true;
		model.code = json.getIntValue("code");
		model.msg = json.getString("msg");
		JSONObject dataJson = json.getJSONObject("data");
		if (dataJson != null) {
			if (dataJson.containsKey("count")) {
				model.count = dataJson.getIntValue("count");
			}
			if(dataJson.containsKey("list")){
				JSONArray array = dataJson.getJSONArray("list");
				List<MyDevice> myDevices = new ArrayList<MyDevice>();
				// Each list entry becomes one MyDevice in reply order, and absent keys leave that
				// field at its default. count is read separately, so it need not equal
				// myDevices.size().
				for(int i = 0 ; i < array.size() ; i++){
					MyDevice myDevice = new MyDevice();
					JSONObject object = array.getJSONObject(i);
					if (object.containsKey("deviceCode")) {
						myDevice.setDeviceCode(object.getString("deviceCode"));
					}
					if (object.containsKey("deviceName")) {
						myDevice.setDeviceName(object.getString("deviceName"));
					}
					if (object.containsKey("deviceType")) {
						myDevice.setDeviceType(object.getIntValue("deviceType"));
					}
					myDevices.add(myDevice);
				}
				model.myDevices = myDevices;
			}
		}
		EventBus.getDefault().post(model);
	}

	/**
	 * Cancels, with interruption allowed, the client's requests tagged with this context; nothing
	 * is posted.
	 */
	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// An empty model with isSuccess false lets subscribers tell a failed call from a reply
		// that only lacks data.
		MyDeviceModel model = new MyDeviceModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

}
