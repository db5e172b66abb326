package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.MessageNumberModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * Fetches unread question and notice counts for userId and posts a MessageNumberModel.
 */
public class MessageCountRequest extends BaseRequest {

    private String userId;

    public MessageCountRequest(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
        // Failure posts no event, so subscribers keep their previous counts.
        super.onFailure(i, headers, s, throwable);
    }

    @Override
    public void onSuccess(int i, Header[] headers, String s) {
        super.onSuccess(i, headers, s);
        JSONObject object = JSONObject.parseObject(s);
        MessageNumberModel model = new MessageNumberModel();
        // isSuccess is true even when the body or data is missing. In that case the counts keep
        // the model defaults.
        model.isSuccess = true;
        if (object != null) {
            JSONObject data = object.getJSONObject("data");
            if (data != null) {
                // getInteger returns null for a missing key, and that value is assigned as is.
                model.data.askNum = data.getInteger("wendacounts");
                model.data.msgNum = data.getInteger("noticecounts");
            }
        }
        EventBus.getDefault().post(model);
    }

    public void logout() {
        // Cancels every pending request for this context.
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("userId", userId);
        httpClient.post(buildUrl("main_me_noreadcounts_url"), params, this);
    }

}
