package com.solrora.request;

import android.content.Context;

import com.solrora.R;
import com.solrora.mode.EditPwdModel;
import com.solrora.mode.FeatureFlags;
import com.solrora.request.process.EditPasswordProcess;
import com.solrora.request.process.ResponseHandler;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

/**
 * 修改密码接口
 */
public class EditPasswordRequest extends Request {
	private ProgressDialog progressDialog;
	private String oldPassword;
	private String newPassword;
	
	
	public EditPasswordRequest(Context context,String oldPassword,String newPassword) {
		super(context);
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		// The dialog is created here rather than in beforeRequest, so a context that cannot host a
		// dialog affects construction, not sending.
		this.progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	protected void onResponse(FeatureFlags result) {
		if (progressDialog != null){
		    progressDialog.dismiss();
		}
	    // The cast assumes the handler returned by createProcess() produces an EditPwdModel; any other
	    // handler type raises ClassCastException here.
	    EditPwdModel model = (EditPwdModel) result;
	    if (model.isSuccess) {
			DialogUtil.showMessage(context, model.msg);
		} else {
			DialogUtil.showMessage(context, R.string.error);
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
		return new EditPasswordProcess(context);
	}

	@Override
	public void sendRequest() {
		RequestParams params = buildDiseaseParams();
		try {
			// Both passwords go through CommonUtils.hash; if it throws, the exception is only
			// printed and the post still happens without the password fields.
			params.put("newpassword", CommonUtils.hash(newPassword));
			params.put("oldpassword", CommonUtils.hash(oldPassword));
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpClient.post(buildUrl("main_me_edit_pwd_url"), params, this);
	}
}
