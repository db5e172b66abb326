/*
 * Abstract base for loopj requests with byte responses: subclasses use its own AsyncHttpClient,
 * build the URL with buildSlashUrl and start parameters from buildCommonParams, while the success
 * and failure callbacks do nothing unless overridden.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.R;
import com.solrora.auth.UserSession;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 上传类请求基类：以字节接收结果并报告上传进度
 */
public abstract class BaseAsyncRequest extends AsyncHttpResponseHandler {

	protected Context context;
	protected AsyncHttpClient httpClient = new AsyncHttpClient();

	public BaseAsyncRequest(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}

	/**
	 * 服务器地址 + 上传接口路径，两者之间只留一个斜杠
	 */
	protected String buildSlashUrl(String key) {
		String path = ApiUrls.getInstance().getUrl(key);
		// Drops a single leading slash, so a path such as "/upload" becomes "upload" and joins
		// without a double slash; a second leading slash would remain.
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		return context.getString(R.string.server_url) + "/heartrecovery/" + path;
	}

	protected RequestParams buildCommonParams() {
		RequestParams params = new RequestParams();
		// userId is the only common parameter; callers add the rest to the returned object.
		params.put("userId", UserSession.getUserId());
		return params;
	}
}
