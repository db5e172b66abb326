/*
 * Submits a new attack record built from a caller-supplied map plus the session user's code.
 * beforeRequest shows the dialog, and both callbacks dismiss it. On success the server message is
 * shown, and only code 0 leads to an event. That event is posted 1200 ms later through a Handler.
 */
package com.solrora.request;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.mode.RecordAttackModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;

/**
 * 提交发作记录.
 * 
 *
 */
public class RecordAttackPostRequest extends BaseRequest {
	/**
	 * Only createdate, attackdate, attackInfoSubString, state, inducementname and inducementcode
	 * are read from this map; other entries are ignored.
	 */
	private HashMap<String, Object> params;
	private ProgressDialog progressDialog;

	public RecordAttackPostRequest(Context context,
			HashMap<String, Object> params) {
		super(context);
		this.params = params;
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
		// Declared final so the delayed Runnable below can capture it.
		final RecordAttackModel model = new RecordAttackModel();
		 model.isRefresh = true;
		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");

		DialogUtil.showMessage(context, model.msg);
		
		if (model.code == 0) {
			// new Handler() binds to the calling thread's Looper, so onSuccess must run on a
			// thread that has one. Listeners hear of the change 1200 ms after the message appears.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					EventBus.getDefault().post(model);
				}
			}, 1200);
		}
	}

	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void beforeRequest() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	protected void sendRequest() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		// usercode always comes from the session, so a usercode entry in the map is not sent.
		String userId = UserSession.getUserId();
		RequestParams requestParams = this.buildDiseaseParams();
		requestParams.put("usercode", userId);
		requestParams.put("createdate", params.get("createdate"));
		requestParams.put("attackdate", params.get("attackdate"));
		requestParams.put("attackInfoSubString", params.get("attackInfoSubString"));
		requestParams.put("state", params.get("state"));
		requestParams.put("inducementname", params.get("inducementname"));
		requestParams.put("inducementcode", params.get("inducementcode"));
		httpClient
				.post(buildUrl("main_record_attack_post_url"),
						requestParams, this);
	}
}
