/*
 * Posts a phone number and the code entered for it to the verification endpoint. A progress dialog
 * is shown from beforeRequest until onResponse. Reading the reply is left to the
 * IdentifyCodeVerfiyProc returned by createProcess; this class only builds the form and manages
 * the dialog.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.mode.FeatureFlags;
import com.solrora.request.process.IdentifyCodeVerfiyProc;
import com.solrora.request.process.ResponseHandler;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

/**
 * <p>Description: 验证手机验证码</p>
 */
public class IdentifyCodeVerifyRequest extends Request {
    
	private String phone;
	private String verifyCode;
	private ProgressDialog dialog;
	
	public IdentifyCodeVerifyRequest(Context context,String phone,String verifyCode) {
		super(context);
		this.phone=phone;
		this.verifyCode=verifyCode;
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
	protected ResponseHandler createProcess() {
		return new IdentifyCodeVerfiyProc(context);
	}
	
	@Override
	protected void sendRequest() {
		// A fresh RequestParams rather than one from a base builder, so only phone and verifyCode
		// are sent.
		RequestParams params=new RequestParams();
		params.put("phone", phone);
		params.put("verifyCode", verifyCode);
		String path=buildUrl("regist_get_maskcode_verfiy_url");
		httpClient.post(path, params, this);
	}

}
