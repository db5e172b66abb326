/*
 * Builds a UserInfoRequest from an Integer request type read from the map, plus the whole map,
 * which also carries entries such as family disease condition and disease details.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.UserInfoRequest;

import java.util.HashMap;

public class UserInfoRequestProvider extends RequestProvider {
    public UserInfoRequestProvider(Context context) {
        super(context);
    }
    /**
     * Unlike the other keys this one is not final, so any code can reassign it at runtime.
     */
    public static String requestTypeKey = "reqType";

    public static final String familyDiseaseConditionKey = "familydiseasecondition";
    public static final String diseaseDetailsKey = "diseasedetails";


    @Override
    public Request createRequest(HashMap<String, Object> params) {
        Integer requestType = (Integer)params.get(requestTypeKey);
        return new UserInfoRequest(context, requestType, params);
    }
}
