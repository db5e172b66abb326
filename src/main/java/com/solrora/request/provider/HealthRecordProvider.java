/*
 * Builds a CopdHealthRecordRequest from the inherited context, the whole parameter map and a
 * record type that is fixed when the provider is constructed.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.CopdHealthRecordRequest;

import java.util.HashMap;

public class HealthRecordProvider extends RequestProvider {

    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
    public final static String userCodeKey = "usercode";

    /**
     * The one-argument constructor leaves this at 0, which matches neither TYPE_ONE nor TYPE_TWO.
     * Only the two-argument constructor sets it.
     */
    private int recordType;

    public HealthRecordProvider(Context context) {
        super(context);
    }

    public HealthRecordProvider(Context context, int recordType) {
        super(context);
        this.recordType = recordType;
    }

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        return new CopdHealthRecordRequest(context, params, recordType);
    }
}
