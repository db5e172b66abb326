/*
 * Builds a RecordCarouseRequest from the inherited context alone. createRequest never reads its
 * parameter map, so any map, including null, gives the same request.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.RecordCarouseRequest;
import com.solrora.request.Request;

import java.util.HashMap;

/**
 * 监测首页轮播
 */
public class RecordCarouseRequestProvider extends RequestProvider {

    public RecordCarouseRequestProvider(Context context) {
        super(context);
    }

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        return new RecordCarouseRequest(context);
    }
}
