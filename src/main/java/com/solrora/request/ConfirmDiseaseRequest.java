/*
 * Sends the chosen disease name to the server to confirm it. Any HTTP success posts a
 * RequestSuccessModel with isSuccess true without reading the body, so a server code in the reply
 * does not change the outcome. A failure only runs the base handler and posts nothing.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.mode.RequestSuccessModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

public class ConfirmDiseaseRequest extends BaseRequest {
private String diseaseName;
	public ConfirmDiseaseRequest(Context context,String diseaseName) {
		super(context);
		this.diseaseName=diseaseName;

	}
@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		
		RequestSuccessModel model=new RequestSuccessModel();
		model.isSuccess=true;
	EventBus.getDefault().post(model);
}
@Override
public void onFailure(int statusCode, Header[] headers, String responseString,
		Throwable throwable) {
	super.onFailure(statusCode, headers, responseString, throwable);
	
}
	@Override
	protected void sendRequest() {
		
		String url="confirm_disease_url";
		RequestParams params=this.buildDiseaseParams();
		params.put("diseasename", diseaseName);
		url=super.buildUrl(url);
		httpClient.post(url, params, this);
	}

}
