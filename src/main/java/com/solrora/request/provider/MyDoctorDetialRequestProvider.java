/*
 * Builds a MyDoctorDetailRequest from the inherited context and the whole parameter map. The index
 * and pullType constants name entries that callers may place in that map.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.MyDoctorDetailRequest;

import java.util.HashMap;

public class MyDoctorDetialRequestProvider extends RequestProvider {

    public MyDoctorDetialRequestProvider(Context context) {
        super(context);
    }
    public final static String indexKey = "index";
    public final static String pullTypeKey = "pullType";
    @Override
    public Request createRequest(HashMap<String, Object> params) {
        return new MyDoctorDetailRequest(context, params);
    }
}
