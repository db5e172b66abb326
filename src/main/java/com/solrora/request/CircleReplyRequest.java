/*
 * Posts a reply to a circle item and, when the server accepts it, broadcasts a PariseFoundModel
 * describing the new comment along with the caller's list position. sendRequest shows the progress
 * dialog and posts the form, and onSuccess or onFailure dismisses it. The server message is shown
 * on every success response. Only code 0 with a non-null data object leads to an EventBus event.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.mode.PariseFoundModel;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.apache.http.Header;

public class CircleReplyRequest extends BaseRequest {

	private long publishId;
	private String content;
	private String userCode;
	private long refId;
	private int position;
	private String toUsername;

	private ProgressDialog progressDialog;

	/**
	 * The dialog is created here but shown only in sendRequest, so constructing the request has no
	 * visible effect until it is sent.
	 */
	public CircleReplyRequest(Context context, long publishId,
			String content, String userCode, long refId, int position, String toUsername) {
		super(context);
		this.publishId = publishId;
		this.content = content;
		this.userCode = userCode;
		this.refId = refId;
		this.position = position;
		this.toUsername = toUsername;
		this.progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		JSONObject object = JSONObject.parseObject(responseString);
		PariseFoundModel model = new PariseFoundModel();
		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
		DialogUtil.showMessage(context, model.msg);
		
		
		if(model.code == 0){
			// The event is built from this request's own fields plus the id the server returns.
			// Content, publishId and the reply target are not read back from the response.
			JSONObject json = object.getJSONObject("data");
			if (json != null) {
				model.from = 1;
				model.isRefresh = true;
				model.refreshPositionType = 4;
				model.position = this.position;
				
				model.myPublishedComment.setContent(this.content);
				model.myPublishedComment.setId(json.getIntValue("id"));
				model.myPublishedComment.setPublishId(this.publishId);
				// toUsername is attached only when refId is positive, so with refId 0 the comment
				// carries no target name even if one was passed in.
				if(refId > 0){
					model.myPublishedComment.setToUsername(this.toUsername);
				}
				String nickName = UserSession.getNickname();
				String username = UserSession.getUserId();
				model.myPublishedComment.setUserName(nickName);
				model.myPublishedComment.setUserId(username);
				EventBus.getDefault().post(model);
			}
		}
	}

	/**
	 * Cancels in-flight requests tied to this context, interrupting them since the flag is true;
	 * the progress dialog is not dismissed here.
	 */
	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		progressDialog.show();

		// year and createdate come from the same Calendar instance, so both describe the moment of
		// sending.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);

		RequestParams params = this.buildDiseaseParams();
		params.put("year", year);
		params.put("usercode", UserSession.getUserId());
		params.put("infoid", publishId);
		params.put("refid", refId);
		params.put("createdate", CommonUtils.dateFormat.format(calendar.getTime()));
		params.put("content", content);
		httpClient.post(buildUrl("main_circle_reply_url"),
				params, this);
	}
}
