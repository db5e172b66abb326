/*
 * Builds a RightMedicineSaveRequest from the inherited context and the whole parameter map. The
 * constants name the map entries for user code, creation date, content and image names, which the
 * map carries through unchanged.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.RightMedicineSaveRequest;

import java.util.HashMap;

public class DoctorRecordPublishRequestProvider extends RequestProvider {
    public final static String userCodeKey = "userCode";
    public final static String createDateKey = "createdate";
    public final static String contentKey = "content";
    public final static String imgNamesKey = "imgNames";


    public DoctorRecordPublishRequestProvider(Context context) {
        super(context);
    }

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        return new RightMedicineSaveRequest(context, params);
    }
}
