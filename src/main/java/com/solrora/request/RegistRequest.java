/*
 * Sends a registration form of phone, nickname, password and invitation code as a POST, showing a
 * progress dialog while it runs. The response is dismissed, shown to the user, and on success the
 * phone and returned user id are saved to preferences.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.mode.FeatureFlags;
import com.solrora.mode.RegistModel;
import com.solrora.request.process.RegistProc;
import com.solrora.request.process.ResponseHandler;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

/**
 * 注册
 */
public class RegistRequest extends Request {

	private String phone, nickname, password, invitationCode;
	private ProgressDialog progressDialog;

	public RegistRequest(Context context, String phone, String password,
			String nickname, String invitationCode) {
		super(context);
		this.phone = phone;
		this.password = password;
		this.nickname = nickname;
		this.invitationCode = invitationCode;
		// Created once here so beforeRequest and onResponse show and dismiss the same dialog
		// instance.
		progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	protected void beforeRequest() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	protected void onResponse(FeatureFlags response) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The cast throws ClassCastException if the response is any other FeatureFlags subtype.
		RegistModel model = (RegistModel) response;
		// The server message is shown whether or not registration succeeded.
		DialogUtil.showMessage(context, model.msg);
		// Both the success flag and code 0 are required; either alone leaves the stored login
		// untouched.
		if (model.isSuccess && model.code == 0) {
			// remember the new account for the next login
			PreferenceStore store = PreferenceStore.getInstance(context);
			store.putString("loginName", phone);
			store.putString("userId", model.userId);

		}
	}

	@Override
	protected ResponseHandler createProcess() {
		return new RegistProc(context);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = new RequestParams();
		params.put("nickname", nickname);
		params.put("phone", phone);
		params.put("password", password);
		// The server key is all lowercase, unlike the field name.
		params.put("invitationcode", invitationCode);
		String url = buildUrl("regist_url");
		httpClient.post(url, params, this);

	}

}
