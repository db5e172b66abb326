/*
 * Turns a server response listing treatment records into a SeeDoctorRecordModel. onSuccess parses
 * the JSON body, copies code, msg and the total count, and builds one SeeDoctorRecord per entry of
 * data.list. Three comma-separated text fields are each also split into up to three parts.
 * onFailure builds a model marked unsuccessful and keeps only code and msg from the body. The
 * direction given to the constructor is compared with "down" after parsing, so it must not be
 * null.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.service.MainArticleService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.dao.service.SeeDoctorRecord;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.SeeDoctorRecordModel;

import org.apache.http.Header;

public class SeeDoctorRecordProcess extends Process {

	private String direction;
	private MainArticleService serviceDao;
	private ServiceLocator serviceLocator;
	private int start;

	public SeeDoctorRecordProcess(Context context, int start, String direction) {
		super(context);
		this.direction = direction;
		this.start = start;
		serviceLocator = ServiceLocator.getInstance();
	}

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers,
			String responseString) {
		System.out.println(" SeeDoctorRecordProcess responseString:"
				+ responseString);
		SeeDoctorRecordModel model = new SeeDoctorRecordModel();
		// isSuccess is set before parsing, so a body that parses to null still returns a
		// successful model with default code, msg and no records.
		model.isSuccess = true;

		JSONObject jsonObject = JSONObject.parseObject(responseString);
		if (jsonObject != null) {
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");
			
			JSONObject data = jsonObject.getJSONObject("data");
			if (data != null && data.containsKey("count")) {
				data.getIntValue("count");
				
				// total is only overwritten when data carries a count key; otherwise it keeps the
				// model's default.
				model.data.total =  data.getIntValue("count");
				
			}
			if (data != null && data.containsKey("list")) {
				JSONArray list = data.getJSONArray("list");

				if ((list != null) && (list.size() > 0)) {
					for (int i = 0; i < list.size(); i++) {
						JSONObject recordObject = list.getJSONObject(i);
						SeeDoctorRecord record = new SeeDoctorRecord();
						record.setTreatmentrecordid(recordObject
								.getLongValue("treatmentrecordid"));
						record.setDiagnosis(recordObject.getString("diagnosis"));
						record.setDoctor(recordObject.getString("doctor"));
						// getInteger is used here, so a missing firsttreatment gives null rather
						// than 0.
						record.setFirsttreament(recordObject
								.getInteger("firsttreatment"));

						record.setCheckresult(recordObject
								.getString("checkresult"));
						// String.split drops trailing empty parts. "A,B" gives two parts, so
						// checkresult3 becomes "", while "A,B,C,D" keeps only A, B and C. An empty
						// string gives one empty part, so all three become "". The full unsplit
						// text is kept in checkresult as well.
						String[] chkResult = recordObject.getString("checkresult").split(",");
						if ( chkResult != null && chkResult.length > 0)
						{
							record.setCheckresult1(chkResult.length > 0 ? chkResult[0] : "");
							record.setCheckresult2(chkResult.length > 1 ? chkResult[1] : "");
							record.setCheckresult3(chkResult.length > 2 ? chkResult[2] : "");
						}
						
						String[] docOrder = recordObject.getString("doctororder").split(",");
						record.setDoctororder(recordObject
								.getString("doctororder"));
						if ( docOrder != null && docOrder.length > 0)
						{
							// doctororder is stored whole and split into up to three parts by the
							// same rule as checkresult.
							record.setDoctororder1(docOrder.length > 0 ? docOrder[0] : "");
							record.setDoctororder2(docOrder.length > 1 ? docOrder[1] : "");
							record.setDoctororder3(docOrder.length > 2 ? docOrder[2] : "");
						}

						// fev1 and fvc fall back to 0.0 when their key is missing from the record.
						if (recordObject.containsKey("fev1")) {
							record.setFev1(recordObject
									.getDoubleValue("fev1"));
						} else {
							record.setFev1(0.0);
						}

						if (recordObject.containsKey("fvc")) {
							record.setFvc(recordObject.getDoubleValue("fvc"));
						} else {
							record.setFvc(0.0);
						}

						record.setFirstattackdate(recordObject
								.getString("firstattackdate"));
						record.setHospital(recordObject
								.getString("hospital"));
						record.setInducedcause(recordObject
								.getString("inducedcause"));

						// medicalrecord follows the same three-way split as checkresult and
						// doctororder.
						String[] medical = recordObject.getString("medicalrecord").split(",");
						record.setMedicalrecord(recordObject
								.getString("medicalrecord"));	
						if ( medical != null && medical.length > 0)
						{
							record.setMedicalrecord1(medical.length > 0 ? medical[0] : "");
							record.setMedicalrecord2(medical.length > 1 ? medical[1] : "");
							record.setMedicalrecord3(medical.length > 2 ? medical[2] : "");
						}
						record.setTreatmentdate(recordObject
								.getString("treatmentdate"));

						// Records are appended in the order of the response list.
						model.data.records.add(record);
					}

				}
			}
		}

		if (direction.equals("down")) {
		}
		if (model.data.records.size() > 0) {
		}
		
		return model;
	}

	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		SeeDoctorRecordModel model = new SeeDoctorRecordModel();
		model.isSuccess = false;

		// Only code and msg are read; when parsing gives no object, the failure model keeps its
		// defaults.
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		if (jsonObject != null) {
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");
		}

		return model;
	}

}
