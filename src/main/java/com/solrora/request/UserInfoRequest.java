/*
 * Loads or edits the user's profile, depending on the type passed in. sendRequest posts to
 * main_me_get_user_info by default. When type equals MODE_MULTIPLE, it posts the edited fields
 * from the map to main_me_change_user_info instead. Response parsing is done by the
 * UserInfoProcess from createProcess. The progress dialog is shown in beforeRequest and dismissed
 * in onResponse.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.ResponseHandler;
import com.solrora.request.process.UserInfoProcess;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import com.solrora.mode.FeatureFlags;

public class UserInfoRequest extends Request {

    private int type;
    private ProgressDialog progressDialog;
    /**
     * Read only in change mode, so a plain fetch may pass null here.
     */
    private HashMap<String, Object> paramMap;

    public UserInfoRequest(Context context, int type, HashMap<String, Object> params) {
        super(context);
        this.type = type;
        this.paramMap = params;
        progressDialog = ProgressDialog.createDialog(context);
    }

    @Override
    protected void onResponse(FeatureFlags model) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void beforeRequest() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected ResponseHandler createProcess() {
        // UserInfoProcess receives the same type value that selected the endpoint in sendRequest.
        return new UserInfoProcess(context, type);
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        // The fetch endpoint sends only the base parameters.
        String urlKey = "main_me_get_user_info";

        // The change mode sends the edited profile fields to a different endpoint
        if (type == MODE_MULTIPLE) {
            urlKey = "main_me_change_user_info";

            // Map keys and parameter names differ in places: nickName is sent as userName and
            // realname as realName.
            params.put("userName", paramMap.get("nickName"));
            params.put("birthday", paramMap.get("birthday"));
            params.put("sex", paramMap.get("sex"));
            params.put("height", paramMap.get("height"));
            params.put("weight", paramMap.get("weight"));
            params.put("diseaseName", paramMap.get("diseaseName"));
            params.put("pimageurl",paramMap.get("pimageurl"));
            params.put("area",paramMap.get("area"));
            params.put("email",paramMap.get("email"));
            params.put("realName",paramMap.get("realname"));
            params.put("pefstandard",paramMap.get("pefstandard"));
            params.put("pefchange",paramMap.get("pefchange"));
            params.put("fev1",paramMap.get("fev1"));
            params.put("parentAsthma",paramMap.get("parentAsthma"));
            params.put("grandpaAsthma",paramMap.get("grandpaAsthma"));
            params.put("parentAllergy",paramMap.get("parentAllergy"));
            params.put("grandpaAllergy",paramMap.get("grandpaAllergy"));
            params.put("diseasedetails",paramMap.get("diseasedetails"));
            params.put("familydiseasecondition",paramMap.get("familydiseasecondition"));
        }

        httpClient.post(buildUrl(urlKey), params, this);
    }

}
