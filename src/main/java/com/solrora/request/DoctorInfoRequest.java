/*
 * Loads a doctor's profile data and posts it as a DoctorInfoModel on the default EventBus.
 * sendRequest sends the doctor id to the doctorinfo endpoint. onSuccess copies the scalar profile
 * fields from data into the model, and turns the onlineaskservices, evaluate and gift arrays into
 * DoctorOpenedService, DoctorEvaluate and DoctorGift lists. onFailure posts a fresh model marked
 * unsuccessful, and onFinish cancels the client's outstanding requests for this context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.DoctorEvaluate;
import com.solrora.dao.DoctorGift;
import com.solrora.mode.DoctorInfoModel;
import com.solrora.mode.DoctorOpenedService;
import com.solrora.util.CommonUtils;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class DoctorInfoRequest extends BaseRequest {
	private String doctorId;

	public DoctorInfoRequest(Context context, String doctorId) {
		super(context);
		this.doctorId = doctorId;

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {
		super.onSuccess(statusCode, headers, rawJsonData);
		DoctorInfoModel response = new DoctorInfoModel();
		JSONObject object = JSON.parseObject(rawJsonData);
		// If the body is not a JSON object, the method returns early and no event is posted for
		// this request.
		if (object == null) {
			return;
		}
		response.code = object.getIntValue("code");
		response.msg = object.getString("msg");
		// isSuccess depends only on a code of 0; the data block is parsed regardless of the code,
		// so a reply with a failing code but with data still fills the model.
		if (response.code == 0) {
			response.isSuccess = true;
		}
		if (object.containsKey("data")) {
			 
			JSONObject data = object.getJSONObject("data");
			if (data != null) {
				 
				// attention is the only profile field read as an int; counters such as
				// attentionnum, servicenum, giftnum and evaluatenum are kept as strings. Each
				// field is copied only when its key is present, so an absent key leaves the
				// model's default.
				if (data.containsKey("attention")) {
					response.setAttention(data.getIntValue("attention"));
				} 
				if (data.containsKey("faceImageurl")) {
					// faceImageurl is stored as given, unlike the patient head and gift images,
					// which go through CommonUtils.toAbsoluteUrl.
					response.setFaceImageurl(data.getString("faceImageurl"));
				} 
				if (data.containsKey("doctoruserid")) {
					response.setDoctoruserid(data.getString("doctoruserid"));
				}
				if (data.containsKey("doctorname")) {
					response.setDoctorname(data.getString("doctorname"));
				}
				if (data.containsKey("position")) {
					response.setPosition(data.getString("position"));
				} 
				if (data.containsKey("unit")) {
					response.setUnit(data.getString("unit"));
				}
				if (data.containsKey("department")) {
					response.setDepartment(data.getString("department"));
				}
				if (data.containsKey("sex")) {
					response.setSex(data.getString("sex"));
				}  
				if (data.containsKey("introduce")) {
					response.setIntroduce(data.getString("introduce"));
				} 
				if (data.containsKey("attentionnum")) {
					response.setAttentionnum(data.getString("attentionnum"));
				}
				if (data.containsKey("servicenum")) {
					response.setServicenum(data.getString("servicenum"));
				}
				if (data.containsKey("giftnum")) {
					response.setGiftnum(data.getString("giftnum"));
				}
				if (data.containsKey("evaluatenum")) {
					response.setEvaluatenum(data.getString("evaluatenum"));
				} 
				if (data.containsKey("connectstate")) {
					response.setConnectstate(data.getString("connectstate"));
				}
				if (data.containsKey("freecertificatestatus")) {
					response.setFreecertificatestatus(data.getString("freecertificatestatus"));
				}
				if (data.containsKey("askAnswerNum")) {
					response.setAskAnswerNum(data.getString("askAnswerNum"));
				} 
				 if (data.containsKey("onlineaskservices")) {
					JSONArray jsonArray = data.getJSONArray("onlineaskservices");

					// Service entries are appended in server order, and each string field is
					// copied only when its key exists.
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);

						DoctorOpenedService item = new DoctorOpenedService();
						if (obj.containsKey("servicecode")) {
							item.setServicecode(obj.getString("servicecode"));
						}
						if (obj.containsKey("servicetitle")) {
							item.setServicetitle(obj.getString("servicetitle"));
						}
						if (obj.containsKey("serviceprice")) {
							item.setServiceprice(obj.getString("serviceprice"));
						}
						if (obj.containsKey("isopen")) {
							item.setIsopen(obj.getString("isopen"));
						}
						if (obj.containsKey("issign")) {
							item.setIssign(obj.getString("issign"));
						}
						if (obj.containsKey("teamid")) {
							item.setTeamid(obj.getString("teamid"));
						}
						response.services.add(item);
					}

				}  
				 if (data.containsKey("evaluate")) {
					// The evaluation array is read from the key evaluate, and each entry has its
					// own evaluate key holding the text. The outer key lists the entries; the
					// inner key fills DoctorEvaluate.setEvaluate.
					JSONArray jsonArray = data.getJSONArray("evaluate");

					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);

						DoctorEvaluate item = new DoctorEvaluate();
						if (obj.containsKey("nickname")) {
							item.setNickname(obj.getString("nickname"));
						}
						if (obj.containsKey("patientname")) {
							item.setPatientname(obj.getString("patientname"));
						}
						 
						if (obj.containsKey("patienthead")) {
							item.setPatienthead(CommonUtils.toAbsoluteUrl(obj.getString("patienthead")));
						}
						if (obj.containsKey("service")) {
							item.setService(obj.getString("service"));
						}
						if (obj.containsKey("evaluate")) {
							item.setEvaluate(obj.getString("evaluate"));
						}
						response.evaluates.add(item);
					}

				}  
				if (data.containsKey("gift")) {
					JSONArray jsonArray = data.getJSONArray("gift");

					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);

						// Gift entries here use the dao DoctorGift type and carry both the gift
						// details and the giving patient's names and head image.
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
							// Image names are turned into URLs through CommonUtils.toAbsoluteUrl;
							// patienthead below gets the same step.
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

		// The model is posted only after all three lists are built, so subscribers see the
		// complete profile in a single event.
		EventBus.getDefault().post(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		DoctorInfoModel response = new DoctorInfoModel();
		response.isSuccess = false;
		EventBus.getDefault().post(response);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// Cancelling with mayInterrupt set to true also stops any other requests this client still
		// holds for the same context.
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("doctorid", doctorId);
		httpClient.post(buildUrl("/clientapi/mydoctor/doctorinfo.page"),
				params, this);
	}

}
