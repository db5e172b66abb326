/*
 * Posts a reply to a circle post, optionally addressed to an earlier comment, and on success hands
 * listeners a comment built on the device. sendRequest shows the dialog and sends the user code,
 * post id, reference id, content and a creation date. The server's message is always shown. When
 * code is 0 and data is present, the model carries refresh type 4, the list position and a comment
 * filled from the request fields, the new id from data, and the session's nickname and user id.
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

import java.util.Calendar;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

public class ReplyRequest extends BaseRequest {
	private long refId;
	private String toUsername;
	private long infoId;
	private String content;
	private int position;
	private String extra;
	private ProgressDialog progressDialog;

	public ReplyRequest(Context context, long infoId, String content, String extra, long refId, int position, String toUsername) {
		super(context);
		this.infoId = infoId;
		this.content = content;
		this.extra = extra;
		this.refId = refId;
		this.position = position;
		this.toUsername = toUsername;
		progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		JSONObject object = JSONObject.parseObject(responseString);
		PariseFoundModel model = new PariseFoundModel();
		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
		DialogUtil.showMessage(context, model.msg);
		if(model.code == 0){
			JSONObject data = object.getJSONObject("data");
			if(data!=null){
				model.from = 1;
				model.isRefresh = true;
				model.refreshPositionType = 4;
				model.position = position;
				model.comment.setContent(content);
				// Only the id comes from the reply; getIntValue reads it as an int and returns 0
				// when data has no id.
				model.comment.setId(data.getIntValue("id"));
				model.comment.setPublishId(infoId);
				// A refId of 0 or less means a top-level reply, so no addressee name is set.
				if(refId > 0){
					model.comment.setToUsername(toUsername);
				}
				String userName = UserSession.getNickname();
				String userId = UserSession.getUserId();
				model.comment.setUserName(userName);
				model.comment.setUserId(userId);
				EventBus.getDefault().post(model);
			}
		}
	}
	
	public void logout(){
		if(httpClient!=null){
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		String userCode = UserSession.getUserId();
		progressDialog.show();
		// A single Calendar reading keeps year and createdate consistent, even across a year
		// boundary.
		Calendar c = Calendar.getInstance() ;
		int year = c.get(Calendar.YEAR);
		String createTime = CommonUtils.dateFormat.format(c.getTime());
		RequestParams params = buildDiseaseParams();
		params.put("year", year);
		params.put("usercode", userCode);
		params.put("infoid", infoId);
		params.put("refid", refId);
		params.put("createdate", createTime);
		params.put("content", content);
		httpClient.post(buildUrl("main_circle_reply_url"), params, this);
	}

}
