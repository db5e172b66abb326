/*
 * Fetches the list of paid products. The shared disease parameters are posted to the payment page
 * with the context as the request tag. onSuccess turns the reply's data.payment array into Payment
 * objects, stores them in a PayMentListModel and posts it on the default EventBus.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.PayMentListModel;
import com.solrora.mode.Payment;
import com.solrora.util.CommonUtils;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 获取付费产品列表
 */
public class PayMentListRequest extends BaseRequest {
	public PayMentListRequest(Context context) {
		super(context);
	}

	@Override
	protected void sendRequest() {

		RequestParams params = buildDiseaseParams();
		httpClient.post(context, buildUrl("/clientapi/mydoctor/payment.page"), params, this);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		// A model is posted only when the reply has a data key and data.payment is an array;
		// otherwise onSuccess returns without any event.
		JSONObject payMentListJson = JSONObject.parseObject(responseString);
		PayMentListModel model = new PayMentListModel();
		if (payMentListJson.containsKey("data")) {
			JSONObject dataJson = payMentListJson.getJSONObject("data");
			model.isSuccess = true;
			JSONArray paymentArray = dataJson.getJSONArray("payment");
			if (paymentArray != null) {
				List<Payment> payments = new ArrayList<Payment>();
				int length = paymentArray.size();
				for (int i = 0; i < length; i++) {
					JSONObject json = paymentArray.getJSONObject(i);
					Payment payment = new Payment();
					if (json.containsKey("paymentbanner")) {
						payment.setPaymentbanner(json.getString("paymentbanner"));
					}
					// Any present image path goes through toAbsoluteUrl, whether it is empty or
					// not.
					if (json.containsKey("paymentImageUrl")) {
						payment.setPaymentImageUrl(CommonUtils.toAbsoluteUrl(json
								.getString("paymentImageUrl")));
					}
					if (json.containsKey("paymentTitle")) {
						payment.setPaymentTitle(json.getString("paymentTitle"));
					}
					if (json.containsKey("paymentSubTitle")) {
						payment.setPaymentSubTitle(json.getString("paymentSubTitle"));
					}
					if (json.containsKey("paymentCodeString")) {
						payment.setPaymentCodeString(json.getString("paymentCodeString"));
					}
					// Entries keep reply order, and absent keys leave the Payment field unset.
					payments.add(payment);
				}
				model.list = payments;
				EventBus.getDefault().post(model);
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		// Posted with no fields set, so isSuccess keeps its default and list stays unfilled.
		PayMentListModel model = new PayMentListModel();
		EventBus.getDefault().post(model);
	}

}
