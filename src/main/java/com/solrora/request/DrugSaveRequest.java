/*
 * Saves the user's chosen medicine codes for one medicine type and posts a DrugSaveModel on the
 * default EventBus. sendRequest sends the user code, the type and the codes string to the
 * main_me_drug_save_url endpoint. onSuccess reports success without reading any field of the
 * reply, and onFailure reports failure.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.DrugSaveModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class DrugSaveRequest extends BaseRequest {
    private String userCode;
    private String medicineType;
    private String medicineCodes;
    public DrugSaveRequest(Context context, String userCode, String medicineType, String medicineCodes) {
        super(context);
        this.userCode = userCode;
        this.medicineType = medicineType;
        this.medicineCodes = medicineCodes;
        ServiceLocator.getInstance();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
            String responseString, Throwable throwable) {
        DrugSaveModel drugModel = new DrugSaveModel();
        drugModel.isSuccess = false;
        EventBus.getDefault().post(drugModel);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {
        super.onSuccess(statusCode, headers, rawJsonData);
        JSONObject.parseObject(rawJsonData);

        DrugSaveModel drugModel = new DrugSaveModel();
        // Success is decided by the HTTP outcome alone; no server code or message is copied into
        // the model.
        drugModel.isSuccess = true;
        EventBus.getDefault().post(drugModel);
    }

    /**
     * Requests are not cancelled in onFinish here, so callers that want to stop the save call this
     * method; it cancels every request the client holds for this context.
     */
    public void cancelRequests() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("usercode", userCode);
        params.put("medicinetype",medicineType);
        params.put("medicinecodes",medicineCodes);
        httpClient.post(buildUrl("main_me_drug_save_url"), params, this);
    }
}
