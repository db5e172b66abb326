/*
 * Loads medicine unit entries. beforeRequest shows a progress dialog, and sendRequest posts the
 * shared disease parameters to the getMedicineUnit endpoint. Both callbacks dismiss the dialog and
 * post a PrescribedMedicationUnitModel on the default EventBus. On success a model is posted only
 * when the reply has a data object. On failure a model is posted with code and msg copied when the
 * error body parses.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.PrescribedMedicationUnitModel;
import com.solrora.mode.UserProfile;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class PrescribedMedicationUnitListReuest extends BaseRequest {

    /**
     * A second reference to the constructor's context, used to build the dialog and to cancel
     * requests in logout.
     */
    Context context11;
    public static String startKey = "start";
    private ProgressDialog progressDialog;

    public PrescribedMedicationUnitListReuest(Context context) {
        super(context);
        this.context11 = context;
        progressDialog = ProgressDialog.createDialog(context11);
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        httpClient.post(buildUrl("getMedicineUnit"), params,
                this);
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
        PrescribedMedicationUnitModel model = new PrescribedMedicationUnitModel();
        // isSuccess is set true for any parsed reply; the server's code is copied separately so
        // subscribers can check it.
        model.isSuccess = true;
        model.code = jsonObject.getIntValue("code");
        model.msg = jsonObject.getString("msg");
        JSONObject dataJson = jsonObject.getJSONObject("data");
        if (dataJson != null) {
            JSONArray array = dataJson.getJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Each entry is carried in a UserProfile with these pairs:
                    // prescribedcode→name, medicinecode→avatar, monitor→vip, drugunitname→phone,
                    // medicinename→gender, drugunitcode→email. Readers of the model must use the
                    // same pairs.
                    UserProfile userProfile = new UserProfile();
                    if (object.containsKey("prescribedcode")) {
                        userProfile.setName(object.getString("prescribedcode"));
                    }
                    if (object.containsKey("medicinecode")) {
                        userProfile.setAvatar(object.getString("medicinecode"));
                    }
                    if (object.containsKey("monitor")) {
                        // A monitor value of 1 gives vip true; any other number, such as 0 or 2,
                        // gives false.
                        userProfile.setVip(object.getInteger("monitor") == 1 ? true : false);
                    }
                    if (object.containsKey("drugunitname")) {
                        userProfile.setPhone(object.getString("drugunitname"));
                    }
                    if (object.containsKey("medicinename")) {
                        userProfile.setGender(object.getString("medicinename"));
                    }
                    if (object.containsKey("drugunitcode")) {
                        userProfile.setEmail(object.getString("drugunitcode"));
                    }

                    model.list.add(userProfile);
                }
            }
            // 触发消息
            EventBus.getDefault().post(model);
        }
    }

    public void logout() {
        if (httpClient != null) {
            // Cancels, with interruption allowed, the requests tagged with context11.
            httpClient.cancelRequests(context11, true);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        PrescribedMedicationUnitModel model = new PrescribedMedicationUnitModel();
        // The failure body is parsed in case the server sent a JSON error. When parsing yields
        // null, the model goes out with its default code and msg.
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (jsonObject != null) {
            model.code = jsonObject.getIntValue("code");
            model.msg = jsonObject.getString("msg");
        }
        EventBus.getDefault().post(model);
    }

}
