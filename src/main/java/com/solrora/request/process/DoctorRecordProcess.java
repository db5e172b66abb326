/*
 * Parses a doctor-advice record response into a MyDoctorDetialModel: the total comes from
 * data.counts, and each data.list item becomes a Doctoradvice holding its type, content and date.
 * Nothing is written to local storage. onFailure therefore has no cache to fall back on and
 * returns a MyDoctorModel that carries only the code and msg from the failure body, with isSuccess
 * false. Success and failure return different model classes, so a caller that casts the result
 * must check which one it received.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.dao.Doctoradvice;
import com.solrora.dao.service.MainArticleService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.MyDoctorDetialModel;
import com.solrora.mode.MyDoctorModel;
import com.solrora.util.CommonUtils;

import org.apache.http.Header;


public class DoctorRecordProcess extends Process {
	private String loadMode;
	private MainArticleService recordService;
	private int start;
	private ServiceLocator daoManager;
	public DoctorRecordProcess(Context context,int start,String loadMode){
		super(context);
		this.loadMode=loadMode;
		this.start=start;
		this.daoManager=ServiceLocator.getInstance();;
	}
	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String response) {
		System.out.println("userid:"+UserSession.getUserId());
		System.out.println(" SeeDoctorRecordProcess responseString:"+response);
		
		MyDoctorDetialModel model=new MyDoctorDetialModel();
		model.isSuccess=true;								
		JSONObject jsonObject=JSONObject.parseObject(response);
		if(jsonObject!=null){
			model.code=jsonObject.getIntValue("code");
			model.msg=jsonObject.getString("msg");
				JSONObject dataJsonObject=jsonObject.getJSONObject("data");
				// counts and list are each read only when their key is present; a missing counts
				// leaves model.count untouched.
				if(dataJsonObject!=null && dataJsonObject.containsKey("counts")){
					dataJsonObject.getIntValue("counts");
					model.count=dataJsonObject.getIntValue("counts");
				}
					if(dataJsonObject!=null && dataJsonObject.containsKey("list") ){
						JSONArray listJSONArray=dataJsonObject.getJSONArray("list");
						// An absent or empty list adds nothing, and the returned model keeps its
						// doctoradvices list with zero items.
						if(listJSONArray!=null && listJSONArray.size()>0){
							for(int i=0;i<listJSONArray.size();i++){
								JSONObject listItem=listJSONArray.getJSONObject(i);
								Doctoradvice doctoradvice=new Doctoradvice();
								// getIntValue gives 0 when type is missing, so such an item takes
								// the raw-content branch below.
								doctoradvice.setType(listItem.getIntValue("type"));
								// Only type 1 content goes through CommonUtils.toAbsoluteUrl;
								// every other type keeps the raw string.
								if(doctoradvice.getType()==1){
									doctoradvice.setContent(CommonUtils.toAbsoluteUrl(listItem.getString("content")));
								}else{
									doctoradvice.setContent(listItem.getString("content"));
								}
								// date is kept as the server's raw string, with no DateUtils
								// formatting.
								doctoradvice.setDate(listItem.getString("date"));
								model.doctoradvices.add(doctoradvice);
							}
						}
					}
			}
			
			if( loadMode.equals("down") ) {
			}
			if(model.doctoradvices.size()>0){
			}
		
		return model;
	}
	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String response, Throwable error) {
		MyDoctorModel model=new MyDoctorModel();
		model.isSuccess=false;
		// If the failure body parses to null, code and msg stay unset and only isSuccess false is
		// reported.
		JSONObject jsonObject=JSONObject.parseObject(response);
		if(jsonObject!=null){
			model.code=jsonObject.getIntValue("code");
			model.msg=jsonObject.getString("msg");
		}
		return model;
	}

}
