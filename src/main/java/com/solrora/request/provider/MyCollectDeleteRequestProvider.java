/*
 * Builds a FavoriteDeleteRequest for the single id stored under cmsid in the parameter map.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.FavoriteDeleteRequest;

import java.util.HashMap;

public class MyCollectDeleteRequestProvider extends RequestProvider {

    public MyCollectDeleteRequestProvider(Context context) {
        super(context);
    }
    public final static String cmsidKey = "cmsid";
    @Override
    public Request createRequest(HashMap<String, Object> params) {
        // The value must be a boxed Long: an Integer throws ClassCastException, and an absent key
        // passes null.
        Long cmsid = (Long)params.get(cmsidKey);
        return new FavoriteDeleteRequest(context, cmsid);
    }
}
