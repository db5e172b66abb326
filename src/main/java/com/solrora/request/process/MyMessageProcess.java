/*
 * Syncs the current user's notices with a local MyMessageService store. onSuccess parses data.list
 * into MyMessage entries tagged with the UserSession user id and saves them all in one call.
 * onFailure returns stored messages for that user by passing page-1 and 10 to loadPageByOwner, so
 * the list still has content offline. Both paths read the user id at call time, so they act for
 * whichever user is signed in at that moment.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.dao.MyMessage;
import com.solrora.dao.service.MyMessageService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.MyMsgModel;

import java.util.List;

import org.apache.http.Header;


public class MyMessageProcess extends Process {
	private int page;
	private String loadMode;
	private MyMessageService myMessageService;
	private ServiceLocator daoManager;
	public MyMessageProcess(Context context,int page,String loadMode){
		super(context);
		this.loadMode=loadMode;
		this.page=page;
		daoManager=ServiceLocator.getInstance();
		myMessageService=(MyMessageService)daoManager.getService(MyMessageService.class);
	}
	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String response) {
		String userId=UserSession.getUserId();
		MyMsgModel model=new MyMsgModel();
		model.isSuccess=true;								
		myMessageService.findLatestByOwner(userId);
		// For a "down" load, the owner's messages are deleted before the response is parsed, so a
		// body that fails to parse or has no list still leaves that user's cache empty.
		if( loadMode.equals("down") ) {
			myMessageService.deleteByOwner(userId);
		}
		JSONObject jsonObject=JSONObject.parseObject(response);
		if(jsonObject!=null){
			model.code=jsonObject.getIntValue("code");
			model.msg=jsonObject.getString("msg");
			JSONObject dataJsonObject=jsonObject.getJSONObject("data");
				if(dataJsonObject!=null && dataJsonObject.containsKey("list")){
					JSONArray userinfoJSONArray=dataJsonObject.getJSONArray("list");
					for(int i=0;i<userinfoJSONArray.size();i++){
						JSONObject userInfoJsonObject=userinfoJSONArray.getJSONObject(i);
						MyMessage myMessage=new MyMessage();
						// noticeid becomes the entity id, and subTitle fills both the content and
						// subTitle fields.
						myMessage.setId(userInfoJsonObject.getLongValue("noticeid"));
						myMessage.setTitle(userInfoJsonObject.getString("Title"));
						myMessage.setContent(userInfoJsonObject.getString("subTitle"));
						myMessage.setContentUrl(userInfoJsonObject.getString("contentUrl"));
						myMessage.setCreateTime(userInfoJsonObject.getString("sendtime"));
						myMessage.setIsread(userInfoJsonObject.getIntValue("isread"));
						myMessage.setSubTitle(userInfoJsonObject.getString("subTitle"));
						myMessage.setCmsid(userInfoJsonObject.getLongValue("cmsid"));
						myMessage.setSender(userInfoJsonObject.getString("sender"));
						// Each entry is tagged with the session user id rather than any id from
						// the response, which ties it to the owner-scoped delete and load calls.
						myMessage.setUserId(userId);
						// isread feeds two fields: as an int for setIsread and inverted as a
						// Boolean for setNew. So isread 0 gives setNew(true), and isread 1 gives
						// setNew(false).
						myMessage.setNew(!userInfoJsonObject.getBoolean("isread"));
						model.myMessages.add(myMessage);
					}
				}
		}
		// The save runs once after the loop, so a throw partway through parsing stores nothing
		// from this response.
		if(model.myMessages.size()>0){
			myMessageService.saveAll(model.myMessages);
		}
		return model;
	}

	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String response, Throwable error) {
		String userId=UserSession.getUserId();
		MyMsgModel model=new MyMsgModel();
		model.isSuccess=false;
		List<MyMessage> myMessages=myMessageService.loadPageByOwner(userId, page-1, 10);
		if(myMessages!=null){
			model.myMessages.addAll(myMessages);
		}
		return model;
	}
}
