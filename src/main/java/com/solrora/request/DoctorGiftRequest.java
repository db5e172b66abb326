/*
 * Fetches one page of the gifts a doctor has received, ten entries starting at start, and
 * publishes them as a MindWallModel on the default EventBus. onSuccess copies code, msg, count and
 * each list entry into the model, checking each key before it reads it, so absent fields stay
 * unset. isSuccess is set true only when code is 0. A failure posts an empty model with isSuccess
 * false. onFinish then cancels any requests the client still holds for the context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.DoctorGift;
import com.solrora.mode.MindWallModel;
import com.solrora.util.CommonUtils;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class DoctorGiftRequest extends BaseRequest {

    private String doctorId;
    private int start;
    
    public DoctorGiftRequest(Context context, String doctorId, int start) {
        super(context);
        this.doctorId = doctorId;
        this.start = start;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        MindWallModel model = new MindWallModel();
        JSONObject object = JSON.parseObject(responseString);
        // If the body does not parse to an object, no event is posted at all.
        if (object != null) {
            model.code = object.getIntValue("code");
            model.msg = object.getString("msg");
            // A nonzero code leaves isSuccess at its initial value, but code, msg, count and gifts
            // are still filled and posted. A code of 0 with an empty list gives isSuccess true and
            // no gifts.
            if (model.code == 0) {
                model.isSuccess = true;
            }
            if (object.containsKey("data")) {
                JSONObject data = object.getJSONObject("data");
                if (data != null) {
                    if (data.containsKey("count")) {
                        // Stored as the server reports it, independent of how many entries this
                        // page holds.
                        model.setCount(data.getIntValue("count"));
                    }
                    if (data.containsKey("list")) {
                        JSONArray list = data.getJSONArray("list");
                        for (int j = 0; j < list.size(); j++) {
                            JSONObject jo = list.getJSONObject(j);
                            DoctorGift gift = new DoctorGift();
                            if (jo.containsKey("giftid")) {
                                gift.setGiftid(jo.getString("giftid"));
                            }
                            if (jo.containsKey("giftname")) {
                                gift.setGiftname(jo.getString("giftname"));
                            }
                            if (jo.containsKey("giftvalue")) {
                                gift.setGiftvalue(jo.getString("giftvalue"));
                            }
                            if (jo.containsKey("giftimage")) {
                                // Both image fields, giftimage and patienthead, always pass
                                // through CommonUtils.toAbsoluteUrl, with no check for a full URL
                                // first.
                                gift.setGiftimage(CommonUtils.toAbsoluteUrl(jo.getString("giftimage")));
                            }
                            if (jo.containsKey("patientname")) {
                                gift.setPatientname(jo.getString("patientname"));
                            }
                            if (jo.containsKey("nickname")) {
                                gift.setNickname(jo.getString("nickname"));
                            }
                            if (jo.containsKey("patienthead")) {
                                gift.setPatienthead(CommonUtils.toAbsoluteUrl(jo.getString("patienthead")));
                            }
                            // Appended to model.gifts, which must already exist when the model is
                            // constructed.
                            model.gifts.add(gift);
                        }
                    }
                }
            }
            EventBus.getDefault().post(model);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The superclass handles the failure first; subscribers then get a model with isSuccess
        // false and no gifts.
        super.onFailure(statusCode, headers, responseString, throwable);
        MindWallModel model = new MindWallModel();
        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onFinish() {
        // Runs after either callback and cancels every request httpClient still holds for context,
        // with interruption allowed.
        super.onFinish();
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        // doctorId is sent as "doctorid", together with the page start and a fixed length of 10.
        params.put("doctorid", doctorId);
        params.put("start", start);
        params.put("length", 10);
        httpClient.post(buildUrl("/clientapi/mydoctor/doctorgift.page"), params, this);
    }

}
