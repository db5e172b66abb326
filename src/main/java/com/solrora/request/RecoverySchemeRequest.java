/*
 * Fetches a page of recovery schemes from the legacy "lskffa" endpoint and posts the result as a
 * RecoverySchemeModel on the EventBus. sendRequest forwards start and length from the caller's
 * map. onSuccess walks the JSON reply into nested objects: each scheme gets oxygen-therapy and
 * doctor details plus sport lists, and each sport list holds key/value/unit sports, all appended
 * to the model. onFailure posts an empty model marked unsuccessful, and both paths dismiss the
 * dialog shown in beforeRequest.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.RecoveryScheme;
import com.solrora.dao.Sport;
import com.solrora.dao.SportList;
import com.solrora.mode.RecoverySchemeModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * <p>Description:康复方案列表 </p>
 */
public class RecoverySchemeRequest extends BaseRequest {

	/**
	 * Read only for the start and length paging values in sendRequest.
	 */
	private HashMap<String,Object> requestArgs;
	private ProgressDialog progressDialog;
	
	
	public RecoverySchemeRequest(Context context,HashMap<String,Object> args) {
		super(context);
		requestArgs=args;
		progressDialog=ProgressDialog.createDialog(context);
	}
	
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String result) {
		super.onSuccess(statusCode, headers, result);
		if(progressDialog!=null) progressDialog.dismiss();
		RecoverySchemeModel model=new RecoverySchemeModel();
		JSONObject jsonObject=JSON.parseObject(result);
		// If parseObject returns null, this method posts no event at all, unlike onFailure.
		if(jsonObject!=null){
			model.code=jsonObject.getIntValue("code");
			model.msg=jsonObject.getString("msg");
			// isSuccess is set only when code is 0; any other code leaves the model's default
			// value.
			if (model.code==0) {model.isSuccess=true;}
			if(jsonObject.containsKey("data")){
				JSONObject data=jsonObject.getJSONObject("data");
				if(data!=null){
					// Each field is copied only when its key is present, so absent keys leave the
					// model's own defaults.
					if(data.containsKey("needupdate"))   model.setNeedupdate(data.getString("needupdate"));
					if(data.containsKey("list")){
						JSONArray list=data.getJSONArray("list");
						for (int i = 0; i < list.size(); i++) {
							RecoveryScheme recoveryScheme=new RecoveryScheme();
							JSONObject object=list.getJSONObject(i);
							if(object.containsKey("ishistory"))  recoveryScheme.setIshistory(object.getIntValue("ishistory"));
							if(object.containsKey("duration"))  recoveryScheme.setDuration(object.getString("duration"));
							if(object.containsKey("createtime"))  recoveryScheme.setCreatetime(object.getString("createtime"));
							// Nested values are written into the oxygenTherapy and recoveryDoctor
							// objects the new scheme already holds.
							if(object.containsKey("oxygentherapy")){
								JSONObject oxygentherapy=object.getJSONObject("oxygentherapy");
								if(oxygentherapy.containsKey("flow")) recoveryScheme.oxygenTherapy.setFlow(oxygentherapy.getString("flow"));
								if(oxygentherapy.containsKey("duration")) recoveryScheme.oxygenTherapy.setDuration(oxygentherapy.getString("duration"));
								
							}
							if(object.containsKey("doctor")){
								JSONObject doctor=object.getJSONObject("doctor");
								if(doctor.containsKey("department")) recoveryScheme.recoveryDoctor.setDepartment(doctor.getString("department"));
								if(doctor.containsKey("hospital")) recoveryScheme.recoveryDoctor.setHospital(doctor.getString("hospital"));
								if(doctor.containsKey("name")) recoveryScheme.recoveryDoctor.setName(doctor.getString("name"));
								if(doctor.containsKey("position")) recoveryScheme.recoveryDoctor.setPosition(doctor.getString("position"));
								if(doctor.containsKey("hospitalid")) recoveryScheme.recoveryDoctor.setHospitalId(doctor.getString("hospitalid"));
							}
							if(object.containsKey("sportlist")){
								JSONArray sportlist=object.getJSONArray("sportlist");
								// Entries are kept in reply order. For example, a sportlist of two
								// entries whose first has three sports yields two SportList
								// objects, the first holding three Sport items.
								for (int j = 0; j < sportlist.size(); j++) {
									SportList sportList=new SportList();
									JSONObject sportListObject=sportlist.getJSONObject(j);
									if(sportListObject.containsKey("sporttype")) sportList.setSporttype(sportListObject.getString("sporttype"));
									if(sportListObject.containsKey("sportname")) sportList.setSportname(sportListObject.getString("sportname"));
									if(sportListObject.containsKey("tips")) sportList.setTips(sportListObject.getString("tips"));
									if(sportListObject.containsKey("spo2")) sportList.setSpo2(sportListObject.getString("spo2"));
									if(sportListObject.containsKey("sports")){
									 JSONArray sports=sportListObject.getJSONArray("sports");
									 for (int k = 0; k < sports.size(); k++) {
										 JSONObject sportObject=sports.getJSONObject(k);
										 Sport sport=new Sport();
										 if(sportObject.containsKey("key")) sport.setKey(sportObject.getString("key"));
										 if(sportObject.containsKey("value")) sport.setValue(sportObject.getString("value"));
										 if(sportObject.containsKey("unit")) sport.setUnit(sportObject.getString("unit"));
										 sportList.sports.add(sport);
									}
								}
									recoveryScheme.sportLists.add(sportList);
								}
							}
							model.recoverySchemes.add(recoveryScheme);
						}
					}
				}
			}
			// One event carries every parsed scheme, in the order the server listed them.
			EventBus.getDefault().post(model);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		if(progressDialog!=null) progressDialog.dismiss();
		RecoverySchemeModel model=new RecoverySchemeModel();
		model.isSuccess=false;
		EventBus.getDefault().post(model);
	}
	
	@Override
	public void onCancel() {
		super.onCancel();
		// Cancels all requests for this context, after the base class's own cancel handling.
		if(httpClient!=null) httpClient.cancelRequests(context, true);
	}
	
	@Override
	protected void beforeRequest() {
		if(progressDialog!=null) progressDialog.show();
	}
	
	@Override
	protected void sendRequest() {
		RequestParams params=buildPhoneParams();
		params.put("start", requestArgs.get("start"));
		params.put("length", requestArgs.get("length"));
		String url=this.buildLegacyUrl("lskffa");
		httpClient.post(url, params, this);
	}
	
}
