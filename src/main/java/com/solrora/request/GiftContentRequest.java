/*
 * Requests the full gift list from "clientapi/mydoctor/allgift.page" with disease parameters and
 * posts a GiftContentModel on the EventBus. On success each element of "data.list" becomes a
 * DoctorGift, and code 0 marks success. A failure posts a model with isSuccess false, and onCancel
 * also cancels the client's requests for the context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.DoctorGift;
import com.solrora.mode.GiftContentModel;
import com.solrora.util.CommonUtils;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class GiftContentRequest extends BaseRequest {

	public GiftContentRequest(Context context) {
		super(context);
	}
	
	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("clientapi/mydoctor/allgift.page"), params, this);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		GiftContentModel giftModel = new GiftContentModel();
		JSONObject jsonObject = JSON.parseObject(responseString);
		if (jsonObject != null) {
			giftModel.code = jsonObject.getIntValue("code");
			giftModel.msg = jsonObject.getString("msg");
			// Success depends only on code 0; gifts are still parsed for any other code.
			if(giftModel.code == 0){
				giftModel.isSuccess = true;
			}
			if(jsonObject.containsKey("data")){
				JSONObject dataObj = jsonObject.getJSONObject("data");
				if(dataObj != null){
					if(dataObj.containsKey("list")){
						JSONArray array = dataObj.getJSONArray("list");
						for(int i = 0; i < array.size(); i++){
							JSONObject giftObject = array.getJSONObject(i);
							DoctorGift gift = new DoctorGift();
							// Each gift field is set only when its key exists; the image path goes
							// through toAbsoluteUrl.
							if(giftObject.containsKey("giftid"))
								gift.setGiftid(giftObject.getString("giftid"));
							if(giftObject.containsKey("giftname"))
								gift.setGiftname(giftObject.getString("giftname"));
							if(giftObject.containsKey("giftvalue"))
								gift.setGiftvalue(giftObject.getString("giftvalue"));
							if(giftObject.containsKey("giftimage"))
								gift.setGiftimage(CommonUtils.toAbsoluteUrl(giftObject.getString("giftimage")));
							// Every list element is added, so an element with none of the keys
							// becomes an empty gift.
							giftModel.gifts.add(gift);
						}
					}
				}
			}
			// The post sits inside the null check, so a reply that does not parse to an object
			// produces no event at all.
			EventBus.getDefault().post(giftModel);
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] header, String responseString,
			Throwable error) {
		// The superclass handles the failure first; the posted model has no code or msg.
		super.onFailure(statusCode, header, responseString, error);
		GiftContentModel giftModel = new GiftContentModel();
		giftModel.isSuccess = false;		
		EventBus.getDefault().post(giftModel);
	}

	@Override
	public void onCancel() {
		// After the superclass cancel logic, any requests the client still tracks for this context
		// are cancelled, with interruption allowed.
		super.onCancel();
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

}
