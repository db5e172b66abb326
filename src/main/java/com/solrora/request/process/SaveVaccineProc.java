/*
 * Parses a reply exactly as RegistProc does, into a RegistModel. It copies code, msg and
 * data.userId, and a failed request yields an empty model with isSuccess false.
 */
package com.solrora.request.process;

import android.content.Context;

import com.solrora.mode.FeatureFlags;
import com.solrora.mode.RegistModel;

import org.apache.http.Header;

public class SaveVaccineProc extends Process {
    public SaveVaccineProc(Context context) {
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
            // userId is read only when data is an object; otherwise it keeps its default.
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
