/*
 * Adds or removes the current user's praise on a circle post. When the server answers code 0, it
 * posts a PariseFoundModel that tells lists to refresh one position. actionType picks the
 * endpoint: TYPE_DELETE uses the delete URL and any other value uses the add URL. sendRequest
 * shows the progress dialog itself and both callbacks dismiss it. A non-zero code shows the server
 * message instead of posting, and a failure only dismisses the dialog.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.mode.PariseFoundModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

public class PraiseRequest extends BaseRequest {
	public static final int TYPE_ADD = 0;
	public static final int TYPE_DELETE = 1;

	private int actionType;
	private long infoId;
	private int position;
	private String extra;
	private boolean fromDetail;
	private ProgressDialog progressDialog;

	public PraiseRequest(Context context, long infoId, int actionType, int position,String extra) {
		super(context);
		this.infoId = infoId;
		this.actionType = actionType;
		this.position = position;
		this.extra = extra;
		progressDialog = ProgressDialog.createDialog(context);
	}
	
	public PraiseRequest(Context context, long infoId, int actionType, int position,String extra, boolean fromDetail) {
		super(context);
		this.infoId = infoId;
		this.actionType = actionType;
		this.position = position;
		this.extra = extra;
		progressDialog = ProgressDialog.createDialog(context);
		this.fromDetail = fromDetail;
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
		model.isRefresh = true;
		// Refresh type is 1 for an add (actionType 0) and 2 for any other value, so TYPE_DELETE
		// (1) gives 2.
		model.refreshPositionType = actionType == 0 ? 1 : 2;
		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
		if (model.code == 0) {
			// from is 2 only when fromDetail is true. The five-argument constructor leaves
			// fromDetail false, which gives 1.
			if (fromDetail) {
				model.from = 2;
			} else {
				model.from = 1;
			}
			model.position = position;
			EventBus.getDefault().post(model);
		}else{
			DialogUtil.showMessage(context, model.msg);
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
		String userCode = UserSession.getUserId();
		// The current calendar year from the device clock is sent with every praise action.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		RequestParams params = buildDiseaseParams();
		String url = null;
		params.put("year", year);
		params.put("infoid", infoId);
		params.put("usercode", userCode);
		if (actionType == TYPE_DELETE) {
			url = "main_circle_praise_delete_url";
		} else {
			url = "main_circle_praise_url";
		}
		httpClient.post(buildUrl(url), params, this);
	}

}
