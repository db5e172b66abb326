/*
 * Sends one see-doctor record whose values come from a map filled by the caller. The map is keyed
 * by the same names the server parameters use.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.PostSeeDoctorRecordProcess;
import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * Uploads a see-doctor record; the response is handled by the PostSeeDoctorRecordProcess returned
 * from createProcess.
 */
public class PostSeeDoctorRecordRequest extends Request {

	private HashMap<String, Object> fields;

	public PostSeeDoctorRecordRequest(Context context, HashMap<String, Object> fields) {
		super(context);
		this.fields = fields;
	}

	@Override
	protected ResponseHandler createProcess() {
		// A new process is built on every call, bound to this request's context.
		return new PostSeeDoctorRecordProcess(context);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		// Each value is looked up under exactly the parameter name it is sent as, so the map keys
		// must match these fourteen names.
		params.put("id", fields.get("id"));
		params.put("usercode", fields.get("usercode"));
		params.put("treatmenttime", fields.get("treatmenttime"));
		params.put("firstattacktime", fields.get("firstattacktime"));
		params.put("hospital", fields.get("hospital"));
		params.put("doctor", fields.get("doctor"));
		params.put("diagnosis", fields.get("diagnosis"));
		params.put("inducedcause", fields.get("inducedcause"));
		params.put("fvc", fields.get("fvc"));
		params.put("fev1", fields.get("fev1"));
		params.put("firsttreatment", fields.get("firsttreatment"));
		// medicalrecord must be a String or absent, because the cast throws ClassCastException for
		// any other type.
		String medicalrecord = (String) fields.get("medicalrecord");
		params.put("medicalrecord",fields.get("medicalrecord"));
		params.put("doctororder", fields.get("doctororder"));
		params.put("checkresult", fields.get("checkresult"));
		httpClient.post(buildUrl("post_see_doctor_record_list"), params, this);
	}

}
