/*
 * Deletes one ask-and-answer entry on the server and reports the result over EventBus. sendRequest
 * shows a progress dialog and posts the current year and the entry id, and this object receives
 * the response, so onSuccess and onFailure both close the dialog. On success the server's message
 * is always shown, but an event is posted only when the code is 0. A position of -1 posts a
 * MyAskDeleteModel, and any other position posts an AskAnswerModel that carries that list
 * position.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.AskAnswerModel;
import com.solrora.mode.MyAskDeleteModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.apache.http.Header;

public class AskAnswerDeleteRequest extends BaseRequest {
    private long infoId;
    private ProgressDialog progressDialog;
    /**
     * List index of the deleted row, copied into the event; the value -1 selects the
     * MyAskDeleteModel event instead.
     */
    private int position;

    public AskAnswerDeleteRequest(Context context, long infoId, int position) {
        super(context);
        this.infoId = infoId;
        this.position = position;
        progressDialog = ProgressDialog.createDialog(context);
    }

    @Override
    protected void sendRequest() {
        progressDialog.show();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        RequestParams requestParams = buildDiseaseParams();
        // The year comes from the device clock at send time, not from the entry itself.
        requestParams.put("year", year);
        requestParams.put("infoid", infoId);
        httpClient.post(buildUrl("main_circle_askanswer_delete_url"), requestParams, this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Failure only closes the dialog and posts no event, so subscribers hear nothing about a
        // failed delete.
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
        AskAnswerModel askEvent = new AskAnswerModel();
        askEvent.isRefresh = true;
        askEvent.code = jsonObject.getIntValue("code");
        askEvent.msg = jsonObject.getString("msg");
        DialogUtil.showMessage(context, askEvent.msg);
        // A non-zero code stops once the message has been shown.
        if (askEvent.code == 0) {
            if (position == -1) {
                MyAskDeleteModel myAskDeleteModel = new MyAskDeleteModel();
                myAskDeleteModel.isSuccess = true;
                EventBus.getDefault().post(myAskDeleteModel);
            } else {
                askEvent.position = position;
                EventBus.getDefault().post(askEvent);
            }

        }
    }

    /**
     * Asks the client to cancel requests associated with this context, interrupting any that are
     * already running.
     */
    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }
}
