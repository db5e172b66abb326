/*
 * Maps the password-change response to an EditPwdModel, copying code and msg from the JSON body on
 * success and returning a bare failed model otherwise.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.EditPwdModel;
import com.solrora.mode.FeatureFlags;

import org.apache.http.Header;

public class EditPasswordProcess extends Process{
	
	public EditPasswordProcess(Context context) {
		super(context);
	}

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
		EditPwdModel editPwdModel = new EditPwdModel();
	    editPwdModel.isSuccess = true;
	    JSONObject jsonObject = JSONObject.parseObject(responseString);
	    if(jsonObject!=null){
	    	editPwdModel.code = jsonObject.getIntValue("code");
		    editPwdModel.msg = jsonObject.getString("msg");
	    }
		return editPwdModel;
	}
	
	/**
	 * No field besides isSuccess is set here, so code and msg keep their defaults.
	 */
	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		EditPwdModel editPwdModel = new EditPwdModel();
	    editPwdModel.isSuccess = false;
		return editPwdModel;
	}

}
