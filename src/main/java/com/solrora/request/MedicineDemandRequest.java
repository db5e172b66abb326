/*
 * Files a medicine demand using a name and description given at construction. After the base class
 * handles each callback, it shows a fixed message on success or on failure.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.util.DialogUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 药品需求申报
 */
public class MedicineDemandRequest extends BaseRequest {
	private String medicineName;
	private String medicineDesc;

	public MedicineDemandRequest(Context context,String medicineName,String medicineDesc) {
		super(context);
		this.medicineName=medicineName;
		this.medicineDesc=medicineDesc;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		DialogUtil.showMessage(context, "申报成功");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		DialogUtil.showMessage(context, "申报失败");
	}

	/**
	 * Cancels requests the client tracks for this context, interrupting any that are running. It
	 * does nothing when httpClient is null.
	 */
	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		// usercode is always sent empty and medicinetype is fixed at 1, so only the two
		// constructor values vary per call.
		params.put("usercode", "");
		params.put("medicinetype", "1");
		params.put("medicinename", medicineName);
		params.put("medicinedesc", medicineDesc);
		httpClient.post(buildUrl("main_me_newmedicine_demand_url"), params, this);
	}
}
