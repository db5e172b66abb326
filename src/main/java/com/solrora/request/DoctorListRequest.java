/*
 * Fetches one page of doctors, 10 records from offset start, from the doctor-list endpoint and
 * posts a FoundDoctorModel holding DoctorData items on the default EventBus. The search text sent
 * comes from the "searchkey" entry of searchParams, while the searchKey field only decides whether
 * beforeRequest shows the progress dialog. Both callbacks dismiss the dialog and post a model; on
 * failure it carries only the code and msg parsed from the body. cancelRequest lets a caller abort
 * requests still tied to the context.
 */
package com.solrora.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.DoctorData;
import com.solrora.mode.FoundDoctorModel;
import com.solrora.util.CommonUtils;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class DoctorListRequest extends BaseRequest {
	/**
	 * Holds the context given to the constructor; it is the one used for the dialog and for
	 * cancelRequests.
	 */
	Context context;
	public static String KEY_START = "start";
	/**
	 * Offset of the first record; with the fixed page length of 10, the third page would start at
	 * 20.
	 */
	private int start = 0;
	private String searchKey;
	private HashMap<String, Object> searchParams = new HashMap<String, Object>();
	private ProgressDialog progressDialog;

	public DoctorListRequest(Context context, int start, String searchKey, HashMap<String, Object> searchParams) {
		super(context);
		this.context = context;
		progressDialog = ProgressDialog.createDialog(this.context);
		this.searchParams = searchParams;
		this.start = start;
		this.searchKey = searchKey;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		if (progressDialog != null)
			progressDialog.dismiss();
		FoundDoctorModel model = new FoundDoctorModel();
		JSONObject obj = JSON.parseObject(responseString);
		if (obj != null) {
			model.code = obj.getIntValue("code");
			model.msg = obj.getString("msg");
		}
		EventBus.getDefault().post(model);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null)
			progressDialog.dismiss();
		JSONObject obj = JSONObject.parseObject(responseString);
		FoundDoctorModel model = new FoundDoctorModel();
		model.code = obj.getIntValue("code");
		model.msg = obj.getString("msg");
		JSONObject data = obj.getJSONObject("data");
		// Success here means a "data" object is present, not that code is 0.
		if (data != null) {
			model.isSuccess = true;
			// Total count taken from "counts", kept separate from the items in this page.
			model.count = data.getIntValue("counts");
			JSONArray jarray = data.getJSONArray("list");
			if (jarray != null) {
				for (int i = 0, n = jarray.size(); i < n; i++) {
					JSONObject item = jarray.getJSONObject(i);
					DoctorData doctorData = new DoctorData();
					if (item.containsKey("faceImageurl"))
						doctorData.setFaceImageurl(item.getString("faceImageurl"));
					if (item.containsKey("doctoruserid"))
						doctorData.setDoctoruserid(item.getString("doctoruserid"));
					if (item.containsKey("position"))
						doctorData.setPosition(item.getString("position"));
					if (item.containsKey("unit"))
						doctorData.setUnit(item.getString("unit"));
					if (item.containsKey("department"))
						doctorData.setDepartment(item.getString("department"));
					if (item.containsKey("sex"))
						doctorData.setSex(item.getString("sex"));
					if (item.containsKey("doctorname"))
						doctorData.setDoctorName(item.getString("doctorname"));
					if (item.containsKey("connectstate"))
						doctorData.setConnectstate(item.getIntValue("connectstate"));
					if (item.containsKey("freecertificatestatus"))
						doctorData.setFreecertificatestatus(item.getIntValue("freecertificatestatus"));
					if (item.containsKey("price"))
						doctorData.setPrice(item.getString("price"));
					model.doctors.add(doctorData);
				}
			}
		}
		// Without "data" the model is posted unsuccessful, with the server's code and message.
		EventBus.getDefault().post(model);
	}

	@Override
	protected void beforeRequest() {
		// TextUtils.isEmpty is true for null or "", so the dialog shows only when no search text
		// was given; searches run without it.
		if (progressDialog != null && TextUtils.isEmpty(searchKey))
			progressDialog.show();
	}


	public void cancelRequest() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put(KEY_START, start);
		params.put("length", 10);
		// This local hides the field: the value sent is the map entry, which may differ from the
		// field.
		String searchKey = (String) searchParams.get("searchkey");
		params.put("searchkey", searchKey);
		// searchtype is 1 for numeric text and 0 otherwise: "12345" sends 1, "heart" sends 0.
		params.put("searchtype", CommonUtils.StringUtils.isNumeric(searchKey) ? 1 : 0);
		httpClient.post(buildUrl("/clientapi/group/patient/doctorlist.page"), params, this);
	}
}
