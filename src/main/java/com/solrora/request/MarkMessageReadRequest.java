/*
 * Reports one message as read, with message id, user id, type and year all supplied by the caller.
 * The reply is ignored: onFailure does nothing and onSuccess only calls the parent, so no event is
 * posted either way.
 */
package com.solrora.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MarkMessageReadRequest extends BaseRequest {
	private long messageId;
	private String userId;
	private int messageType;
	private int year;
	public MarkMessageReadRequest(Context context, long messageId,String userId, int messageType, int year) {
		super(context);
		this.messageId = messageId;
		this.userId = userId;
		this.messageType = messageType;
		this.year = year;
	}

	

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("messageId", messageId);
		params.put("userId", userId);
		params.put("messageType", messageType);
		params.put("year", year);

		httpClient.post(buildUrl("main_me_mymsg_isread"), params, this);
	}



	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		
	}



	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		
	}
	/**
	 * Cancels every request tied to this context, not only this one, interrupting running ones.
	 */
	public void logout(){
		if(httpClient != null){
			httpClient.cancelRequests(context, true);
		}
	}
	

	
	
}
