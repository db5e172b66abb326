/*
 * Builds an IdentifyCodeVerfiyModel from a verification reply: a successful call sets isSuccess
 * and copies code and msg from the body when it parses, while a failed call sets only isSuccess
 * false and ignores the body.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.IdentifyCodeVerfiyModel;

import org.apache.http.Header;

public class IdentifyCodeVerfiyProc extends Process {

    public IdentifyCodeVerfiyProc(Context context) {
        super(context);
    }

    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {

        IdentifyCodeVerfiyModel model = new IdentifyCodeVerfiyModel();
        model.isSuccess = true;
        JSONObject json = JSONObject.parseObject(responseString);
        if (json != null) {
            // code falls back to 0 when the key is absent.
            model.code = json.getIntValue("code");
            model.msg = json.getString("msg");
        }

        return model;
    }

    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        IdentifyCodeVerfiyModel model = new IdentifyCodeVerfiyModel();
        model.isSuccess = false;
        return model;
    }
}
