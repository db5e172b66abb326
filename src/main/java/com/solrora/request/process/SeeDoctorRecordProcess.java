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

/**
 * Turns a see-doctor-record response into a SeeDoctorRecordModel; onSuccess only parses the body
 * and hands back the model.
 */
public class SeeDoctorRecordProcess extends Process {

	private String direction;
	private MainArticleService serviceDao;
	private ServiceLocator daoFactory;
	private int flag;

	public SeeDoctorRecordProcess(Context context, int flag, String direction) {
		super(context);
		this.direction = direction;
		this.flag = flag;
		daoFactory = ServiceLocator.getInstance();
	}

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers,
			String responseString) {
		System.out.println(" SeeDoctorRecordProcess responseString:"
				+ responseString);
		SeeDoctorRecordModel model = new SeeDoctorRecordModel();
		model.isSuccess = true;

		// A body that does not parse to an object leaves code, msg and records at their defaults
		// while isSuccess stays true.
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		if (jsonObject != null) {
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");
			
			JSONObject jsonObject1 = jsonObject.getJSONObject("data");
			if (jsonObject1 != null && jsonObject1.containsKey("count")) {
				jsonObject1.getIntValue("count");
				
				// Count is taken as the server sends it, so it can differ from the number of
				// records parsed from list.
				model.data.total =  jsonObject1.getIntValue("count");
				
			}
			if (jsonObject1 != null && jsonObject1.containsKey("list")) {
				JSONArray list = jsonObject1.getJSONArray("list");

				if ((list != null) && (list.size() > 0)) {
					for (int i = 0; i < list.size(); i++) {
						JSONObject jsonObject2 = list.getJSONObject(i);
						SeeDoctorRecord userInfo = new SeeDoctorRecord();
						userInfo.setTreatmentrecordid(jsonObject2
								.getLongValue("treatmentrecordid"));
						userInfo.setDiagnosis(jsonObject2.getString("diagnosis"));
						userInfo.setDoctor(jsonObject2.getString("doctor"));
						userInfo.setFirsttreament(jsonObject2
								.getInteger("firsttreatment"));

						userInfo.setCheckresult(jsonObject2
								.getString("checkresult"));
						// Splits on commas into at most three parts; "a,b" gives checkresult1 "a",
						// checkresult2 "b", checkresult3 "", and anything past the third part is
						// dropped.
						String[] chkResult = jsonObject2.getString("checkresult").split(",");
						if ( chkResult != null && chkResult.length > 0)
						{
							userInfo.setCheckresult1(chkResult.length > 0 ? chkResult[0] : "");
							userInfo.setCheckresult2(chkResult.length > 1 ? chkResult[1] : "");
							userInfo.setCheckresult3(chkResult.length > 2 ? chkResult[2] : "");
						}
						
						String[] docOrder = jsonObject2.getString("doctororder").split(",");
						userInfo.setDoctororder(jsonObject2
								.getString("doctororder"));
						if ( docOrder != null && docOrder.length > 0)
						{
							userInfo.setDoctororder1(docOrder.length > 0 ? docOrder[0] : "");
							userInfo.setDoctororder2(docOrder.length > 1 ? docOrder[1] : "");
							userInfo.setDoctororder3(docOrder.length > 2 ? docOrder[2] : "");
						}

						// A missing fev1 or fvc key is stored as 0.0, so 0.0 covers both an absent
						// value and a measured zero.
						if (jsonObject2.containsKey("fev1")) {
							userInfo.setFev1(jsonObject2
									.getDoubleValue("fev1"));
						} else {
							userInfo.setFev1(0.0);
						}

						if (jsonObject2.containsKey("fvc")) {
							userInfo.setFvc(jsonObject2.getDoubleValue("fvc"));
						} else {
							userInfo.setFvc(0.0);
						}

						userInfo.setFirstattackdate(jsonObject2
								.getString("firstattackdate"));
						userInfo.setHospital(jsonObject2
								.getString("hospital"));
						userInfo.setInducedcause(jsonObject2
								.getString("inducedcause"));

						// Medicalrecord and doctororder follow the same comma split into three
						// slots as checkresult, keeping the full string as well.
						String[] medical = jsonObject2.getString("medicalrecord").split(",");
						userInfo.setMedicalrecord(jsonObject2
								.getString("medicalrecord"));	
						if ( medical != null && medical.length > 0)
						{
							userInfo.setMedicalrecord1(medical.length > 0 ? medical[0] : "");
							userInfo.setMedicalrecord2(medical.length > 1 ? medical[1] : "");
							userInfo.setMedicalrecord3(medical.length > 2 ? medical[2] : "");
						}
						userInfo.setTreatmentdate(jsonObject2
								.getString("treatmentdate"));

						model.data.records.add(userInfo);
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

	/**
	 * The failure model carries isSuccess false plus any code and msg the error body holds; it has
	 * no records.
	 */
	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		SeeDoctorRecordModel model = new SeeDoctorRecordModel();
		model.isSuccess = false;

		JSONObject jsonObject1 = JSONObject.parseObject(responseString);
		if (jsonObject1 != null) {
			model.code = jsonObject1.getIntValue("code");
			model.msg = jsonObject1.getString("msg");
		}

		return model;
	}

}
