/*
 * Deletes one entry by id and announces the removal with a PariseFoundModel on EventBus.
 * sendRequest shows a progress dialog and posts the current year and the entry id, and failure
 * only closes the dialog. On success the server's message is always shown. A code of 0 also posts
 * the model with from set to 1, refreshPositionType set to 3 and the caller's list position.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.PariseFoundModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.apache.http.Header;

public class PariseFoundDeleteRequest extends BaseRequest {
    private long infoId;
    private ProgressDialog progressDialog;
    /**
     * List index of the removed row, copied into the event only on a code of 0.
     */
    private int position;

    public PariseFoundDeleteRequest(Context context, long infoId, int position) {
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
        requestParams.put("year", year);
        requestParams.put("infoid", infoId);
        httpClient.post(buildUrl("main_circle_found_delete_url"), requestParams, this);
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
        PariseFoundModel askEvent = new PariseFoundModel();
        askEvent.isRefresh = true;
        // isRefresh and refreshPositionType are set before the code check, but they reach
        // subscribers only when the event is posted.
        askEvent.refreshPositionType = 3;
        askEvent.code = jsonObject.getIntValue("code");
        askEvent.msg = jsonObject.getString("msg");
        DialogUtil.showMessage(context, askEvent.msg);
        if (askEvent.code == 0) {
            // from is set only on the path that posts the event.
            askEvent.from = 1;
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
