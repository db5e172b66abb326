/*
 * Saves a new reply to an ask-and-answer entry and then makes the hosting screen reload. The
 * beforeRequest hook shows the progress dialog. sendRequest then posts the signed-in user's id,
 * the referenced id, the entry id, a fixed type of 0, a creation timestamp and the reply text. On
 * success a code of 0 posts an AskAnswerReplyModel and any other code shows the server's message.
 * In either case, if the context is one of the two detail activities, that activity is told to
 * reload. Failure closes the dialog and shows a generic error string.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.R;
import com.solrora.activity.CircleAskAnswerDetailActivity;
import com.solrora.activity.MyAskAnswerDetailActivity;
import com.solrora.auth.UserSession;
import com.solrora.mode.AskAnswerReplyModel;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.apache.http.Header;

public class AskAnswerReplyRequest2 extends BaseRequest {
    private String content;
    private ProgressDialog progressDialog;
    private long infoId;
    private long refId;
    /**
     * Kept alongside the inherited context, and used to check the hosting activity's type, to show
     * messages and to cancel requests.
     */
    private Context context24;

    public AskAnswerReplyRequest2(Context context, long infoId, String content, long refId) {
        super(context);
        context24 = context;
        this.infoId = infoId;
        this.content = content;
        this.refId = refId;
        progressDialog = ProgressDialog.createDialog(context);
    }

    @Override
    protected void sendRequest() {
        String usercode = UserSession.getUserId();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        RequestParams requestParams = buildDiseaseParams();
        requestParams.put("year", year);
        requestParams.put("usercode", usercode);
        requestParams.put("refid", refId);
        // This request always sends type 0.
        requestParams.put("type", 0);
        requestParams.put("infoid", infoId);
        // The timestamp and the year come from the same Calendar, so both describe the moment of
        // sending; the text format is CommonUtils.dateFormat.
        requestParams.put("createdate", CommonUtils.dateFormat.format(calendar.getTime()));
        requestParams.put("content", content);
        httpClient.post(buildUrl("main_circle_askanswer_reply_save_url"), requestParams, this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        AskAnswerReplyModel askEvent = new AskAnswerReplyModel();
        askEvent.isSuccess = false;
        DialogUtil.showMessage(context24, R.string.error);
    }

    @Override
    protected void beforeRequest() {
        if (progressDialog != null) {
            progressDialog.show();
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
        askEvent.isSuccess = true;
        askEvent.isRefresh = true;
        // Without a code field, getIntValue yields 0, which counts as success below.
        int code = jsonObject.getIntValue("code");
        askEvent.code = code;
        askEvent.msg = jsonObject.getString("msg");
        if (askEvent.code == 0) {
            EventBus.getDefault().post(askEvent);
        } else {
            DialogUtil.showMessage(context24, askEvent.msg);
        }
        // Runs whatever the code was, so the activity reloads even after a rejected reply; any
        // other context type is left alone.
        if (context24 instanceof CircleAskAnswerDetailActivity) {
            ((CircleAskAnswerDetailActivity) context24).refreshFragment();
        } else if (context24 instanceof MyAskAnswerDetailActivity) {
            ((MyAskAnswerDetailActivity) context24).refreshReplies();
        }
    }

    /**
     * Cancels requests tied to the stored context, interrupting running ones.
     */
    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context24, true);
        }
    }
}
