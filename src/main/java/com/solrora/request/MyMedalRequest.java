/*
 * Loads the user's medals and posts a MyMedalModel on EventBus from both callbacks: isSuccess
 * false on failure, true on every successful reply. The data object may hold two arrays, medaldays
 * and medaltimes, parsed the same way into MyMedal lists; they differ only in the suffix added to
 * the reach-condition text. A list stays unset when its key is missing.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.MyMedal;
import com.solrora.mode.MyMedalModel;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class MyMedalRequest extends BaseRequest {
	private String userCode;
	public MyMedalRequest(Context context, String userCode) {
		super(context);
		this.userCode = userCode;
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		MyMedalModel myMedalModel = new MyMedalModel();
		myMedalModel.isSuccess = false;
		EventBus.getDefault().post(myMedalModel);
		
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		super.onSuccess(statusCode, headers, response);
		JSONObject jsonObject = JSONObject.parseObject(response);
		MyMedalModel myMedalModel = new MyMedalModel();
		myMedalModel.isSuccess = true;
		myMedalModel.code = jsonObject.getIntValue("code");
		myMedalModel.msg = jsonObject.getString("msg");
		JSONObject jsonData =jsonObject.getJSONObject("data");
		//坚持天数
		if(jsonData != null && jsonData.containsKey("medaldays")) {
		JSONArray medaldaysData = jsonData.getJSONArray("medaldays");
		List<MyMedal> list = new ArrayList<>();
		for(int i=0;i<medaldaysData.size();i++) {
			JSONObject tmp = medaldaysData.getJSONObject(i);
			MyMedal myMedal = new MyMedal();
			//是否达到
			if(tmp.containsKey("isreach")) {
				boolean isreach = tmp.getBoolean("isreach");
				myMedal.setIsreach(isreach);
			}
			//勋章图片路径地址
			if(tmp.containsKey("medalimageurl")) {
				String medalimageurl = tmp.getString("medalimageurl");
				myMedal.setMedalimageurl(medalimageurl);
			}
			//达成条件
			if(tmp.containsKey("reachcondition")) {
				String reachcondition = tmp.getString("reachcondition");
				// Wraps the count for display, e.g. reachcondition "30" becomes "累计30天".
				myMedal.setReachcondition("累计"+reachcondition+"天");
			}
			//达成时间
			if(tmp.containsKey("reachtime")) {
				String reachtime = tmp.getString("reachtime");
				myMedal.setReachtime(reachtime);
			}
			list.add(myMedal);
		}
		myMedalModel.medaldays = list;
		}
		
		//参与次数
		if(jsonData != null && jsonData.containsKey("medaltimes")) {
			// The local keeps the name medaldaysData but holds the medaltimes array.
			JSONArray medaldaysData = jsonData.getJSONArray("medaltimes");
			List<MyMedal> list = new ArrayList<>();
			for(int i=0;i<medaldaysData.size();i++) {
				JSONObject tmp = medaldaysData.getJSONObject(i);
				MyMedal myMedal = new MyMedal();
				//是否达到
				if(tmp.containsKey("isreach")) {
					boolean isreach = tmp.getBoolean("isreach");
					myMedal.setIsreach(isreach);
				}
				//勋章图片路径地址
				if(tmp.containsKey("medalimageurl")) {
					String medalimageurl = tmp.getString("medalimageurl");
					myMedal.setMedalimageurl(medalimageurl);
				}
				//达成条件
				if(tmp.containsKey("reachcondition")) {
					String reachcondition = tmp.getString("reachcondition");
					// Same wrapping with a different suffix, e.g. "5" becomes "累计5次".
					myMedal.setReachcondition("累计"+reachcondition+"次");
				}
				//达成时间
				if(tmp.containsKey("reachtime")) {
					String reachtime = tmp.getString("reachtime");
					myMedal.setReachtime(reachtime);
				}
				list.add(myMedal);
			}
			myMedalModel.medaltimes = list;
			}
		// Posted even without data; then both lists stay unset and only code and msg are filled.
		EventBus.getDefault().post(myMedalModel);
		
	}
	@Override
	protected void sendRequest() {
		// Uses phone params and the legacy URL builder, unlike the other requests here, which use
		// buildDiseaseParams and buildUrl.
		RequestParams params = buildPhoneParams();
		httpClient.post(buildLegacyUrl("mymedal"), params, this);
		System.out.println();
	}
	/**
	 * Cancels every request tied to this context, interrupting running ones.
	 */
	public void logout(){
		if(httpClient != null){
			httpClient.cancelRequests(context, true);
		}
	}
	

	
	
}
