/*
 * Binds a Bluetooth monitoring device to the user's account. It posts device identifiers to the
 * bindBluetoothDevice endpoint, taking device data from the application-wide MonitorEquipmentData
 * and optional extras from the caller's map. A progress dialog is shown in execute and dismissed
 * in either callback. Success and failure both end in a BindDeviceModel posted on the default
 * EventBus, so subscribers receive one model per completed request and tell the outcome by
 * isSuccess.
 */
package com.solrora.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.FeeDoctorApplication;
import com.solrora.mode.BindDeviceModel;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**
 * 绑定蓝牙设备
 */
public class BindDeviceRequest extends BaseRequest {

	/**
	 * Caller-supplied extras; only the drugcount and uploadnoti keys are read, and each is
	 * forwarded only when present.
	 */
	private HashMap<String, Object> params;
	private ProgressDialog progressDialog;

	public BindDeviceRequest(Context context, HashMap<String, Object> params) {
		super(context);
		this.params = params;
		progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		progressDialog.dismiss();
		super.onSuccess(statusCode, headers, responseString);
		BindDeviceModel model = new BindDeviceModel();
		JSONObject jsonobj = JSON.parseObject(responseString);
		// When the body does not parse to an object, code and msg keep whatever the new model
		// starts with, and the success check below uses that code.
		if (jsonobj != null) {
			model.code = jsonobj.getIntValue("code");
			model.msg = jsonobj.getString("msg");
		}
		// Only a server code of 0 marks success; any other code leaves isSuccess as the model was
		// created.
		if (model.code == 0) {
			model.isSuccess = true;
		}
		EventBus.getDefault().post(model);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable error) {
		progressDialog.dismiss();
		super.onFailure(statusCode, headers, responseString, error);
		BindDeviceModel model = new BindDeviceModel();
		JSONObject jsonobj = JSON.parseObject(responseString);
		if (jsonobj != null) {
			model.code = jsonobj.getIntValue("code");
			model.msg = jsonobj.getString("msg");
		}
		// Forced to false even if the error body carries code 0, so subscribers can rely on
		// isSuccess alone.
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

	@Override
	public void cancel() {
		super.cancel();
		if (httpClient != null) {
			// Cancels every request tied to this context; true lets requests already running be
			// interrupted.
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	public void execute() {
		// Shown before the base class runs the request, so it stays visible until a callback
		// dismisses it.
		progressDialog.show();
		super.execute();
	}

	@Override
	protected void sendRequest() {
		MonitorEquipmentData monitorEquipmentData = FeeDoctorApplication
				.getMonitorEquipmentData();
		RequestParams param = buildDiseaseParams();
		// monitorcode and medicinecode are added only when non-empty, while bluetoothname is
		// always sent.
		if (!TextUtils.isEmpty(monitorEquipmentData.getMonitorcode())) {
			param.put("monitorcode", monitorEquipmentData.getMonitorcode());
		}
		// Cough devices send their stored device code; for any other device the Bluetooth name
		// doubles as devicecode, so a device named X sends devicecode=X and bluetoothname=X.
		if (monitorEquipmentData.isDeviceCough()) {
			param.put("devicecode", monitorEquipmentData.getDevicecode());
		} else {
			param.put("devicecode", monitorEquipmentData.getBluetoothname());
		}
		param.put("bluetoothname", monitorEquipmentData.getBluetoothname());
		if (!TextUtils.isEmpty(monitorEquipmentData.getMedicinecode())) {
			param.put("medicinecode", monitorEquipmentData.getMedicinecode());
		}
		if (params.containsKey("drugcount")) {
			param.put("drugcount", params.get("drugcount"));
		}
		if (params.containsKey("uploadnoti")) {
			param.put("uploadnoti", params.get("uploadnoti"));
		}
		httpClient.post(context, buildUrl("bindBluetoothDevice"), param, this);
	}
}
