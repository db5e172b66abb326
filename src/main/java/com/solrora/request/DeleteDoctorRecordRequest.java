/*
 * Deletes one treatment record by posting its id and user code to the delete_doctor_record
 * endpoint while a progress dialog is on screen. The constructor creates the dialog, sendRequest
 * shows it, and either callback dismisses it. On success a message is shown and a
 * SeeDoctorRecordModelA with isSuccess set is posted on the default EventBus; failure only
 * dismisses the dialog and posts nothing.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.mode.SeeDoctorRecordModelA;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class DeleteDoctorRecordRequest extends BaseRequest {

    /**
     * sendRequest reads the "id" and "usercode" entries of this caller-supplied map, so both
     * should be present before the request is sent.
     */
    private HashMap<String, Object> recordParams;

    private ProgressDialog progressDialog;

    public DeleteDoctorRecordRequest(Context context, HashMap<String, Object> recordParams) {
        super(context);
        this.recordParams = recordParams;
        progressDialog = ProgressDialog.createDialog(context);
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
        SeeDoctorRecordModelA model = new SeeDoctorRecordModelA();
        model.isSuccess = true;
        DialogUtil.showMessage(context, "成功");
        EventBus.getDefault().post(model);
    }

    /**
     * Cancels in-flight requests tied to this context, with mayInterruptIfRunning set to true; it
     * does nothing if the client is null.
     */
    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }

    }

    @Override
    protected void sendRequest() {
        progressDialog.show();
        RequestParams params = buildDiseaseParams();
        params.put("treatmentrecordid", recordParams.get("id"));
        params.put("usercode", recordParams.get("usercode"));
        httpClient.post(buildUrl("delete_doctor_record"), params, this);

    }
}
