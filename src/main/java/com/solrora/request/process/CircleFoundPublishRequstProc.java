/*
 * Builds the result of a circle publish request. Success yields a PariseFoundModel flagged for
 * refresh, with refreshPositionType 6 and from 1, plus the server's code and msg when the body
 * parses; failure yields a bare CircleFoundModel with isSuccess false.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.CircleFoundModel;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.PariseFoundModel;

import org.apache.http.Header;

public class CircleFoundPublishRequstProc extends Process {

    public CircleFoundPublishRequstProc(Context context) {
        super(context);
    }

    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {

        PariseFoundModel model = new PariseFoundModel();
        model.isSuccess = true;
        model.isRefresh = true;
        model.refreshPositionType = 6;
        model.from = 1;
        JSONObject json = JSONObject.parseObject(responseString);
        // parseObject returns null for an empty body, leaving code and msg at their defaults.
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
