/*
 * Fetches one page of a doctor's evaluations for a given service code, together with the
 * per-category tallies, and posts a DoctorEvaluateModel on the default EventBus. sendRequest sends
 * the doctor id, the start offset, the service code and a fixed length of 10. onSuccess fills
 * countDataList from data.evaluates, and fills either evaluates or gifts from data.list, chosen by
 * the service code. The success and failure paths both copy the requested service code into the
 * model, and onFinish cancels the client's outstanding requests for this context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.DoctorEvaluate;
import com.solrora.mode.DoctorEvaluateModel;
import com.solrora.mode.DoctorGift;
import com.solrora.mode.LabeledText;
import com.solrora.util.CommonUtils;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 获取医生评价列表
 *
 */
public class DoctorEvaluateListRequest extends BaseRequest {
	private String doctorId;
	private int start;
	/**
	 * Sent as servicecode, and it also decides how list entries are parsed; the value "4" selects
	 * gift records.
	 */
	private String serviceCode;

	public DoctorEvaluateListRequest(Context context, String doctorId,
			int start, String serviceCode) {
		super(context);
		this.doctorId = doctorId;
		this.start = start;
		this.serviceCode = serviceCode;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {
		super.onSuccess(statusCode, headers, rawJsonData);
		DoctorEvaluateModel response = new DoctorEvaluateModel();
		// Set before parsing, so that even a reply with no data still tells subscribers which
		// service code it answers.
		response.serviceCode = serviceCode;
		JSONObject object = JSON.parseObject(rawJsonData);
		// An unparsable reply returns here without posting any event.
		if (object == null) {
			return;
		}
		response.code = object.getIntValue("code");
		response.msg = object.getString("msg");
		if (response.code == 0) {
			response.isSuccess = true;
		}
		if (object.containsKey("data")) {
			JSONObject data = object.getJSONObject("data");
			if (data != null) {
				if (data.containsKey("evaluates")) {
					JSONArray jsonArray = data.getJSONArray("evaluates");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);

							// Same crosswise mapping as the tally request: the name goes to
							// detail, the code to hint, and the count, as a string, to label.
							LabeledText item = new LabeledText();
							if (obj.containsKey("evaluatename")) {
								item.setDetail(obj.getString("evaluatename"));
							}

							if (obj.containsKey("evaluatecode")) {
								item.setHint(obj.getString("evaluatecode"));
							}

							if (obj.containsKey("evaluatecount")) {
								item.setLabel(obj.getString("evaluatecount"));
							}
							response.countDataList.add(item);
						}

					}
				}
				if (data.containsKey("list")) {
					JSONArray jsonArray = data.getJSONArray("list");
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						// For every service code other than "4", each entry becomes a
						// DoctorEvaluate; for "4" it becomes a DoctorGift. A null serviceCode also
						// takes the evaluation branch, since the constant is the receiver of
						// equals.
						if(!"4".equals(response.serviceCode)){
							DoctorEvaluate item = new DoctorEvaluate();
							if (obj.containsKey("nickname")) {
								item.setNickname(obj.getString("nickname"));
							}
							if (obj.containsKey("patientname")) {
								item.setPatientname(obj.getString("patientname"));
							}
							 
							if (obj.containsKey("patienthead")) {
								// The head image is passed through CommonUtils.toAbsoluteUrl
								// before it is stored; giftimage and the gift's patienthead get
								// the same step.
								item.setPatienthead(CommonUtils.toAbsoluteUrl(obj.getString("patienthead")));
							}
							if (obj.containsKey("service")) {
								item.setService(obj.getString("service"));
							}
							if (obj.containsKey("evaluate")) {
								item.setEvaluate(obj.getString("evaluate"));
							}
							response.evaluates.add(item);
						}else{
							DoctorGift item = new DoctorGift();
							if (obj.containsKey("giftid")) {
								item.setGiftid(obj.getString("giftid"));
							}
							if (obj.containsKey("giftname")) {
								item.setGiftname(obj.getString("giftname"));
							}
							if (obj.containsKey("giftvalue")) {
								item.setGiftvalue(obj.getString("giftvalue"));
							}
							if (obj.containsKey("giftimage")) {
								item.setGiftimage(CommonUtils.toAbsoluteUrl(obj.getString("giftimage")));
							}
							if (obj.containsKey("patientname")) {
								item.setPatientname(obj.getString("patientname"));
							}
							if (obj.containsKey("nickname")) {
								item.setNickname(obj.getString("nickname"));
							}
							if (obj.containsKey("patienthead")) {
								item.setPatienthead(CommonUtils.toAbsoluteUrl(obj.getString("patienthead")));
							}
							
							response.gifts.add(item);
						}
						 
					}
				}
			}
		}
		// A response without a data key is posted too, with the server's code and message.
		EventBus.getDefault().post(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		DoctorEvaluateModel response = new DoctorEvaluateModel();
		response.serviceCode = serviceCode;
		response.isSuccess = false;
		EventBus.getDefault().post(response);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("doctorid", doctorId);
		// start comes from the caller unchanged and length is fixed at 10, so paging is driven
		// entirely by the start value passed to the constructor.
		params.put("start", start);
		params.put("servicecode", serviceCode);
		params.put("length", 10);
		httpClient.post(buildUrl("/clientapi/mydoctor/doctorevaluatecode.page"),
				params, this);
	}

}
