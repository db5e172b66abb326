/*
 * Parses the user's doctor list into a MyDoctorModel: data.counts becomes the total, and each
 * data.list item becomes a MyDoctor with its photo, ids, name, position, department, expertise and
 * two integer state fields. The results live only in the returned model and are never persisted.
 * onFailure reports just the code and msg found in the failure body, with isSuccess false. The
 * keys read here are the server's JSON field names and must match exactly, including case.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.dao.MyDoctor;
import com.solrora.dao.service.MainArticleService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.MyDoctorModel;

import org.apache.http.Header;


public class MyDoctorProcess extends Process {
	private String loadMode;
	private MainArticleService doctorService;
	private int start;
	private ServiceLocator daoManager;
	public MyDoctorProcess(Context context,int start,String loadMode){
		super(context);
		this.loadMode=loadMode;
		this.start=start;
		this.daoManager=ServiceLocator.getInstance();;
	}
	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String response) {
		System.out.println("userid:"+UserSession.getUserId());
		System.out.println(" SeeDoctorRecordProcess responseString:"+response);
		MyDoctorModel model=new MyDoctorModel();
		model.isSuccess=true;								
		JSONObject jsonObject=JSONObject.parseObject(response);
		if(jsonObject!=null){
			model.code=jsonObject.getIntValue("code");
			model.msg=jsonObject.getString("msg");
			JSONObject dataJsonObject=jsonObject.getJSONObject("data");
			if(dataJsonObject!=null && dataJsonObject.containsKey("counts")){
				dataJsonObject.getIntValue("counts");
				model.count=dataJsonObject.getIntValue("counts");
			}
				// counts and list are checked separately, so a response may carry a total with no
				// items or items with no total.
				if(dataJsonObject!=null && dataJsonObject.containsKey("list") ){
					JSONArray listJSONArray=dataJsonObject.getJSONArray("list");
					if(listJSONArray!=null && listJSONArray.size()>0){
						for(int i=0;i<listJSONArray.size();i++){
							JSONObject listItem=listJSONArray.getJSONObject(i);
							MyDoctor doctor=new MyDoctor();
							// faceImageurl is stored as received; it does not pass through
							// CommonUtils.toAbsoluteUrl.
							doctor.setFaceImageurl(listItem.getString("faceImageurl"));
							doctor.setDoctoruserid(listItem.getString("doctoruserid"));
							doctor.setDoctorname(listItem.getString("doctorname"));
							doctor.setPosition(listItem.getString("position"));
							doctor.setUnit(listItem.getString("hospital"));
							doctor.setDepartment(listItem.getString("department"));
							doctor.setExpert(listItem.getString("expert"));
							// connectstate and haveadvice use getIntValue, which gives 0 for a
							// missing or null key, while the string fields become null instead.
							doctor.setConnectstate(listItem.getIntValue("connectstate"));
							doctor.setHaveadvice(listItem.getIntValue("haveadvice"));
							doctor.setUnit(listItem.getString("unit"));
							model.myDoctors.add(doctor);
						}
					}
				}
			
		}
		if( loadMode.equals("down") ) {
		}
		if(model.myDoctors.size()>0){
		}
		return model;
	}
	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String response, Throwable error) {
		MyDoctorModel model=new MyDoctorModel();
		model.isSuccess=false;
		// The failure body is parsed the same way as in DoctorRecordProcess; a body that parses to
		// null leaves code and msg unset.
		JSONObject jsonObject=JSONObject.parseObject(response);
		if(jsonObject!=null){
			model.code=jsonObject.getIntValue("code");
			model.msg=jsonObject.getString("msg");
		}
		return model;
	}

}
