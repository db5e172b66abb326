/*
 * Maps an article-collect response onto a CollectArticleModel: on success isSuccess is true and
 * code and msg are copied from the JSON body when it parses, while on failure only isSuccess false
 * is set and the response body is ignored.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.CollectArticleModel;
import com.solrora.mode.FeatureFlags;

import org.apache.http.Header;

public class CollectArticleProcess extends Process {

    public CollectArticleProcess(Context context) {
        super(context);
    }

    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {

        CollectArticleModel model = new CollectArticleModel();
        model.isSuccess = true;
        JSONObject json = JSONObject.parseObject(responseString);
        if (json != null) {
            // A body without "code" gives 0.
            model.code = json.getIntValue("code");
            model.msg = json.getString("msg");
        }

        return model;
    }
    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        CollectArticleModel model = new CollectArticleModel();
        model.isSuccess = false;
        return model;
    }
}
