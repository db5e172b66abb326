/*
 * Asks the pay-result endpoint about one charge id and posts a PayResultModel with the forum id
 * and paid flag on the default EventBus. The request is posted with the context so that the
 * cancelRequests(context) call in onFinish applies to it.
 */
package com.solrora.request;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.PayResultModel;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/*
付款类
*/
public class PayResultRequest extends BaseRequest {

    /**
     * Must hold a non-null "chargeId"; sendRequest sends it and calls toString() on it for
     * logging.
     */
    private HashMap<String, Object> params;

    public PayResultRequest(Context context, HashMap<String, Object> params) {
        super(context);
        this.params = params;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        JSONObject obj = JSONObject.parseObject(responseString);
        final PayResultModel model = new PayResultModel();
        Log.e("hhhh", responseString);
        if (obj != null) {
            // isSuccess is true whenever the body parses, whatever the code, so subscribers need
            // to check code as well.
            model.isSuccess = true;
            model.code = obj.getIntValue("code");
            model.msg = obj.getString("msg");
            JSONObject objData = obj.getJSONObject("data");
            // Each data field is copied only when present, through fastjson's long and boolean
            // conversions.
            if (objData != null) {

                if (objData.containsKey("forumid")) {
                    model.setForumid(objData.getLongValue("forumid"));
                }
                if (objData.containsKey("paid")) {
                    model.setPaid(objData.getBooleanValue("paid"));
                }
            }
        }
        EventBus.getDefault().post(model);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Log.e("hhhh", "onFailure");
        PayResultModel model = new PayResultModel();
        // Failure carries no code or msg, only isSuccess false.
        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    protected void sendRequest() {
        Log.e("hhhh", "start");
        RequestParams params = buildDiseaseParams();
        params.put("chargeId", this.params.get("chargeId"));
        Log.e("chargeId", this.params.get("chargeId").toString());
        httpClient.post(this.context, buildUrl("/clientapi/charge/getPayResult.page"), params, this);
    }

}
