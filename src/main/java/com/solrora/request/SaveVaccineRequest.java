/*
 * Saves a vaccination entry by posting four fields from the caller's map to the vaccine save
 * endpoint. On success the server's msg is shown for any code. Only when code is 0 is a
 * CircleFoundModel posted, flagged isRefresh with refreshPositionType 3 and carrying this
 * request's position. Failure only dismisses the progress dialog when one exists.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.CircleFoundModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class SaveVaccineRequest extends BaseRequest {

    /**
     * sendRequest reads "vaccinetype", "acceptreminder", "vaccinatetime" and "remindhourtime" from
     * this map.
     */
    private HashMap<String, Object> vaccineParams;

    private long startTime;

    /**
     * Copied into the posted model's position, but only after a save that returns code 0.
     */
    private int position;

    private ProgressDialog progressDialog;

    public SaveVaccineRequest(Context context, HashMap<String, Object> vaccineParams) {
        super(context);
        this.vaccineParams = vaccineParams;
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
        JSONObject jo = JSONObject.parseObject(responseString);
        CircleFoundModel model = new CircleFoundModel();
        model.isRefresh = true;
        // Subscribers read this value together with isRefresh; this request always sets it to 3.
        model.refreshPositionType = 3;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        DialogUtil.showMessage(context, model.msg);
        // The msg above is shown for every code, but the event is posted only for code 0, so
        // subscribers see nothing when a save is rejected.
        if (model.code == 0) {
            model.position = position;
            EventBus.getDefault().post(model);
        }
    }

    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }

    }

    @Override
    protected void sendRequest() {
        // The dialog is shown only when one is set; both callbacks apply the same null check
        // before dismissing it.
        if (progressDialog != null) {
            progressDialog.show();
        }
        RequestParams params = buildDiseaseParams();
        params.put("vaccinetype", vaccineParams.get("vaccinetype"));
        params.put("acceptreminder", vaccineParams.get("acceptreminder"));
        params.put("vaccinatetime", vaccineParams.get("vaccinatetime"));
        params.put("remindhourtime", vaccineParams.get("remindhourtime"));
        httpClient.post(buildUrl("main_me_savevaccine_url"), params, this);

    }
}
