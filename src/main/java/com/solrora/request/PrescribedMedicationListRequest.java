/*
 * Loads the list of prescribed medications and posts a PrescribedMedicationModel on the default
 * EventBus, with one UserProfile per element of data.list. A progress dialog is shown in
 * beforeRequest only when no prescribed code was given, and both callbacks dismiss it. On failure
 * only code and msg are copied, and only when the body parses.
 */
package com.solrora.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.PrescribedMedicationModel;
import com.solrora.mode.UserProfile;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

public class PrescribedMedicationListRequest extends BaseRequest{

	/**
	 * This code is not sent to the server. Its only use is deciding in beforeRequest whether to
	 * show the dialog.
	 */
	private String prescribedCode;

	private ProgressDialog progressDialog;

	Context requestContext;

	public static String startKey = "start";
	public PrescribedMedicationListRequest(Context context, String prescribedCode) {
		super(context);
		this.requestContext=context;
		progressDialog = ProgressDialog.createDialog(requestContext);
		this.prescribedCode=prescribedCode;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {
		super.onFailure(statusCode, headers, result, throwable);
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		PrescribedMedicationModel model = new PrescribedMedicationModel();
		// A null or empty body parses to null, which leaves code and msg at their defaults in the
		// posted model.
		JSONObject object = JSON.parseObject(result);
		if(object != null){
			model.code = object.getIntValue("code");
			model.msg = object.getString("msg");
		}
		EventBus.getDefault().post(model);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String result) {
		super.onSuccess(statusCode, headers, result);
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		JSONObject object = JSONObject.parseObject(result);
		PrescribedMedicationModel model= new PrescribedMedicationModel();
		// isSuccess is set for every parsed response, even one with a non-zero code.
		model.isSuccess=true;
		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
		JSONObject dataObject = object.getJSONObject("data");
		// The event is posted only from this block, so a response without data posts nothing. A
		// data object without a list posts the model with no profiles added.
		if(dataObject!=null) {
			JSONArray listArray = dataObject.getJSONArray("list");
			if (listArray != null) {
				int listArrayLength = listArray.size();
				for (int i = 0; i < listArrayLength; i++) {
					JSONObject listJSONObject = listArray.getJSONObject(i);
					UserProfile profile = new UserProfile();
					if (listJSONObject.containsKey("prescribedcode")) {
						String prescribedcode = listJSONObject.getString("prescribedcode");
						profile.setName(prescribedcode);
					}
					if (listJSONObject.containsKey("medicinecode")) {
						String medicinecode = listJSONObject.getString("medicinecode");
						profile.setAvatar(medicinecode);
					}
					if (listJSONObject.containsKey("monitor")) {
						// Unlike the detail request, monitor and noti are read with getString and
						// compared to "1". A JSON number 1 and the string "1" both give true, and
						// a null value gives false.
						String monitor = listJSONObject.getString("monitor");
						boolean isAutograph = ("1".equals(monitor)) ? true : false;
						profile.setVip(isAutograph);
					}

					if (listJSONObject.containsKey("drugunitname")) {
						String drugunitname = listJSONObject.getString("drugunitname");
						profile.setPhone(drugunitname);
					}
					if (listJSONObject.containsKey("medicinename")) {
						String medicinename = listJSONObject.getString("medicinename");
						profile.setGender(medicinename);
					}
					if (listJSONObject.containsKey("noti")) {
						String noti = listJSONObject.getString("noti");
						profile.setVerified(("1".equals(noti)));
					}
					if (listJSONObject.containsKey("drugunitcode")) {
						String drugunitcode = listJSONObject.getString("drugunitcode");
						profile.setEmail(drugunitcode);
					}

					// Profiles are added to the model's list in array order. Only seven keys are
					// copied here, fewer than the detail request reads.
					model.list.add(profile);
				}
			}
			EventBus.getDefault().post(model);
		}
	}

	@Override
	protected void beforeRequest() {
		// TextUtils.isEmpty is true for null or "". So a request built with "" shows the dialog,
		// while one built with a code loads without it.
		if(null!=progressDialog && TextUtils.isEmpty(prescribedCode)){
			progressDialog.show();
		}

	}
	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(requestContext, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("getPrescribedmMedication"), params, this);
	}

}
