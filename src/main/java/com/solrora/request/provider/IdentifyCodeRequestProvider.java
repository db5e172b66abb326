/*
 * Builds a MaskCodeRequest from three map entries: the phone number, a request-type string and an
 * Integer FROM value. Each is cast and passed as a separate argument.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.MaskCodeRequest;

import java.util.HashMap;

public class IdentifyCodeRequestProvider extends RequestProvider {

    public IdentifyCodeRequestProvider(Context context) {
        super(context);
    }

    public static final String registPhoneKey = "regist_phone";

    public static final String requestTypeKey = "requestType";

    public static final String fromKey = "FROM";

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        String registPhone = (String)params.get(registPhoneKey);
        String requestType = (String)params.get(requestTypeKey);
        // Unlike the other two entries, this one must be an Integer. Any other type throws
        // ClassCastException, and a missing key passes null.
        Integer from = (Integer)params.get(fromKey);
        return new MaskCodeRequest(context, registPhone, requestType, from);
    }
}
