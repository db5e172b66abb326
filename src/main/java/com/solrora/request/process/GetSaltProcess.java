/*
 * Reads a salt value from the server response, puts it on a SaltModel and persists it under the
 * "salt1" key in PreferenceStore.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.SaltModel;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.calendar.StringUtils;

import org.apache.http.Header;

public class GetSaltProcess extends Process {

    public GetSaltProcess(Context context) {
        super(context);
    }

    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {

        SaltModel model = new SaltModel();

        JSONObject json = JSON.parseObject(responseString);
        if (json != null) {
            // isSuccess is set only once the body parses; an empty body leaves it at the model's
            // default even though the request succeeded.
            model.isSuccess = true;
            model.code = json.getIntValue("code");
            model.msg = json.getString("msg");
            JSONObject dataJson = json.getJSONObject("data");
            if (dataJson != null && dataJson.containsKey("salt1")) {
                String salt1 = dataJson.getString("salt1");
                // An empty or missing salt is neither set nor saved, so any value stored earlier
                // under "salt1" remains.
                if (!StringUtils.isEmpty(salt1)) {
                    model.setSalt1(salt1);
                    PreferenceStore.getInstance(context).putString("salt1", salt1);
                }
            }
        }

        return model;
    }

    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        SaltModel model = new SaltModel();
        model.isSuccess = false;
        return model;
    }
}
