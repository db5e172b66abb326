/*
 * Deletes one reply to an ask-and-answer entry and reports the result. sendRequest shows a
 * progress dialog and posts the current year and the reply id, and this object handles the
 * response. On success the dialog closes and the server's message is always shown. A code of 0
 * also posts an AskAnswerReplyModel that carries the list position, so a subscriber can drop that
 * row. Failure only closes the dialog.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.AskAnswerReplyModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.apache.http.Header;

public class AskAnswerReplyDeleteRequest extends BaseRequest {

    private long replyId;
    private ProgressDialog progressDialog;
    /**
     * Row index passed through unchanged into the posted event.
     */
    private int position;

    public AskAnswerReplyDeleteRequest(Context context, long replyId, int position) {
        super(context);
        this.replyId = replyId;
        this.position = position;
        progressDialog = ProgressDialog.createDialog(context);
    }

    @Override
    protected void sendRequest() {
        progressDialog.show();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        RequestParams requestParams = buildDiseaseParams();
        // The year is read from the device clock when the request is sent.
        requestParams.put("year", year);
        requestParams.put("replyid", replyId);
        httpClient.post(buildUrl("main_circle_askanswer_reply_delete_url"), requestParams, this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        JSONObject jsonObject = JSONObject.parseObject(responseString);
        AskAnswerReplyModel askEvent = new AskAnswerReplyModel();
        askEvent.isRefresh = true;
        askEvent.code = jsonObject.getIntValue("code");
        askEvent.msg = jsonObject.getString("msg");
        DialogUtil.showMessage(context, askEvent.msg);
        // With a non-zero code the message is shown and no event is posted.
        if (askEvent.code == 0) {
            askEvent.position = position;
            EventBus.getDefault().post(askEvent);
        }
    }

    /**
     * Cancels requests associated with this context, interrupting running ones.
     */
    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }
}
