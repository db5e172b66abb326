/*
 * Asks the server to remove one item from the favourites and mirrors the outcome on the item
 * object the caller passed in. The constructor folds any type other than article (2) or medicine
 * (1) into knowledge (3). That type decides both the cast applied to target and the model field
 * that carries it. On success the item's collection flag is cleared and on failure it is set
 * again; both paths post a DelInformationCollectModel with inttype and isSuccess on the default
 * EventBus.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.MainArticle;
import com.solrora.dao.service.RightMedicine;
import com.solrora.mode.DelInformationCollectModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class DelInformationCollectRequest extends BaseRequest {

	private DelInformationCollectModel collectModel = new DelInformationCollectModel();

	private long informationId;
	private ProgressDialog progressDialog;
	/**
	 * Must be a MainArticle when type is article and a RightMedicine for the other two types;
	 * otherwise the casts in the callbacks throw ClassCastException.
	 */
	private Object target;
	private int type;

	public static final int TYPE_MEDICINE = 1;
	public static final int TYPE_ARTICLE = 2;
	public static final int TYPE_KNOWLEDGE = 3;

	public DelInformationCollectRequest(Context context, long informationId, Object target, int type) {
		super(context);
		this.informationId = informationId;
		this.target = target;
		// For example, passing 5 or 0 stores TYPE_KNOWLEDGE, so unknown types still route target
		// through the RightMedicine cast.
		if (type == TYPE_ARTICLE) {// 文章
			this.type = TYPE_ARTICLE;
		} else if (type == TYPE_MEDICINE) {// 用药
			this.type = TYPE_MEDICINE;
		} else {// 知识问答
			this.type = TYPE_KNOWLEDGE;
		}
	}

	/**
	 * On failure the flag goes back to collected (1 for an article, true otherwise), so the item
	 * still shows as a favourite. super.onFailure is not called here.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		if (type == TYPE_ARTICLE) {
			DelInformationCollectModel collectModel = new DelInformationCollectModel();
			collectModel.isSuccess = false;
			if (progressDialog != null)
				progressDialog.dismiss();
			collectModel.inttype = type;
			((MainArticle) target).setIsCollection(1);
			collectModel.mainArticle1 = (MainArticle) target;
			EventBus.getDefault().post(collectModel);
		} else if (type == TYPE_MEDICINE) {
			DelInformationCollectModel collectModel = new DelInformationCollectModel();
			collectModel.isSuccess = false;
			if (progressDialog != null)
				progressDialog.dismiss();
			collectModel.inttype = type;
			((RightMedicine) target).setIsCollection(true);
			collectModel.mainArticle = (RightMedicine) target;
			EventBus.getDefault().post(collectModel);
		} else {
			DelInformationCollectModel collectModel = new DelInformationCollectModel();
			collectModel.isSuccess = false;
			if (progressDialog != null)
				progressDialog.dismiss();
			collectModel.inttype = type;
			((RightMedicine) target).setIsCollection(true);
			collectModel.knowAskAnswer = (RightMedicine) target;
			EventBus.getDefault().post(collectModel);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null)
			progressDialog.dismiss();
		if (type == TYPE_ARTICLE) {
			DelInformationCollectModel collectModel = new DelInformationCollectModel();
			collectModel.isSuccess = true;

			if (progressDialog != null)
				progressDialog.dismiss();

			collectModel.inttype = type;
			((MainArticle) target).setIsCollection(0);
			collectModel.mainArticle1 = (MainArticle) target;
			EventBus.getDefault().post(collectModel);

		} else if (type == TYPE_MEDICINE) {
			// Only the medicine branch reads code and msg from the body; the article and knowledge
			// models leave them unset.
			DelInformationCollectModel collectModel = new DelInformationCollectModel();
			collectModel.isSuccess = true;
			collectModel.inttype = type;
			JSONObject jsonObject = JSONObject.parseObject(responseString);
			if (jsonObject != null) {
				collectModel.code = jsonObject.getIntValue("code");
				collectModel.msg = jsonObject.getString("msg");
			}
			((RightMedicine) target).setIsCollection(false);
			collectModel.mainArticle = (RightMedicine) target;
			EventBus.getDefault().post(collectModel);

		} else {
			DelInformationCollectModel collectModel = new DelInformationCollectModel();
			collectModel.isSuccess = true;

			if (progressDialog != null)
				progressDialog.dismiss();
			collectModel.inttype = type;
			((RightMedicine) target).setIsCollection(false);
			collectModel.knowAskAnswer = (RightMedicine) target;
			EventBus.getDefault().post(collectModel);
		}
	}

	/**
	 * Cancels pending calls the shared client holds for this context.
	 */
	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		// The item id is sent as "informationid" along with the shared parameters from
		// buildDiseaseParams.
		params.put("informationid", informationId);
		httpClient.post(buildUrl("deluserfavorite_url"),params, this);
	}

}
