/*
 * Maps the reply to a find-password request into a FindPasswordModel carrying whether the request
 * went through plus the server's code and message.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.FindPasswordModel;

import org.apache.http.Header;

public class FindPasswordProcess extends Process{
	
	private String phone;
	private String code;
	
	public FindPasswordProcess(Context context, String phone,String code) {
		super(context);
		this.phone = phone;
		this.code = code;
	}

	/**
	 * Nothing is stored locally; callers must check code, since isSuccess is true whenever this
	 * callback runs, even when the body parses to null and code and msg stay unset.
	 */
	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
		FindPasswordModel findPasswordModel = new FindPasswordModel();
	    findPasswordModel.isSuccess = true;
	    JSONObject jsonObject = JSONObject.parseObject(responseString);
	    if(jsonObject!=null){
	    	findPasswordModel.code = jsonObject.getIntValue("code");
	    	findPasswordModel.msg = jsonObject.getString("msg");
	    }
		return findPasswordModel;
	}
	
	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		FindPasswordModel findPasswordModel = new FindPasswordModel();
	    findPasswordModel.isSuccess = false;
		return findPasswordModel;
	}

}
