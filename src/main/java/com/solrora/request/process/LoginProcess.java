/*
 * Handles the login response: copies the user fields from data into a LoginModel, stores real
 * name, sex and photo in UserSession and a computed PEF in preferences, then announces the result
 * on the default EventBus. The returned model is the same whether or not an event was posted.
 */
package com.solrora.request.process;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.LoginFailedModel;
import com.solrora.mode.LoginModel;
import com.solrora.util.CommonUtils;
import com.solrora.util.PefCalculator;
import com.solrora.util.PreferenceStore;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class LoginProcess extends Process{
	
	private String loginName;
	private String loginPassword;

	public LoginProcess(Context context,String loginName,String loginPassword) {
		super(context);
		this.loginName = loginName;
		this.loginPassword = loginPassword;
	}
	
	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
		LoginModel loginModel = new LoginModel();
		LoginFailedModel loginFailed = new LoginFailedModel();
	    loginModel.isSuccess = true;
	    JSONObject jsonObject = JSONObject.parseObject(responseString);
	    if(jsonObject!=null){
	    	loginModel.code = jsonObject.getIntValue("code");
	    	loginModel.msg = jsonObject.getString("msg");
	    	JSONObject data = jsonObject.getJSONObject("data");
	    	if(data!=null){
	    		loginModel.userId = data.getString("userId");
		    	loginModel.nickName = data.getString("nickname");
		    	loginModel.hasfullinfo = data.getBooleanValue("hasfullinfo");
		    	loginModel.age = data.getIntValue("age");
		    	loginModel.height = data.getIntValue("height");
		    	loginModel.weight = data.getFloatValue("weight");
		    	loginModel.sex = data.getString("sex");
		    	loginModel.realname = data.getString("realname");
		    	// Real name and sex overwrite the session only when non-empty, so a blank value
		    	// keeps whatever the session already held.
		    	if(!TextUtils.isEmpty(loginModel.realname)){
		    		UserSession.setRealName(loginModel.realname);
		    	}
		    	if(!TextUtils.isEmpty(loginModel.sex)){
		    		UserSession.setSex(loginModel.sex);
		    	}
		    	loginModel.diseasename = data.getString("diseasename");
		    	if(data.containsKey("userimage")){
					String url = data.getString("userimage");
					String imgUrl = CommonUtils.toAbsoluteUrl(url);
					UserSession.setUserPhoto(imgUrl);
				}
		    	// Missing age or height read as 0 through getIntValue, and the PEF is still
		    	// computed and stored; the cast truncates, so 412.8 is saved as 412.
		    	double pef = PefCalculator.calculatePef(loginModel.age, loginModel.height, loginModel.sex);
		    	PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
		    	preferenceStore.putInt("pef", (int)pef);
	    	}
	    	// Code 0 posts the filled model, code 1 posts a new empty LoginFailedModel, and any
	    	// other code posts nothing.
	    	if(0 == loginModel.code){
	    		EventBus.getDefault().post(loginModel);
	    	}
	    	if(1 == loginModel.code){
	    		EventBus.getDefault().post(loginFailed);
	    	}
	    }
	    
		return loginModel;
	}
	
	/**
	 * Failure returns a model with isSuccess false and posts no event.
	 */
	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		LoginModel loginModel = new LoginModel();
	    loginModel.isSuccess = false;
		return loginModel;
	}
}
