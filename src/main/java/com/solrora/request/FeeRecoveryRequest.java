/*
 * Sends a phone-parameter request to the legacy "feerecovery" endpoint and turns the reply into a
 * MainHomeModel that is posted on the default EventBus, once per reply, on success and on failure
 * alike. On success, "data.ishavepr" chooses one of two shapes. A non-zero value fills
 * haveFeeRecovery with an achievement and a prescription whose sport items may carry record lists.
 * Zero fills noFeeRecovery's banner and achievement. A failure posts a model whose only set field
 * is isSuccess false, and logout cancels the client's requests for the context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.FeeDoctorApplication;
import com.solrora.dao.HaveFeeRecovery;
import com.solrora.dao.HaveFeeRecovery.FeeRecoveryAchievement;
import com.solrora.dao.HaveFeeRecovery.FeeRecoveryDetail;
import com.solrora.dao.HaveFeeRecovery.FeeRecoveryDrug;
import com.solrora.dao.HaveFeeRecovery.FeeRecoveryPrescription;
import com.solrora.mode.MainHomeModel;
import com.solrora.util.CommonUtils;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FeeRecoveryRequest extends BaseRequest {

	public FeeRecoveryRequest(Context context) {
		super(context);
	}
	

	@Override
	protected void sendRequest() {
		RequestParams params = buildPhoneParams();
		// Passing this as the handler routes the reply into onSuccess or onFailure below.
		httpClient.post(buildLegacyUrl("feerecovery"), params, this);
		System.out.println();
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// Only isSuccess is set here, so code and msg keep the model's defaults; subscribers
		// cannot tell a server error from a transport error.
		MainHomeModel mainHomeModel = new MainHomeModel();
		mainHomeModel.isSuccess = false;		
		EventBus.getDefault().post(mainHomeModel);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		
		MainHomeModel mainHomeModel = new MainHomeModel();
		// isSuccess is true for every reply that reaches onSuccess, whatever "code" says, so
		// subscribers must check code themselves.
		mainHomeModel.isSuccess = true;		
		mainHomeModel.code = jsonObject.getIntValue("code");
		mainHomeModel.msg = jsonObject.getString("msg");
		
		// Without "data" the model carries only code and msg, and isHavePr keeps its default.
		if(jsonObject.containsKey("data")){
			JSONObject dataObj = jsonObject.getJSONObject("data");
			int ishavepr = dataObj.getIntValue("ishavepr");
			// Any non-zero value, such as 1 or 2, counts as having a plan; a missing key reads as
			// 0 through getIntValue and counts as none.
			if(ishavepr != 0 ){
				mainHomeModel.isHavePr = true;
			}else{
				mainHomeModel.isHavePr = false;
			}
			// hasexpireid and systemtime are copied only when present; otherwise the model keeps
			// its defaults.
			if(dataObj.containsKey("hasexpireid")){
				mainHomeModel.hasexpireid= dataObj.getString("hasexpireid");
			}
			if(dataObj.containsKey("systemtime")){
				mainHomeModel.setSystemtime(dataObj.getLongValue("systemtime"));
			}
			
			if(mainHomeModel.isHavePr){
				// FeeRecoveryAchievement is an inner class, so it needs an enclosing
				// HaveFeeRecovery; a new one is created only for that purpose, not the instance
				// held by the model.
				FeeRecoveryAchievement achievement = new HaveFeeRecovery().new FeeRecoveryAchievement();
				if(dataObj.containsKey("achievement")){
					JSONObject achieveObj = dataObj.getJSONObject("achievement");
					// The achievement is attached only when "complate" exists. The keys go to
					// setters with different names ("cupiamge" to level, "complate" to title,
					// "times" to imageUrl), and unlike the no-plan branch nothing here passes
					// through toAbsoluteUrl.
					if(achieveObj.containsKey("complate")){
						achievement.setLevel(achieveObj.getString("cupiamge"));
						achievement.setTitle(achieveObj.getString("complate"));
						achievement.setIssuer(achieveObj.getString("cuptype"));
						achievement.setAwardDate(achieveObj.getString("days"));
						achievement.setDescription(achieveObj.getString("kflevel"));
						achievement.setImageUrl(achieveObj.getString("times"));
						mainHomeModel.haveFeeRecovery.setAchievement(achievement);
					}
				}
				
				if(dataObj.containsKey("prescription")){
					JSONObject prescriptionObj = dataObj.getJSONObject("prescription");
					// The prescription is built and attached even if none of its keys are present;
					// each of day, weekprogress and preid is set only when its key exists.
					FeeRecoveryPrescription drugPrescription = new HaveFeeRecovery().new FeeRecoveryPrescription();
					if(prescriptionObj.containsKey("day")){
						drugPrescription.setTreatedCount(prescriptionObj.getString("day"));
					}
					if(prescriptionObj.containsKey("weekprogress")){
						drugPrescription.setWeekProgress(prescriptionObj.getFloat("weekprogress"));
					}
					if(prescriptionObj.containsKey("preid")){
						drugPrescription.setDiagnosis(prescriptionObj.getString("preid"));
					}
					if(prescriptionObj.containsKey("sports")){
						List<FeeRecoveryDrug> drugs = new ArrayList<HaveFeeRecovery.FeeRecoveryDrug>();
						JSONArray array = prescriptionObj.getJSONArray("sports");
						// Sport items keep the order of the "sports" array, and each gets its own
						// enclosing HaveFeeRecovery, as above.
						for(int i = 0; i < array.size(); i++){
							FeeRecoveryDrug drug = new HaveFeeRecovery().new FeeRecoveryDrug();
							JSONObject sportObj = array.getJSONObject(i);
							// These reads have no presence check; fastjson's getString returns
							// null for an absent key, so a missing value becomes null, not a
							// skipped setter.
							drug.setDosage(sportObj.getString("implement"));
							drug.setPrice(sportObj.getFloat("progress"));
							drug.setSpecification(sportObj.getString("sportname"));
							drug.setDrugName(sportObj.getString("sportid"));
							// a sport's record list is read when it has one; the sport is added either way
							if(sportObj.containsKey("sportrecord")){
								List<FeeRecoveryDetail> details = new ArrayList<HaveFeeRecovery.FeeRecoveryDetail>();
								JSONArray detailArray = sportObj.getJSONArray("sportrecord");
								for(int j = 0 ; j < detailArray.size(); j++){
									FeeRecoveryDetail detail = new HaveFeeRecovery().new FeeRecoveryDetail();
									JSONObject detailObj = detailArray.getJSONObject(j);
									// Every record is appended, even one with none of these four
									// keys, in which case the detail stays empty.
									if(detailObj.containsKey("recordid"))
										detail.setTitle(detailObj.getString("recordid"));
									if(detailObj.containsKey("recordlength"))
										detail.setUnit(detailObj.getString("recordlength"));
									if(detailObj.containsKey("recordstatus"))
										detail.setRemark(detailObj.getString("recordstatus"));
									if(detailObj.containsKey("recordtime"))
										detail.setValue(detailObj.getString("recordtime"));
									details.add(detail);
								}
								drug.setDetails(details);
							}
							// These fields are read after the record list without presence checks,
							// so absent keys again yield null.
							drug.setUsage(sportObj.getString("sportsImageurl"));
							drug.setUnit(sportObj.getString("sporttype"));
							drug.setFrequency(sportObj.getString("state"));
							drug.setRemark(sportObj.getString("type"));
							// selected becomes true only when todayComplete is exactly 1 (0 or 2
							// give false); without the key it keeps its default.
							if(sportObj.containsKey("todayComplete"))
								drug.setSelected(sportObj.getInteger("todayComplete") == 1 ? true : false);
							
							drugs.add(drug);
						}
						drugPrescription.setSportItems(drugs);
						
						
						// total and weekcircle are read only inside the "sports" branch, so a
						// prescription without sports leaves course count and week text unset.
						drugPrescription.setCourseCount(prescriptionObj.getString("total"));
						drugPrescription.setWeekText(prescriptionObj.getString("weekcircle"));
					}
					// The "preid" value, or null when absent, is published through
					// FeeDoctorApplication before the model is posted, whenever a prescription
					// object exists.
					FeeDoctorApplication.setProcessName(drugPrescription.getDiagnosis());
					mainHomeModel.haveFeeRecovery.setPrescription(drugPrescription);
				}
				
			}else{
				// In the no-plan branch each banner field is set only when present; imageUrl and
				// introduction pass through toAbsoluteUrl, while times is stored as received.
				if(dataObj.containsKey("banner")){
					JSONObject bannerObj = dataObj.getJSONObject("banner");
					if(bannerObj.containsKey("imageUrl")){
						mainHomeModel.noFeeRecovery.banner.setImageUrl(CommonUtils.toAbsoluteUrl(bannerObj.getString("imageUrl")));
					}
					if(bannerObj.containsKey("introduction")){
						mainHomeModel.noFeeRecovery.banner.setIntroduction(CommonUtils.toAbsoluteUrl(bannerObj.getString("introduction")));
					}
					if(bannerObj.containsKey("times")){
						mainHomeModel.noFeeRecovery.banner.setTimes(bannerObj.getString("times"));
					}
				}
				if(dataObj.containsKey("achievement")){
					JSONObject achieveObj = dataObj.getJSONObject("achievement");
					if(achieveObj.containsKey("complate")){
						mainHomeModel.noFeeRecovery.achievement.setComplate(achieveObj.getString("complate"));
					}
					if(achieveObj.containsKey("cupiamge")){
						// Of the achievement fields only "cupiamge" is turned into an absolute
						// URL.
						mainHomeModel.noFeeRecovery.achievement.setCupiamge(CommonUtils.toAbsoluteUrl(achieveObj.getString("cupiamge")));
					}
					if(achieveObj.containsKey("cuptype")){
						mainHomeModel.noFeeRecovery.achievement.setCuptype(achieveObj.getString("cuptype"));
					}
					if(achieveObj.containsKey("days")){
						mainHomeModel.noFeeRecovery.achievement.setDays(achieveObj.getString("days"));
					}
					if(achieveObj.containsKey("kflevel")){
						mainHomeModel.noFeeRecovery.achievement.setKflevel(achieveObj.getString("kflevel"));
					}
					if(achieveObj.containsKey("times")){
						mainHomeModel.noFeeRecovery.achievement.setTimes(achieveObj.getString("times"));
					}
				}
			}
		}
		// Exactly one event per onSuccess, whichever branch ran and even without "data".
		EventBus.getDefault().post(mainHomeModel);
	}
	
	public void logout() {
		// Cancels the requests the client tracks for this context, letting running ones be
		// interrupted; does nothing when there is no client.
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

}
