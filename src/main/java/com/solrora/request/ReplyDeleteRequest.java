/*
 * Deletes one reply to a circle post and tells the list to drop it. sendRequest shows the dialog
 * and sends the reply id with the current year, and both callbacks dismiss the dialog. On success
 * the server message is always shown. Only code 0 posts a PariseFoundModel carrying refresh type
 * 5, the list position and the reply id set on its comment.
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

public class ReplyDeleteRequest extends BaseRequest {

	private long replyId;
	private int position;
	private ProgressDialog progressDialog;

	public ReplyDeleteRequest(Context context, long replyId, int position) {
		super(context);
		this.replyId = replyId;
		this.position = position;
		progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		JSONObject object = JSONObject.parseObject(responseString);
		PariseFoundModel model = new PariseFoundModel();
		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
		DialogUtil.showMessage(context, model.msg);
		if (model.code == 0) {
			model.from = 1;
			model.isRefresh = true;
			// Type 5 is the value used for reply deletion; ReplyRequest uses 4 and PraiseRequest
			// uses 1 or 2.
			model.refreshPositionType = 5;
			model.position = position;
			model.comment.setId(replyId);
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
		int year = Calendar.getInstance().get(Calendar.YEAR);
		RequestParams params = buildDiseaseParams();
		params.put("year", year);
		params.put("replyid", replyId);
		httpClient.post(buildUrl("main_circle_reply_delete_url"), params, this);
	}

}
