/*
 * Builds a VaccineRequest from the inherited context alone. createRequest ignores its map, so this
 * class never reads the four key constants.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.VaccineRequest;

import java.util.HashMap;

/**
 * 疫苗知识请求
 */
public class VaccineRequestProvider extends  RequestProvider {
    public VaccineRequestProvider(Context context) {
        super(context);
        // This repeats the assignment the super constructor already made, and the field ends up
        // the same either way.
        this.context = context;
    }
    public final static String userCodeKey = "usercode";
    public final static String keywordsKey = "keywords";
    public final static String indexKey = "index";
    public final static String pullTypeKey = "pullType";

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        return new VaccineRequest(context);
    }
}
