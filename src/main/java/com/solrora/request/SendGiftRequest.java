/*
 * Asks the server for a payment charge for sending a gift to a doctor and starts that payment
 * through Ping++ with the returned charge. It then publishes a ChargeModel on the default
 * EventBus, on success and on failure.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.activity.SendHeartPayActivity;
import com.solrora.mode.ChargeModel;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

public class SendGiftRequest extends BaseRequest {


    /**
     * Must hold "doctorid", "giftid" and "payment". The values are sent as read, and a missing key
     * gives null.
     */
    private HashMap<String, Object> giftParams;

    public SendGiftRequest(Context context, HashMap<String, Object> extraData) {
        super(context);
        this.giftParams = extraData;
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        super.onSuccess(statusCode, headers, response);
        ChargeModel chargeModel = new ChargeModel();
        JSONObject root = JSON.parseObject(response);
        if (root != null) {
            // isSuccess is true whenever the body parses to an object, regardless of the code,
            // which is stored separately.
            chargeModel.isSuccess = true;
            chargeModel.code = root.getIntValue("code");
            chargeModel.msg = root.getString("msg");

            JSONObject data = root.getJSONObject("data");
            if (data != null && data.containsKey("charge")) {
                JSONObject charge = data.getJSONObject("charge");

                String chargeStr = charge.toString();
                // The context must be a SendHeartPayActivity or this cast throws. Payment starts
                // before the charge id is read and before the event below is posted.
                com.pingplusplus.android.Pingpp.createPayment(((SendHeartPayActivity) context), chargeStr);
                if (charge.containsKey("id")) {
                    chargeModel.setChargeId(charge.getString("id"));
                }
            }
        }
        // Posted even when the body did not parse, with isSuccess left at its default.
        de.greenrobot.event.EventBus.getDefault().post(chargeModel);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response,
                          Throwable e) {
        super.onFailure(statusCode, headers, response, e);
        ChargeModel chargeModel = new ChargeModel();
        chargeModel.isSuccess = false;
        de.greenrobot.event.EventBus.getDefault().post(chargeModel);
    }


    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("doctorid", giftParams.get("doctorid"));
        params.put("giftid", giftParams.get("giftid"));
        params.put("payment", giftParams.get("payment"));
        String url = buildUrl("/clientapi/mydoctor/sendgift.page");
        httpClient.post(url, params, this);
    }

}
