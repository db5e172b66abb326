/*
 * Posts a new nickname to saveNickName and reports the outcome as a RequestSuccessModel on the
 * default EventBus. Each model carries the caller's requestCode so a subscriber can match it to
 * its own request. Success copies the JSON code and msg, failure posts a model with isSuccess
 * false, and onCancel also cancels outstanding requests for the context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.RequestSuccessModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class SaveNickNameRequest extends BaseRequest {

    private String nick;

    /**
     * Set on the model by both callbacks, so it is the value a subscriber uses to match an event
     * to this request.
     */
    private int requestCode;

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("nick", nick);
        httpClient.post(buildUrl("saveNickName"), params, this);
    }

    public SaveNickNameRequest(Context con, String nick, int requestCode) {
        super(con);
        this.nick = nick;
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        RequestSuccessModel model = new RequestSuccessModel();
        model.requestCode = requestCode;
        JSONObject jo = JSON.parseObject(responseString);
        // If the body does not parse to an object, no model is posted, so a listener waiting on
        // this requestCode gets no event.
        if (jo != null) {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
            // Only code 0 counts as success; for example, code 1 is still posted, with its msg,
            // but isSuccess is not set.
            if (model.code == 0) {
                model.isSuccess = true;
            }
            EventBus.getDefault().post(model);
        }
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        RequestSuccessModel model = new RequestSuccessModel();
        model.requestCode = requestCode;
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
