/*
 * Asks the server to create a payment charge and, when the reply holds one, starts the Pingpp
 * payment flow with it straight from the success callback. A ChargeModel is posted on EventBus
 * after every successful HTTP reply, carrying code, msg and the charge id when present; the
 * failure callback posts nothing. The context must be an OnlineAskPayActivity, because it is cast
 * to that type when payment starts.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.activity.OnlineAskPayActivity;
import com.solrora.mode.ChargeModel;
import com.loopj.android.http.RequestParams;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**
 * 创建charge
 * 
 */
public class CreateChargeRequest extends BaseRequest {
	/**
	 * Must hold classid and payment; chargePrice and servicecode are optional.
	 */
	private HashMap<String, Object> requestParams;

	public CreateChargeRequest(Context context, HashMap<String, Object> params) {
		super(context);
		this.requestParams = params;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		final ChargeModel model = new ChargeModel();
		JSONObject jsonObject = JSON.parseObject(responseString);
		if (jsonObject != null) {
			// isSuccess only means a JSON body parsed; it is set before code is read, so a reply
			// with a nonzero code still has isSuccess true.
			model.isSuccess = true;
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");
			JSONObject jsonData = jsonObject.getJSONObject("data");
			if (jsonData != null && jsonData.containsKey("charge")) {
				JSONObject tmp = jsonData.getJSONObject("charge");
				// The charge object goes to Pingpp as a JSON string before its id is stored on the
				// model.
				String charge = tmp.toString();
				Pingpp.createPayment((OnlineAskPayActivity) context, charge);
				if (tmp.containsKey("id")) {
					model.setChargeId(tmp.getString("id"));
				}

			}
		}
		// Posted even when the body did not parse, in which case isSuccess stays at its default.
		EventBus.getDefault().post(model);

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
	}

	@Override
	public void cancel() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("classid", requestParams.get("classid"));
		params.put("payment", requestParams.get("payment"));
		if (requestParams.containsKey("chargePrice")) {
			params.put("chargePrice", requestParams.get("chargePrice"));
		}
		
		if (requestParams.containsKey("servicecode")) {
			params.put("servicecode", requestParams.get("servicecode"));
		}else{
			// servicecode is always sent: a map without it posts servicecode as "0".
			params.put("servicecode", "0");
		}

		// Posted with the context so that cancel can find the request by that context.
		httpClient.post(context,buildUrl("/clientapi/charge/createCharge.page"), params, this);
	}

}
