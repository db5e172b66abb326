/*
 * Asks the server for a user's unread counts and posts them as a MessageNumberModel on the default
 * EventBus: "wendacounts" becomes askNum and "noticecounts" becomes msgNum. Any success callback
 * posts a model with isSuccess true. When the body or its data is missing, the counts keep the
 * model's defaults. A failure only reaches the superclass, and no event is posted.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.MessageNumberModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class MessageCountRequest extends BaseRequest {

    private String userId;

    public MessageCountRequest(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        JSONObject object = JSONObject.parseObject(responseString);
        MessageNumberModel model = new MessageNumberModel();
        model.isSuccess = true;
        if (object != null) {
            JSONObject data = object.getJSONObject("data");
            if (data != null) {
                // Read as boxed Integers, so a key absent from data yields null rather than 0.
                model.data.askNum = data.getInteger("wendacounts");
                model.data.msgNum = data.getInteger("noticecounts");
            }
        }
        EventBus.getDefault().post(model);
    }

    /**
     * Cancels every request the client holds for context, with interruption allowed.
     */
    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        // The user whose counts are wanted is sent as "userId" on top of the base params.
        params.put("userId", userId);
        httpClient.post(buildUrl("main_me_noreadcounts_url"), params, this);
    }

}
