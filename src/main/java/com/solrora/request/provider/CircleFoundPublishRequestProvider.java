/*
 * Builds a CirclePublishRequest by passing the inherited context and the caller's parameter map
 * through unchanged. The key constants name the entries of that map.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.CirclePublishRequest;

import java.util.HashMap;

public class CircleFoundPublishRequestProvider extends RequestProvider {

    /**
     * Spelled userCode with a capital C, unlike the lowercase usercode keys of some other
     * providers, so maps must use this exact string.
     */
    public final static String userCodeKey = "userCode";
    public final static String createDateKey = "createdate";
    public final static String contentKey = "content";
    public final static String imgNamesKey = "imgNames";
    public final static String tagKey = "tag";

    public CircleFoundPublishRequestProvider(Context context) {
        super(context);

    }

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        return new CirclePublishRequest(context, params);
    }
}
