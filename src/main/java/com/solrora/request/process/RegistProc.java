/*
 * Reads a registration reply into a RegistModel, taking code and msg from the top level and the
 * new user id from data.userId. isSuccess follows which callback runs, and onFailure returns an
 * empty model.
 */
package com.solrora.request.process;

import android.content.Context;

import com.solrora.mode.FeatureFlags;
import com.solrora.mode.RegistModel;

import org.apache.http.Header;

public class RegistProc extends Process {
    public RegistProc(Context context) {
        super(context);
    }

    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
        RegistModel model = new RegistModel();
        // Set to true for any reply routed here, even one whose body does not parse.
        model.isSuccess = true;
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(responseString);
        if (jsonObject != null) {
            model.code = jsonObject.getIntValue("code");
            model.msg = jsonObject.getString("msg");
            com.alibaba.fastjson.JSONObject jsonUserId = jsonObject.getJSONObject("data");
            // Without a data object userId keeps its default, while code and msg are still filled.
            if (jsonUserId != null) {
                model.userId = jsonUserId.getString("userId");
            }
        }
        return model;
    }

    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        RegistModel model = new RegistModel();
        model.isSuccess = false;
        return model;
    }
}
