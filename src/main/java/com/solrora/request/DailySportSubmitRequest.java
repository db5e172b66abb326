/*
 * Posts one day's activity id, kilometers and steps to the server; the reply goes only to the base
 * handler, and failures are ignored.
 */
package com.solrora.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class DailySportSubmitRequest extends BaseRequest {

    private float kilometers;

    private int steps;

    private long activeId;

    public DailySportSubmitRequest(Context context, long activeId, float kilometers, int steps) {
        super(context);
        this.activeId = activeId;
        this.kilometers = kilometers;
        this.steps = steps;
    }

    /**
     * This empty override replaces whatever the base class does before sending, so nothing runs
     * ahead of sendRequest here.
     */
    @Override
    protected void beforeRequest() {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    /**
     * Cancels every request the client has tied to this context, not only this one.
     */
    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("dailiyActive", activeId);
        params.put("kilometer", Float.valueOf(kilometers));
        params.put("steps", steps);
        httpClient.post(buildUrl("main_dailysport_submit_url"), params, this);
    }
}
