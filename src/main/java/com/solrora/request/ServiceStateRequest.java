/*
 * Fetches the status of one service by its id and type and posts a ServiceStateModel on the
 * default EventBus, tagged with the list position the caller passed in. Success copies code and
 * msg, plus any servicetype, serviceid, status and statusstring found in data. Failure posts a
 * model carrying only the position and isSuccess false. onCancel also cancels the client's
 * requests for the context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.ServiceStateModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class ServiceStateRequest extends BaseRequest {

    /**
     * Must hold "serviceid" and "servicetype" for sendRequest, and an Integer under "position" for
     * both callbacks. The (Integer) cast throws ClassCastException if that value has another type.
     */
    private HashMap<String, Object> serviceParams;

    public ServiceStateRequest(Context context, HashMap<String, Object> serviceParams) {
        super(context);
        this.serviceParams = serviceParams;
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("serviceid", serviceParams.get("serviceid"));
        params.put("servicetype", serviceParams.get("servicetype"));
        httpClient.post(buildUrl("SERVICE_STATE"), params, this);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        ServiceStateModel model = new ServiceStateModel();
        model.setPosition((Integer) serviceParams.get("position"));
        JSONObject jo = JSON.parseObject(responseString);
        // A body that does not parse to an object produces no event, unlike the failure path,
        // which always posts.
        if (jo != null) {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
            // Only code 0 sets isSuccess, but any data fields are still copied for other codes.
            if (model.code == 0) {
                model.isSuccess = true;
            }
            // The key can be present with a JSON null value, so getJSONObject may still return
            // null; the inner check covers that case.
            if (jo.containsKey("data")) {
                JSONObject data = jo.getJSONObject("data");
                if (data != null) {
                    if (data.containsKey("servicetype")) {
                        model.setServicetype(data.getString("servicetype"));
                    }
                    if (data.containsKey("serviceid")) {
                        model.setServiceid(data.getString("serviceid"));
                    }
                    if (data.containsKey("status")) {
                        model.setStatus(data.getString("status"));
                    }
                    if (data.containsKey("statusstring")) {
                        model.setStatusstring(data.getString("statusstring"));
                    }
                }
            }
            EventBus.getDefault().post(model);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        ServiceStateModel model = new ServiceStateModel();
        model.setPosition((Integer) serviceParams.get("position"));
        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }
}
