/*
 * Loads one page of up to ten detection records between startDate and endDate, beginning at offset
 * start. The records are posted on the default EventBus as SixDetection objects inside a
 * SixMiniteModel. onSuccess sets isSuccess to true for any parsed response and stores the server's
 * code separately. Failure posts a model with isSuccess false, and logout cancels requests for the
 * context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.SixDetection;
import com.solrora.mode.SixMiniteModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class SixDetectionGetRequest extends BaseRequest {

    private int start;
    private String extra;
    private String startDate;
    private String endDate;

    public SixDetectionGetRequest(Context context, int start, String extra, String startDate, String endDate) {
        super(context);
        this.start = start;
        this.extra = extra;
        this.startDate = startDate;
        this.endDate = endDate;

    }

    /**
     * This empty override replaces the base class's pre-request step, so nothing runs before
     * sendRequest for this request.
     */
    @Override
    protected void beforeRequest() {
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("start", start);
        params.put("length", 10);
        httpClient.post(buildUrl("main_six_detection_get_url"), params, this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        SixMiniteModel model = new SixMiniteModel();
        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        JSONObject jo = JSONObject.parseObject(responseString);
        SixMiniteModel model = new SixMiniteModel();
        // Here isSuccess means only that a response was parsed; subscribers must check code to
        // know whether the server accepted the query.
        model.isSuccess = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        JSONObject data = jo.getJSONObject("data");
        // Without data or a list key, the model is posted with no records added.
        if (data != null && data.containsKey("list")) {
            JSONArray jsonArray = data.getJSONArray("list");
            for (int index = 0; index < jsonArray.size(); index++) {
                JSONObject value = jsonArray.getJSONObject(index);
                SixDetection sixDetection = new SixDetection();
                // getLongValue and getIntValue return 0 for missing keys, while getString returns
                // null. The response's "date" field is stored as datetime.
                sixDetection.setId(value.getLongValue("id"));
                sixDetection.setDatetime(value.getString("date"));
                sixDetection.setYear(value.getString("year"));
                sixDetection.setSteps(value.getIntValue("steps"));
                sixDetection.setMeters(value.getString("meters"));
                model.sixDetections.add(sixDetection);
            }
        }
        EventBus.getDefault().post(model);

    }

    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

}
