/*
 * Builds a MainCarouseRequest from the inherited context only. createRequest ignores its parameter
 * map, so callers may pass an empty or null map.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.MainCarouseRequest;
import com.solrora.request.Request;

import java.util.HashMap;

/**
 * 首页轮播
 */
public class MainCarouseRequestProvider extends RequestProvider {

    public MainCarouseRequestProvider(Context context) {
        super(context);
    }

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        return new MainCarouseRequest(context);
    }
}
