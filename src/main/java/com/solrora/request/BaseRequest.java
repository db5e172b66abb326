/*
 * Abstract base for loopj requests with text responses: execute calls beforeRequest and then
 * sendRequest, both empty hooks that subclasses override, and responses arrive through onSuccess
 * and onFailure, which also do nothing by default. URLs join the server_url string resource, the
 * fixed "/heartrecovery/" segment and the path ApiUrls gives for a key, and the parameter builders
 * add fields on top of userId.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.util.PreferenceStore;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 文本接口请求基类：持有 http 客户端，按 ApiUrls 中的键拼出服务器地址，并提供公共参数
 */
public abstract class BaseRequest extends TextHttpResponseHandler {

	protected Context context;
	protected AsyncHttpClient httpClient = new AsyncHttpClient();

	public BaseRequest(Context context) {
		this.context = context;
	}

	/**
	 * 发起请求
	 */
	public void execute() {
		// Runs first, so anything prepared there is in place when sendRequest sends.
		beforeRequest();
		sendRequest();
	}

	/**
	 * 取消此 context 发起的请求
	 */
	public void cancel() {
		if (httpClient != null) {
			// Passing true lets requests already running for this context be interrupted, not only
			// those still queued.
			httpClient.cancelRequests(context, true);
		}
	}

	protected void beforeRequest() {
	}

	protected void sendRequest() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	}

	/**
	 * 服务器地址 + 接口路径
	 */
	protected String buildUrl(String key) {
		// The ApiUrls path is appended as is, with no slash trimming.
		return context.getString(R.string.server_url) + "/heartrecovery/" + ApiUrls.getInstance().getUrl(key);
	}

	/**
	 * ios/*.json 旧接口的地址
	 */
	protected String buildLegacyUrl(String key) {
		// Returns the same URL that buildUrl gives for the same key.
		return buildUrl(key);
	}

	protected RequestParams buildParams() {
		RequestParams params = new RequestParams();
		params.put("userId", UserSession.getUserId());
		return params;
	}

	protected RequestParams buildDiseaseParams() {
		RequestParams params = buildParams();
		// Adds the stored diseasename, or an empty string when none is stored.
		params.put("diseasename", PreferenceStore.getInstance(context).getString("diseasename", ""));
		return params;
	}

	protected RequestParams buildPhoneParams() {
		RequestParams params = buildParams();
		params.put("phone", UserSession.getLoginName());
		return params;
	}
}
