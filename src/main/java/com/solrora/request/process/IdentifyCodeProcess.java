/*
 * Parses the verification-code response into an IdentifyCodeModel, returns the constructor's from
 * value unchanged, and turns the response code into the hasRegist flag. onFailure returns
 * isSuccess false with hasRegist false.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.IdentifyCodeModel;

import org.apache.http.Header;

public class IdentifyCodeProcess extends Process{
	
	private int from;
	
	public IdentifyCodeProcess(Context context, int from) {
		super(context);
		this.from = from;
	}

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
		IdentifyCodeModel identifyCodeModel = new IdentifyCodeModel();
	    identifyCodeModel.isSuccess = true;
	    JSONObject jsonObject = JSONObject.parseObject(responseString);
	    if(jsonObject!=null){
	    	// from is copied only when the body parses; for an unparseable body it keeps the
	    	// model's default.
	    	identifyCodeModel.from = from;
	    	identifyCodeModel.code = jsonObject.getIntValue("code");
	    	// hasRegist is true exactly when code is 0; for example code 1 gives false, and so
	    	// does a missing code, which getIntValue reads as 0… no, as 0 gives true.
	    	if(identifyCodeModel.code==0){
		    	identifyCodeModel.hasRegist = true;
		    }else{
		    	identifyCodeModel.hasRegist = false;
		    }
		    identifyCodeModel.msg = jsonObject.getString("msg");
		    JSONObject data = jsonObject.getJSONObject("data");
		    // identifyCode stays null when the response has no data object.
		    if(data!=null){
		    	identifyCodeModel.identifyCode = data.getString("verifyCode");
		    }
	    }
		return identifyCodeModel;
	}
	
	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		IdentifyCodeModel identifyCodeModel = new IdentifyCodeModel();
	    identifyCodeModel.isSuccess = false;
	    // A failed request always reports hasRegist false, the same as a nonzero code.
	    identifyCodeModel.hasRegist = false;
		return identifyCodeModel;
		
	}
	

}
