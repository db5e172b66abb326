/*
 * Pauses a sport entry on the server by preId and sport type, with a progress dialog shown from
 * sendRequest until a callback runs. Both callbacks post a PauseSportModel on the default
 * EventBus. Failure sets isSuccess to false; success sets it to true and adds the response code
 * and msg.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.PauseSportModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

public class PauseSportRequest extends BaseRequest{

	private String preId;

	private int sportType;
	
	private String reserved;
	private ProgressDialog progressDialog;

	public PauseSportRequest(Context context,String preId,int sportType) {
		super(context);
		progressDialog = ProgressDialog.createDialog(context);
		this.preId=preId;
		this.sportType=sportType;
	}

	
	@Override
	public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {
		// The failure body is not read, so code and msg stay unset in the posted model.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		PauseSportModel model = new PauseSportModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String result) {
		super.onSuccess(statusCode, headers, result);
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		JSONObject object = JSONObject.parseObject(result);
		PauseSportModel model = new PauseSportModel();
		// isSuccess reflects only the HTTP success. A non-zero code still arrives with isSuccess
		// true, so subscribers must check code.
		model.isSuccess = true;
		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
		EventBus.getDefault().post(model);
	}

	

	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
	   progressDialog.show();
		// Parameters come from buildPhoneParams and the URL from buildLegacyUrl, unlike the other
		// requests in this package.
		RequestParams params = buildPhoneParams();
		params.put("preId", preId);
		params.put("sporttype", sportType);
		httpClient.post(buildLegacyUrl("pause"), params, this);
	}

}
