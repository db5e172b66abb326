/*
 * Turns a collections-list response into a MyCollectModel and mirrors the entries into the local
 * MyCollectService store, so a failed request can still show cached items. onSuccess reads code,
 * msg and data.list, empties the store first when loadMode is "down", then saves the parsed page.
 * onFailure returns cached entries for the current UserSession user by passing page-1 and 10 to
 * loadPageByName, with isSuccess false.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.dao.MyCollect;
import com.solrora.dao.service.MyCollectService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.MyCollectModel;
import com.solrora.util.CommonUtils;
import com.solrora.util.DateUtils;

import java.util.List;

import org.apache.http.Header;

public class CollectProcess extends Process {
	private int page;
	private String loadMode;
	private MyCollectService collectService;
	private ServiceLocator daoManager;
	public CollectProcess(Context context,int page,String loadMode){
		super(context);
		this.page=page;
		this.loadMode=loadMode;
		daoManager=ServiceLocator.getInstance();
		collectService=(MyCollectService)daoManager.getService(MyCollectService.class);
	}
	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String response) {
		MyCollectModel model=new MyCollectModel();
		model.isSuccess=true;			
		// Keys are case-sensitive, so "Title" and "ImageUrl" must keep their capital letters to
		// match the server's fields.
		JSONObject jsonObject=JSONObject.parseObject(response);
		if(jsonObject!=null){
			model.code=jsonObject.getIntValue("code");
			model.msg=jsonObject.getString("msg");
			JSONObject dataJsonObject=jsonObject.getJSONObject("data");
			if(dataJsonObject!=null){
				JSONArray listJSONArray=dataJsonObject.getJSONArray("list");
				for(int i=0;i<listJSONArray.size();i++){
					JSONObject listItem=listJSONArray.getJSONObject(i);
						MyCollect newsCollect=new MyCollect();
						newsCollect.setCmsid(listItem.getLongValue("cmsid"));
						newsCollect.setTitle(listItem.getString("Title"));
						newsCollect.setSubTitle(listItem.getString("subTitle"));
						newsCollect.setMsgid(listItem.getString("msgid"));
						// contentUrl and ImageUrl both go through CommonUtils.toAbsoluteUrl before
						// they are stored.
						newsCollect.setContentUrl(CommonUtils.toAbsoluteUrl(listItem.getString("contentUrl")));
						// date, readAmount and informationid are set only when their keys are
						// present, so an absent key leaves that field of MyCollect untouched.
						if(listItem.containsKey("date")){
							newsCollect.setDateTime(DateUtils.formatDateOnly(listItem.getString("date")));
						}
						if(listItem.containsKey("readAmount")){
							// readAmount is read as a string and parsed with Integer.valueOf, so a
							// non-numeric value throws NumberFormatException and stops the whole
							// parse before anything is saved.
							newsCollect.setReadCount(Integer.valueOf(listItem.getString("readAmount")));
						}
						if(listItem.containsKey("informationid")){
							newsCollect.setInformationId(listItem.getLong("informationid"));
						}
						newsCollect.setImageUrl(CommonUtils.toAbsoluteUrl(listItem.getString("ImageUrl")));
						model.collects.add(newsCollect);
				}
			}				
		}
		
		// Only a "down" load replaces the cache. The delete runs after parsing and before saving,
		// so any other load mode appends the new page to what is already stored.
		if( loadMode.equals("down") ) {
			collectService.deleteAll();
		}
		// An empty page saves nothing, but a "down" load has already emptied the store by this
		// point.
		if(model.collects.size()>0){
			collectService.saveAll(model.collects);
		}
		return model;
	}
	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String response, Throwable error) {
		MyCollectModel model=new MyCollectModel();
		model.isSuccess=false;
		List<MyCollect> collects=collectService.loadPageByName(UserSession.getUserId(),page-1, 10);
		if(collects!=null){
			model.collects.addAll(collects);
		}
		return model;
	}
}
