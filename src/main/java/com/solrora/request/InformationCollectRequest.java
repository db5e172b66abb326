/*
 * Marks a medicine, article or knowledge item as collected on the server, updates the item to
 * match the outcome, and posts an InformationCollectModel on EventBus. The constructor turns any
 * type other than TYPE_ARTICLE or TYPE_MEDICINE into TYPE_KNOWLEDGE, and that type decides how
 * item is cast: MainArticle for articles, RightMedicine otherwise. Success sets the item's
 * collection flag and failure clears it, and the item goes into a different model field for each
 * type. sendRequest sends the cms id and the source string as iscms.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.MainArticle;
import com.solrora.dao.service.RightMedicine;
import com.solrora.mode.DelInformationCollectModel;
import com.solrora.mode.InformationCollectModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

public class InformationCollectRequest extends BaseRequest {

	/**
	 * These kinds choose both the cast applied to item and the model field it is posted in.
	 */
	public static final int TYPE_MEDICINE = 1;
	public static final int TYPE_ARTICLE = 2;
	public static final int TYPE_KNOWLEDGE = 3;

	private long cmsId;
	private int type;
	private final String source;
	private Object item;
	private ProgressDialog progressDialog;
	private DelInformationCollectModel delModel;


	public InformationCollectRequest(Context context, long cmsId, Object item, int type, String source) {
		super(context);
		this.source  = source;
		delModel = new DelInformationCollectModel();
		this.cmsId = cmsId;
		this.item = item;
		// For example, a type of 0 or 5 becomes TYPE_KNOWLEDGE, so item must then be a
		// RightMedicine.
		if(type == TYPE_ARTICLE){
			this.type = TYPE_ARTICLE;
		}else if(type == TYPE_MEDICINE){
			this.type = TYPE_MEDICINE;
		}else{
			this.type = TYPE_KNOWLEDGE;
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
		// Failure undoes the local state: an article gets collection 0, and a medicine or
		// knowledge entry gets false.
		if (type == TYPE_ARTICLE) {
			InformationCollectModel model = new InformationCollectModel();
			model.isSuccess = false;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			model.inttype = type;
			// item must match the type, here a MainArticle, or the cast throws ClassCastException.
			MainArticle article = (MainArticle)item;
			article.setIsCollection(0);
			model.mainArticle1 = (MainArticle)item;
			EventBus.getDefault().post(model);
		} else if (type == TYPE_MEDICINE) {
			InformationCollectModel model = new InformationCollectModel();
			model.isSuccess = false;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			model.inttype = type;
			RightMedicine medicine = (RightMedicine)item;
			medicine.setIsCollection(false);
			model.mainArticle = (RightMedicine)item;
			EventBus.getDefault().post(model);
		} else {
			InformationCollectModel model = new InformationCollectModel();
			model.isSuccess = false;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			model.inttype = type;
			RightMedicine  askAnswer = (RightMedicine)item;
			askAnswer.setIsCollection(false);
			model.knowAskAnswer = (RightMedicine)item;
			EventBus.getDefault().post(model);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The article and knowledge branches ignore the body, so any HTTP success counts as
		// collected.
		if (type == TYPE_ARTICLE) {
			InformationCollectModel model = new InformationCollectModel();
			model.isSuccess = true;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			model.inttype = type;
			MainArticle article = (MainArticle)item;
			article.setIsCollection(1);
			model.mainArticle1 = (MainArticle)item;
			EventBus.getDefault().post(model);
		} else if (type == TYPE_MEDICINE) {
			InformationCollectModel model = new InformationCollectModel();
			model.isSuccess = true;
			model.inttype = type;
			// Only this branch copies code and msg, and isSuccess stays true even when the code is
			// non-zero.
			JSONObject jsonObject = JSONObject.parseObject(responseString);
			if(jsonObject!=null){
				model.code = jsonObject.getIntValue("code");
				model.msg = jsonObject.getString("msg");
			}
			RightMedicine medicine = (RightMedicine)item;
			medicine.setIsCollection(true);
			model.mainArticle = (RightMedicine)item;
			EventBus.getDefault().post(model);
		} else {
			InformationCollectModel model = new InformationCollectModel();
			model.isSuccess = true;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			model.inttype = type;
			RightMedicine askAnswer = (RightMedicine)(item);
			askAnswer.setIsCollection(true);
			model.knowAskAnswer = (RightMedicine)item;
			EventBus.getDefault().post(model);
		}
	}
	
	public void logout(){
		if(httpClient!=null){
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("cmsid", cmsId);
		params.put("iscms", source);
		// This uses the same endpoint key as CollectArticleRequest, but iscms comes from the
		// constructor's source.
		httpClient.post(buildUrl("main_collect_article_url"), params, this);
	}

}
