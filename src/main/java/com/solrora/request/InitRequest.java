package com.solrora.request;

import android.content.Context;
import android.text.TextUtils;

import com.solrora.auth.UserSession;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.UserInfoModel;
import com.solrora.request.process.ResponseHandler;
import com.solrora.request.process.UserInfoProcess;
import com.loopj.android.http.RequestParams;

/**
 * Run right after a successful login: loads the user's profile (userinfo.page), which
 * UserInfoProcess also caches for offline use, and fills the session fields the screens read
 * locally (real name, sex, birthday, height, weight, photo). No dialog: the login screen is
 * closing while this runs.
 */
public class InitRequest extends Request {

    /** Profile request mode, as in UserInfoRequest: "1" (MODE_SINGLE) fetches. */
    private int type;

    public InitRequest(Context context, String type) {
        super(context);
        // type must be numeric text, and "1" fetches. Other text throws NumberFormatException
        // here.
        this.type = Integer.parseInt(type);
    }

    @Override
    protected ResponseHandler createProcess() {
        return new UserInfoProcess(context, type);
    }

    @Override
    protected void onResponse(FeatureFlags data) {
        // Only a UserInfoModel is handled. Other types are ignored.
        if (!(data instanceof UserInfoModel)) {
            return;
        }
        UserInfoModel model = (UserInfoModel) data;
        // A failed load leaves the session unchanged.
        if (!model.isSuccess) {
            return;
        }
        // Empty fields are skipped, so a partial profile never wipes a value already held in the
        // session.
        if (!TextUtils.isEmpty(model.realname)) {
            UserSession.setRealName(model.realname);
        }
        if (!TextUtils.isEmpty(model.sex)) {
            UserSession.setSex(model.sex);
        }
        if (!TextUtils.isEmpty(model.birthday)) {
            UserSession.setBirthday(model.birthday);
        }
        if (!TextUtils.isEmpty(model.height)) {
            UserSession.setHeight(model.height);
        }
        if (!TextUtils.isEmpty(model.weight)) {
            UserSession.setWeight(model.weight);
        }
        if (!TextUtils.isEmpty(model.pimageurl)) {
            UserSession.setUserPhoto(model.pimageurl);
        }
    }

    @Override
    protected void sendRequest() {
        // Sends userId and diseasename with the profile request.
        RequestParams params = buildDiseaseParams();
        httpClient.post(buildUrl("main_me_get_user_info"), params, this);
    }
}
