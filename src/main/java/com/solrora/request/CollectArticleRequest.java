/*
 * Asks the server to add an article to the user's favourites and shows a toast with the result.
 * Both constructors create a progress dialog, and the map-based one also reads collectDataId from
 * extras and enables sending iscms. The CollectArticleProcess result reaches onResponse, which
 * dismisses the dialog and shows the server message on success or a fixed failure text otherwise.
 */
package com.solrora.request;

import android.content.Context;
import android.widget.Toast;

import com.solrora.mode.CollectArticleModel;
import com.solrora.mode.FeatureFlags;
import com.solrora.request.process.CollectArticleProcess;
import com.solrora.request.process.ResponseHandler;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class CollectArticleRequest extends Request {
	private ProgressDialog progressDialog;
	private long collectDataId;
	private HashMap<String, Object> extras;
	public CollectArticleRequest(Context context, long collectDataId) {	
		super(context);
		this.collectDataId = collectDataId;
		progressDialog = ProgressDialog.createDialog(context);
	}

	public CollectArticleRequest(Context context,
			HashMap<String, Object> extras) {
		super(context);
		this.extras = extras;
		// The cast needs collectDataId stored as a Long. A missing key makes unboxing throw
		// NullPointerException, and an Integer value throws ClassCastException.
		this.collectDataId = (Long)extras.get("collectDataId");
		progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	protected void onResponse(FeatureFlags response) {
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
		CollectArticleModel model = (CollectArticleModel)response;
		if (model.isSuccess) {
			Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	protected void beforeRequest() {
		if(progressDialog!=null){
			progressDialog.show();
		}
	}

	@Override
	protected ResponseHandler createProcess() {
		return new CollectArticleProcess(context);
	}

	@Override
	protected void sendRequest() {
		String url = "main_collect_article_url";
		RequestParams params = buildDiseaseParams();
		params.put("cmsid", collectDataId);
		// Only the map constructor sets extras, so requests built from a bare id send cmsid alone.
		if(extras!=null){
			System.out.println("收藏id"+extras.get("iscms"));
			params.put("iscms", extras.get("iscms"));
		}
		
		url = buildUrl(url);
		httpClient.post(url, params, this);
		
	}

}
