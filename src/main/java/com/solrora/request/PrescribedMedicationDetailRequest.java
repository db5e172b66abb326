/*
 * Loads the details of one prescribed medication by its code and posts a
 * PrescribedMedicationDetaiModel on the default EventBus. beforeRequest shows a progress dialog,
 * and both callbacks dismiss it. On success the fields of data are copied into a UserProfile held
 * by the model. On failure only code and msg are copied, and only when the body parses.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.PrescribedMedicationDetaiModel;
import com.solrora.mode.UserProfile;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

public class PrescribedMedicationDetailRequest extends BaseRequest{

	private String prescribedCode;

	private ProgressDialog progressDialog;

	Context requestContext;

	public static String startKey = "start";
	public PrescribedMedicationDetailRequest(Context context,String prescribedCode) {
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
		PrescribedMedicationDetaiModel model = new PrescribedMedicationDetaiModel();
		// fastjson yields null for a null or empty body. In that case the model is posted with its
		// default code and msg.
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
		PrescribedMedicationDetaiModel model= new PrescribedMedicationDetaiModel();
		// isSuccess is set for any parsed response, including one with a non-zero code.
		model.isSuccess=true;
		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
		JSONObject dataObject = object.getJSONObject("data");
		// The event is posted only from inside this block, so a response with no data object posts
		// nothing.
		if (dataObject != null) {
			UserProfile profile = new UserProfile();
			// Each field is copied only when its key exists, into setters whose names differ from
			// the keys. For example, prescribedcode goes to setName, dosage to setCity and
			// notitime to setAddress.
			if (dataObject.containsKey("prescribedcode")) {
				String prescribedcode = dataObject.getString("prescribedcode");
				profile.setName(prescribedcode);
			}
			if (dataObject.containsKey("medicinecode")) {
				String medicinecode = dataObject.getString("medicinecode");
				profile.setAvatar(medicinecode);
			}
			if (dataObject.containsKey("monitor")) {
				// monitor and noti are read as Integers here and map to true only for exactly 1.
				// For example, 0 and 2 both give false.
				int monitor = dataObject.getInteger("monitor");
				boolean isAutograph = (monitor == 1) ? true : false;
				profile.setVip(isAutograph);
			}

			if (dataObject.containsKey("drugunitname")) {
				String drugunitname = dataObject.getString("drugunitname");
				profile.setPhone(drugunitname);
			}
			if (dataObject.containsKey("medicinename")) {
				String medicinename = dataObject.getString("medicinename");
				profile.setGender(medicinename);
			}
			if (dataObject.containsKey("noti")) {
				int noti = dataObject.getInteger("noti");
				profile.setVerified(noti == 1);
			}
			if (dataObject.containsKey("drugunitcode")) {
				String drugunitcode = dataObject.getString("drugunitcode");
				profile.setEmail(drugunitcode);
			}
			// asneed is kept as the raw string through setEnabledFlag and is not turned into a
			// boolean.
			if (dataObject.containsKey("asneed")) {
				String asneed = dataObject.getString("asneed");
				profile.setEnabledFlag(asneed);
			}
			if (dataObject.containsKey("dosage")) {
				String dosage = dataObject.getString("dosage");
				profile.setCity(dosage);
			}
			if (dataObject.containsKey("notitime")) {
				String notitime = dataObject.getString("notitime");
				profile.setAddress(notitime);
			}
			model.prscribeMedicationData=profile;
			EventBus.getDefault().post(model);
		}
	}

	@Override
	protected void beforeRequest() {
		progressDialog.show();
	}
	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(requestContext, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("prescribedcode",prescribedCode);
		httpClient.post(buildUrl("getPrescribedmMedicationDetail"), params, this);
	}

}
