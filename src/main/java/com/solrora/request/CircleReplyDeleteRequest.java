/*
 * Deletes one circle reply on the server by its id and shows a progress dialog while the call
 * runs. sendRequest shows the dialog and posts the current year together with the reply id, and
 * both callbacks close the dialog. When the response code is zero, the constructor's list position
 * and the reply id are packed into a PariseFoundModel and posted on the default EventBus.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.PariseFoundModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

public class CircleReplyDeleteRequest extends BaseRequest {
	/**
	 * List position of the deleted reply. It is never sent to the server; it is copied unchanged
	 * into the success event.
	 */
	private int position;
	private long replyId;

	private ProgressDialog progressDialog;

	public CircleReplyDeleteRequest(Context context, long replyId, int position) {
		super(context);
		this.replyId = replyId;
		this.position = position;
		progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {
		// On failure only the dialog is closed. No message is shown and no event is posted.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String result) {
		super.onSuccess(statusCode, headers, result);
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		JSONObject object = JSONObject.parseObject(result);
		PariseFoundModel model = new PariseFoundModel();
		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
		// The server's msg is shown whether or not the code means success.
		DialogUtil.showMessage(context, model.msg);
		if (model.code == 0) {
			model.from=1;
			model.isRefresh=true;
			model.refreshPositionType = 5;
			model.position = position;

			model.myPublishedComment.setId(replyId);
			EventBus.getDefault().post(model);
		}
	}

	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
        progressDialog.show();
		// The year comes from the device clock in its default time zone at the moment of sending.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		RequestParams params = buildDiseaseParams();
		params.put("year", year);
		params.put("replyid", replyId);
		httpClient.post(buildUrl("main_circle_reply_delete_url"), params, this);
	}

}
