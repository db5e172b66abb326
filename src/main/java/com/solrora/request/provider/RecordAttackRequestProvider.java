/*
 * Builds a RecordAttackListRequest from the inherited context and the whole parameter map.
 * attackTimeKey names the map entry that carries the attack time.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.RecordAttackListRequest;

import java.util.HashMap;

public class RecordAttackRequestProvider extends RequestProvider {

    public RecordAttackRequestProvider(Context context) {
        super(context);
    }
    public final static String attackTimeKey = "attacktime";
    @Override
    public Request createRequest(HashMap<String, Object> params) {
        return new RecordAttackListRequest(context, params);
    }
}
