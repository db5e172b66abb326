/*
 * Looks up the current patient's online consultation, optionally narrowed to one doctor, and
 * publishes the result as a SearchOnlineConsultModel on the default EventBus. sendRequest posts
 * the patient id from UserSession, plus doctorid when one is given. onSuccess copies each field
 * found in the response's data object into the model, and onFailure posts an unfilled model. Each
 * parsed response therefore produces exactly one event, whatever its code.
 */
package com.solrora.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.mode.SearchOnlineConsultModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class SearchOnlineConsultRequest extends BaseRequest {

    /**
     * When null or empty, no doctorid parameter is sent.
     */
    private String doctorId;

    public SearchOnlineConsultRequest(Context context, String doctorId) {
        super(context);
        this.doctorId = doctorId;
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("patientid", UserSession.getUserId());
        // TextUtils.isEmpty returns true for both null and "", so neither value adds the
        // parameter.
        if (!TextUtils.isEmpty(doctorId)) {
            params.put("doctorid", doctorId);
        }
        httpClient.post(buildUrl("/clientapi/doctor/onlineask/searchonlineask.page"), params, this);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        JSONObject jo = JSONObject.parseObject(responseString);
        SearchOnlineConsultModel model = new SearchOnlineConsultModel();
        model.isRefresh = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        // data is read before the code is checked. For a non-zero code the model is posted at the
        // end with only code, msg and isRefresh set.
        JSONObject data = jo.getJSONObject("data");
        if (model.code == 0) {
            model.isSuccess = true;
            // With code 0 but no data object, the model is posted here with isSuccess true and no
            // detail fields. The return keeps the post at the end from sending a second event.
            if (data == null||data==null) {
                EventBus.getDefault().post(model);
                return;
            } 
            
                // Each key is copied only when present, so a key that is absent leaves its setter
                // uncalled and the model field keeps its default.
                if (data.containsKey("isopen")) {
                    model.setIsopen(data.getString("isopen"));
                }
                if (data.containsKey("surplustime")) {
                    model.setSurplustime(data.getString("surplustime"));
                }
                if (data.containsKey("onlineaskreply")) {
                    model.setOnlineaskreply(data.getString("onlineaskreply"));
                }
                if (data.containsKey("doctorname")) {
                    model.setDoctorname(data.getString("doctorname"));
                }
                if (data.containsKey("doctorsex")) {
                    model.setDoctorsex(data.getString("doctorsex"));
                }
                if (data.containsKey("doctorimageurl")) {
                    model.setDoctorimageurl(data.getString("doctorimageurl"));
                }
                if (data.containsKey("doctorposition")) {
                    model.setDoctorposition(data.getString("doctorposition"));
                }
                if (data.containsKey("appraisetype")) {
                    model.setAppraisetype(data.getString("appraisetype"));
                }
                if (data.containsKey("chargePrice")) {
                    model.setChargePrice(data.getString("chargePrice"));
                }
                if (data.containsKey("show")) {
                    model.setShow(data.getString("show"));
                }
                // getLong yields a boxed Long, which is null for a JSON null. authentication below
                // uses getIntValue, which yields 0 instead.
                if (data.containsKey("onlineaskid")) {
                    model.setOnlineaskid(data.getLong("onlineaskid"));
                }
                if (data.containsKey("doctorposition")) {
                    model.setDoctorposition(data.getString("doctorposition"));
                }
                if (data.containsKey("authentication")) {
                    model.setAuthentication(data.getIntValue("authentication"));
                }
                if (data.containsKey("onlineaskappraise")) {
                    model.setOnlineaskappraise(data.getString("onlineaskappraise"));
                }
            
        }
        // Reached for any non-zero code and for code 0 with data, so one event is posted per
        // response.
        EventBus.getDefault().post(model);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // The failure model has no code, msg or isSuccess set; the failure body is not read at
        // all.
        SearchOnlineConsultModel model = new SearchOnlineConsultModel();
        EventBus.getDefault().post(model);
    }

    /**
     * Defers entirely to the base class, unlike SixDetectionGetRequest, which overrides it with an
     * empty body.
     */
    @Override
    protected void beforeRequest() {
        super.beforeRequest();
    }
}
