/*
 * Deletes one attack record by id. When the server returns code 0, it posts a RecordAttackModel
 * that carries isRefresh true and the caller's list position. sendRequest shows the dialog itself
 * and both callbacks dismiss it. The server message is shown on every success response, and a
 * failure posts no event.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.RecordAttackModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.apache.http.Header;

/**
 * 删除发作记录.
 * 
 *
 */
public class RecordAttackDeleteRequest extends BaseRequest {

	private long infoId;

	private ProgressDialog progressDialog;
	private int position;

	/**
	 * position is only echoed back in the event and is never sent to the server.
	 */
	public RecordAttackDeleteRequest(Context context, long infoId,  int position) {
		super(context);
		this.infoId = infoId;
		this.position = position;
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
		RecordAttackModel model = new RecordAttackModel();
		model.isRefresh = true;
		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
		
		DialogUtil.showMessage(context, model.msg);
		
		if(model.code == 0){
			model.position = this.position;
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

		Calendar calendar = Calendar.getInstance();
		// year is the current calendar year at send time, not a value taken from the record being
		// deleted.
		int year = calendar.get(Calendar.YEAR);

		RequestParams params = this.buildDiseaseParams();
		params.put("year", year);
		params.put("infoid", infoId);
		
		httpClient.post(buildUrl("main_record_attack_delete_url"),
				params, this);
	}
}
