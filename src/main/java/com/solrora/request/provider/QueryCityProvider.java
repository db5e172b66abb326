/*
 * Builds a StringKeyRequest from the keyword string in the parameter map. The map itself is not
 * forwarded, and a missing keyword entry passes null.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.StringKeyRequest;

import java.util.HashMap;

public class QueryCityProvider extends RequestProvider {

    public QueryCityProvider(Context context) {
        super(context);
    }

    public static final String keywordKey = "keyword";

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        String keyword = (String)params.get(keywordKey);
        return new StringKeyRequest(context, keyword);
    }
}
