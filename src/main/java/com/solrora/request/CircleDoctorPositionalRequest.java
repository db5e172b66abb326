/*
 * Asks the server for the list of doctor positionals and posts the outcome on the default EventBus
 * as a DoctorModel. A failure posts only isSuccess false. A success carries the response code, msg
 * and each list entry's positional string, in order.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.DoctorModel;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * Fetches the doctor positionals (titles) that group the doctors a question can be asked to. The
 * answer is posted as a DoctorModel whose positional is null, which tells it apart from the
 * per-title doctor lists of DoctorListRequest2.
 */
public class CircleDoctorPositionalRequest extends BaseRequest {

    public CircleDoctorPositionalRequest(Context context) {
        super(context);
    }

    @Override
    protected void sendRequest() {
        httpClient.post(buildUrl("main_circle_askanswer_doctor_zhicheng_url"), buildDiseaseParams(), this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // No code or msg is set on failure; subscribers can only check isSuccess.
        DoctorModel doctorModel = new DoctorModel();
        doctorModel.isSuccess = false;
        EventBus.getDefault().post(doctorModel);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        DoctorModel data = new DoctorModel();
        data.isSuccess = true;
        JSONObject responseObj = JSONObject.parseObject(responseString);
        // getIntValue gives 0 when the field is missing.
        data.code = responseObj.getIntValue("code");
        data.msg = responseObj.getString("msg");
        JSONObject dataObj = responseObj.getJSONObject("data");
        // With no data object or no list, nothing is added, but the model is still posted as a
        // success.
        if (dataObj != null) {
            JSONArray positionals = dataObj.getJSONArray("list");
            if (positionals != null) {
                for (int pos = 0, imax = positionals.size(); pos < imax; pos++) {
                    data.positionals.add(positionals.getJSONObject(pos).getString("positional"));
                }
            }
        }
        EventBus.getDefault().post(data);
    }

    /**
     * Cancels every request this client started for this context, interrupting ones already
     * running.
     */
    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }
}
