/*
 * Loads the signed-in user's profile: sendRequest posts the shared disease parameters to the
 * userinfo page, and onSuccess copies the reply's data object field by field into a
 * PatientInfoModel posted on the default EventBus. The model is marked successful as soon as a
 * reply arrives. When the body parses to null or has no data object, the model is posted with only
 * that flag set. Fields whose keys are absent keep the model's defaults.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.Disease;
import com.solrora.mode.PatientInfoModel;
import com.solrora.util.CommonUtils;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class PatientInfoReuest extends BaseRequest {

    private ProgressDialog progressDialog;
    private long lastTime = 0L;
    public static String forumIdKey = "forumid";

    private HashMap<String, Object> extraParams;
    private String content;

    public PatientInfoReuest(Context context) {
        super(context);
        progressDialog = ProgressDialog.createDialog(context);
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        httpClient.post(buildUrl("/clientapi/account/v2/userinfo.page"), params,
                        this);
    }

    /**
     * Overridden with an empty body, so the dialog created in the constructor is not shown before
     * sending.
     */
    @Override
    protected void beforeRequest() {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        PatientInfoModel model = new PatientInfoModel();
        model.isSuccess = true;
        JSONObject jsonObject = JSONObject.parseObject(responseString);
        if (jsonObject != null) {
            // Taken from stored preferences rather than the reply; null when no userId has been
            // stored.
            model.userId = PreferenceStore.getInstance(context).getString("userId", null);
            JSONObject dataJson = jsonObject.getJSONObject("data");
            if (dataJson != null) {
                if (dataJson.containsKey("userName")) {
                    model.nickName = dataJson.getString("userName");
                }
                if (dataJson.containsKey("phone")) {
                    model.phone = dataJson.getString("phone");
                }
                if (dataJson.containsKey("birthday")) {
                    model.birthday = dataJson.getString("birthday");
                }
                if (dataJson.containsKey("sex")) {
                    model.sex = dataJson.getString("sex");
                }
                if (dataJson.containsKey("height")) {
                    // A height of "0" becomes an empty string; any other text, such as "172", is
                    // kept as sent.
                    if ("0".equals(dataJson.getString("height"))) {
                        model.height = "";
                    } else {
                        model.height = dataJson.getString("height");
                    }
                }
                if (dataJson.containsKey("weight")) {
                    // Same rule as height: "0" becomes "", anything else is kept.
                    if ("0".equals(dataJson.getString("weight"))) {
                        model.weight = "";
                    } else {
                        model.weight = dataJson.getString("weight");
                    }
                }
                if (dataJson.containsKey("diseaseName")) {
                    model.diseaseName = dataJson.getString("diseaseName");
                }
                if (dataJson.containsKey("diseaseRemarks")) {
                    model.note = dataJson.getString("diseaseRemarks");
                }
                if (dataJson.containsKey("area")) {
                    model.area = dataJson.getString("area");
                }
                if (dataJson.containsKey("email")) {
                    model.email = dataJson.getString("email");
                }
                if (dataJson.containsKey("realName")) {
                    model.realname = dataJson.getString("realName");
                }
                // Unlike the fields above, systemtime and pefstandard are tested by reading the
                // value, so a key present with a null value is skipped just like a missing key.
                if (dataJson.getString("systemtime") != null) {
                    model.systemtime = dataJson.getString("systemtime");
                }
                if (dataJson.getDouble("pefstandard") != null) {
                    model.pefstandard = dataJson.getDouble("pefstandard");
                }
                if (dataJson.containsKey("fev1")) {
                    model.fev1 = dataJson.getDouble("fev1");
                }
                if (dataJson.containsKey("pimageurl")) {
                    model.pimageurl = dataJson.getString("pimageurl");
                    // Only a non-empty path is passed through toAbsoluteUrl; an empty one is kept as
                    // it arrived.
                    if (!CommonUtils.StringUtils.isEmpty(model.pimageurl)) {
                        model.pimageurl = CommonUtils.toAbsoluteUrl(model.pimageurl);
                    }
                }
                // When the key exists, the list is assigned even if the array is null or empty, so
                // subscribers get an empty list rather than null. Each element contributes its
                // diseasecode and diseasename.
                if (dataJson.containsKey("diseasedetails")) {
                    List<Disease> diseaseInfos = new ArrayList<Disease>();
                    JSONArray array = dataJson.getJSONArray("diseasedetails");
                    if (array != null && array.size() > 0) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Disease diseaseInfo = new Disease();
                            diseaseInfo.setDiseasecode(object.getString("diseasecode"));
                            diseaseInfo.setDiseasestring(object.getString("diseasename"));
                            diseaseInfos.add(diseaseInfo);
                        }
                    }

                    model.diseasedetails = diseaseInfos;
                }
                // Family history entries read familydiseasecode and familydiseasestring. As with
                // diseasedetails, a present key always yields a list, possibly empty.
                if (dataJson.containsKey("familydiseasecondition")) {
                    List<Disease> familydiseaseInfos = new ArrayList<Disease>();
                    JSONArray familyArray = dataJson.getJSONArray("familydiseasecondition");
                    // The familyArray check inside the loop repeats the loop condition, so every
                    // element is processed.
                    for (int i = 0; familyArray != null && i < familyArray.size(); i++) {
                        if (familyArray != null && familyArray.size() > 0) {
                            JSONObject object = familyArray.getJSONObject(i);
                            Disease familydiseaseinfo = new Disease();
                            familydiseaseinfo.setDiseasecode(object.getString("familydiseasecode"));
                            familydiseaseinfo.setDiseasestring(object.getString("familydiseasestring"));
                            familydiseaseInfos.add(familydiseaseinfo);
                        }

                    }
                    model.familydiseasecondition = familydiseaseInfos;
                }
            }
        }
        // 触发消息
        EventBus.getDefault().post(model);
    }

    /**
     * Cancels, with interruption allowed, the client's requests tagged with this context.
     */
    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    /**
     * Defers entirely to the base class; unlike onSuccess, no PatientInfoModel is posted here.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

}
