/*
 * Sends a delete for one notice, with a progress dialog shown from sendRequest and dismissed in
 * either callback. A MyMsgModel is posted on EventBus only when the reply code is 0. Other codes
 * show the server message, and an HTTP failure neither posts nor shows anything.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.MyMsgModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**
 * Deletes one message and reports its list position and id, so the screen can remove that row.
 */
public class DeleteMessageRequest extends BaseRequest {
	private long noticeId;
	private ProgressDialog progressDialog;
	/**
	 * Never sent to the server; it is only echoed back in the event together with noticeId.
	 */
	private int position;

	public DeleteMessageRequest(Context context, long noticeId, int position) {
		super(context);
		this.noticeId = noticeId;
		this.position = position;
		progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		JSONObject jsonObject = JSONObject.parseObject(responseString);
		MyMsgModel model = new MyMsgModel();
		model.isRefresh = true;
		model.code = jsonObject.getIntValue("code");
		model.msg = jsonObject.getString("msg");
		// The message is shown for every parsed reply, whether or not the code is 0.
		DialogUtil.showMessage(context, model.msg);
		if (model.code == 0) {
			model.position = position;
			model.noticeId = noticeId;
			EventBus.getDefault().post(model);
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void sendRequest() {
		// The dialog is shown here, right before the post, rather than in beforeRequest.
		progressDialog.show();
		RequestParams params = buildDiseaseParams();
		params.put("noticeid", noticeId);
		// year is a constant here, unlike MarkMessageReadRequest, which takes it from its caller.
		params.put("year", 2015);
		httpClient.post(buildUrl("main_me_mymsg_delete_url"), params, this);
		System.out.println();
	}

	/**
	 * Cancels every request tied to this context, interrupting running ones.
	 */
	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}
}
