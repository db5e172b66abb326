/*
 * Fetches the medicine warehouse list and posts a MedicineWarehouseModel of Medicine entries on
 * the EventBus. Both callbacks dismiss the progress dialog first. A failure still reads code and
 * msg from the reply body when it parses, leaving isSuccess at its default. On success isSuccess
 * is set true before code is read, and the model is posted only when the reply has a "data"
 * object, each element of "data.list" becoming one Medicine.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.Medicine;
import com.solrora.mode.MedicineWarehouseModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

public class MedicineWareHouseListReuest extends BaseRequest {
	Context mContext;
	private String searchKey;
	private ProgressDialog progressDialog;

	public MedicineWareHouseListReuest(Context context) {
		super(context);
		mContext = context;
		progressDialog = ProgressDialog.createDialog(mContext);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("getMedicineWareHouse"), params, this);
	}
	
	@Override
	public void onFailure(int statusCode,
			org.apache.http.Header[] headers, String responseString,
			Throwable throwable) {
		// The superclass runs first, then the dialog is dismissed before the model is built.
		super.onFailure(statusCode, headers, responseString, throwable);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		MedicineWarehouseModel model = new MedicineWarehouseModel();
		JSONObject jsonObject = JSON.parseObject(responseString);
		// code and msg are copied only when the failure body parses to an object; otherwise the
		// posted model holds only defaults.
		if (jsonObject != null) {
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");
		}
		EventBus.getDefault().post(model);
	}
	
	@Override
	public void onSuccess(int statusCode, org.apache.http.Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		MedicineWarehouseModel model = new MedicineWarehouseModel();
		// isSuccess is true for every reply reaching onSuccess, whatever code is.
		model.isSuccess = true;
		model.code = jsonObject.getIntValue("code");
		model.msg = jsonObject.getString("msg");
		JSONObject jsonObj = jsonObject.getJSONObject("data");
		// The post sits inside this check, so a reply without a "data" object produces no event.
		if (jsonObj != null) {
			JSONArray list = jsonObj.getJSONArray("list");
			// Without "list" the model is still posted, with no entries added.
			if (list != null) {
				int size = list.size();
				Medicine med;
				for (int j = 0; j < size; j++) {
					JSONObject tmp = list.getJSONObject(j);
					med = new Medicine();
					// Every field is optional and is set only when its key exists.
					if (tmp.containsKey("medicinecode")) {
						med.setMedicinecode(tmp.getString("medicinecode"));
					}
					if (tmp.containsKey("specifications")) {
						med.setSpecifications(tmp.getString("specifications"));
					}
					if (tmp.containsKey("category")) {
						// getIntValue takes a number or numeric string; it runs only when the key
						// exists, so the setter is not called with a default 0.
						med.setCategory(tmp.getIntValue("category"));
					}
					if (tmp.containsKey("component")) {
						med.setComponent(tmp.getString("component"));
					}
					if (tmp.containsKey("medicinename")) {
						med.setMedicinename(tmp.getString("medicinename"));
					}
					if (tmp.containsKey("monitor")) {
						// Only a value whose string form is "1" gives true, so 1 or "1" are true
						// while "0" or "true" are false.
						med.setMonitor("1".equals(tmp.getString("monitor")) ? true : false);
					}
					if (tmp.containsKey("drugunitname")) {
						med.setDrugunitname(tmp.getString("drugunitname"));
					}
					if (tmp.containsKey("drugunitcode")) {
						med.setDrugunitcode(tmp.getString("drugunitcode"));
					}
					if (tmp.containsKey("tradename")) {
						med.setTradename(tmp.getString("tradename"));
					}
					if (tmp.containsKey("productname")) {
						med.setProductname(tmp.getString("productname"));
					}
					if (tmp.containsKey("medicineimageurl")) {
						med.setMedicineimageurl(tmp.getString("medicineimageurl"));
					}
					// Each element is appended in list order, even one with none of the keys.
					model.list.add(med);
				}
			}
			EventBus.getDefault().post(model);
		}
	}

	/**
	 * Empty override: nothing runs before sending, so the dialog is not shown from this class.
	 */
	@Override
	protected void beforeRequest() {
	}

	public void logout() {
		// Cancels requests tracked for the constructor's context, allowing running ones to be
		// interrupted.
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}
}
