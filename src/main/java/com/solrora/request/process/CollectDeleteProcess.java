/*
 * Turns the reply to a favorite-delete request into a MyCollectDelModel and, when the server
 * reports code 0, removes the same favorite from local storage through MyCollectService.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.service.MyCollectService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.MyCollectDelModel;

import org.apache.http.Header;

public class CollectDeleteProcess extends Process{
	private MyCollectService collectDao;
	private long favoriteId;
	public CollectDeleteProcess(Context context,long favoriteId) {
		super(context);
		this.favoriteId = favoriteId;
		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		collectDao = (MyCollectService) serviceLocator
				.getService(MyCollectService.class);
	}

	/**
	 * isSuccess only marks that the request went through; code and msg stay unset if the body
	 * parses to null, and the local row is deleted only when code is 0.
	 */
	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
		MyCollectDelModel delModel = new MyCollectDelModel();
	    delModel.isSuccess = true;
	    delModel.favierateid = favoriteId;
	    JSONObject object = JSONObject.parseObject(responseString);
	    if(object!=null){
	    	delModel.code = object.getIntValue("code");
	    	delModel.msg = object.getString("msg");
	    	if(delModel.code==0){
	    		collectDao.deleteById(favoriteId);
	    	}
	    }
		return delModel;
	}
	
	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		// The failure model carries no favorite id, code or message.
		MyCollectDelModel delModel = new MyCollectDelModel();
	    delModel.isSuccess = false;
		return delModel;
	}

}
