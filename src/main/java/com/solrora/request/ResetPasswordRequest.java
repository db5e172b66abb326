/*
 * Resets a password by posting the phone, the hashed new password and the verification code, with
 * the reply turned into a FindPasswordModel by the FindPasswordProcess from createProcess.
 * onResponse dismisses the dialog and shows a retry message if the model is unsuccessful;
 * otherwise it shows msg and, on code 0, closes the Activity after 1.4 seconds.
 */
package com.solrora.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.solrora.mode.FeatureFlags;
import com.solrora.mode.FindPasswordModel;
import com.solrora.request.process.FindPasswordProcess;
import com.solrora.request.process.ResponseHandler;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

/**
 * 找回密码，重置密码
 */
public class ResetPasswordRequest extends Request {
	private String phone;
	private String password;
	private String verifyCode;
	private ProgressDialog progressDialog;

	public ResetPasswordRequest(Context context, String phone, String password, String verifyCode) {
		super(context);
		this.phone = phone;
		this.password = password;
		this.verifyCode = verifyCode;
		this.progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	protected void onResponse(FeatureFlags result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The cast relies on createProcess returning FindPasswordProcess, whose result must be a
		// FindPasswordModel.
		FindPasswordModel model = (FindPasswordModel) result;
		if (!model.isSuccess) {
			DialogUtil.showMessage(context, "网络异常，请重试");
		} else {
			DialogUtil.showMessage(context, model.msg);
			// A successful model with a non-zero code shows msg but keeps the screen open.
			if (model.code == 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((Activity) context).finish();
					}
				}, 1400);
			}
		}
	}

	@Override
	protected void beforeRequest() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	protected ResponseHandler createProcess() {
		return new FindPasswordProcess(context, phone, password);
	}

	@Override
	protected void sendRequest() {
		// Params start empty rather than from buildDiseaseParams, so only these three fields are
		// sent.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		try {
			// If hashing throws, the stack trace is printed and the post goes out without
			// "password".
			params.put("password", CommonUtils.hash(password));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("verifyCode", verifyCode);
		httpClient.post(buildUrl("find_pwd_reset_url"), params, this);
	}
}
