/*
 * Builds the result of a doctor record publish request as a CircleFoundModel: success marks it for
 * refresh and copies code and msg from the body when it parses, while failure sets only isSuccess
 * false.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.CircleFoundModel;
import com.solrora.mode.FeatureFlags;

import org.apache.http.Header;

public class DoctorRecordPublishRequstProc extends Process {

    public DoctorRecordPublishRequstProc(Context context) {
        super(context);
    }

    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {

        CircleFoundModel model = new CircleFoundModel();
        model.isSuccess = true;
        model.isRefresh =true;
        // An empty body parses to null, so the model then keeps default code and msg while still
        // reporting success.
        JSONObject json = JSONObject.parseObject(responseString);
        if (json != null) {
            model.code = json.getIntValue("code");
            model.msg = json.getString("msg");
        }
        return model;
    }
    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        CircleFoundModel model = new CircleFoundModel();
        model.isSuccess = false;
        return model;
    }
}
