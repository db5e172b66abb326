/*
 * Unpacks the page index, pull type and user code from the parameter map and passes them as
 * separate arguments to a new CircleFoundListRequest. The map itself is not forwarded.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.CircleFoundListRequest;

import java.util.HashMap;

public class CircleFoundRequestProvider extends RequestProvider {
    public static final String indexKey = "index";
    public final static String pullTypeKey = "pullType";
    public final static String userCodeKey = "userCode";

    public CircleFoundRequestProvider(Context context) {
        super(context);
    }

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        // Each lookup casts directly, so an absent key gives null and a value of the wrong type
        // throws ClassCastException.
        Integer index = (Integer)params.get(indexKey);
        String pullType = (String)params.get(pullTypeKey);
        String userCode = (String)params.get(userCodeKey);
        return new CircleFoundListRequest(context, index, pullType,userCode);
    }

}
