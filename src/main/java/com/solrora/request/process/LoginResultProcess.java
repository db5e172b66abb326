/*
 * Routes the app after a login check by the response code: code 1 opens RegistActivity, code 2
 * shows the wrong-password message, and any other code stores the login name and opens
 * MainActivity.
 */
package com.solrora.request.process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.solrora.R;
import com.solrora.activity.MainActivity;
import com.solrora.activity.RegistActivity;
import com.solrora.mode.FeatureFlags;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStoreV2;

import org.apache.http.Header;

public class LoginResultProcess extends Process {
	
	private String loginName;

	public LoginResultProcess(Context context, String loginName) {
		super(context);
		this.loginName = loginName;
	}

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
		// The context must be an Activity, since the first and last branches cast it to finish it
		// after starting the next screen.
		int code = JSONObject.parseObject(responseString).getIntValue("code");
		if(code==1){
			Intent intent = new Intent(context, RegistActivity.class);
    		context.startActivity(intent);
    		((Activity)context).finish();
			return null;
		}else if(code==2){
			DialogUtil.showMessage(context, R.string.str_login_pwd_error);
			return null;
		}else{
			PreferenceStoreV2 storeV2 = PreferenceStoreV2.getInstance(context);
			storeV2.putString("loginName", loginName);
			// userId is stored as the constant 1, not read from the response.
			storeV2.putInt("userId", 1);
			Intent intent = new Intent(context, MainActivity.class);
    		context.startActivity(intent);
    		((Activity)context).finish();
			return null;
		}
	}
	
	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		return null;
	}
	

}
