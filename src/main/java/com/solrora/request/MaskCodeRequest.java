/*
 * Requests a verification code for a phone number, showing a progress dialog between beforeRequest
 * and onResponse. The reply goes to an IdentifyCodeProcess built with codeType, so codeType
 * decides how the result is handled.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.mode.FeatureFlags;
import com.solrora.auth.UserSession;
import com.solrora.request.process.IdentifyCodeProcess;
import com.solrora.request.process.ResponseHandler;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

/**
 * <p> 获取验证码请求</p>.
 */

public class MaskCodeRequest extends Request {
	
	private String phone;
	private String action;
	private ProgressDialog dialog;
	private int codeType;
	
	public MaskCodeRequest(Context context,String phone,String action,int type){
		super(context);
		this.phone=phone;
		this.action=action;
		codeType=type;
		dialog=ProgressDialog.createDialog(context);
	}
	
	
	@Override
	protected void onResponse(FeatureFlags result) {
		if(dialog!=null) dialog.dismiss();
		
	}

	@Override
	protected void beforeRequest() {
		if(dialog!=null) dialog.show();
	}

	@Override
	public void sendRequest() {
		RequestParams params=new RequestParams();
        params.put("phone", phone);
		// timecode is UserSession.encodeSign applied to the same phone value sent in the phone
		// field.
		params.put("timecode", UserSession.encodeSign(phone));
		String path=buildUrl("regist_get_maskcode_url");
		// Only the exact, case-sensitive action "resetPwd" switches to the password-recovery
		// endpoint; null or any other action uses the registration endpoint.
		if(action!=null && action.equals("resetPwd")) path=buildUrl("find_pwd_get_maskcode_verfiy_url");
		httpClient.post(path, params, this);
	}
	
	@Override
	protected ResponseHandler createProcess() {
		return new IdentifyCodeProcess(context,codeType);
	}
}
