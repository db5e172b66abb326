/*
 * Builds a SaveMedicineRequest by passing the inherited context and the whole parameter map,
 * including its processType entry, through unchanged.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.SaveMedicineRequest;

import java.util.HashMap;

public class UserMedicineRequestProvider extends RequestProvider {
    public UserMedicineRequestProvider(Context context) {
        super(context);
    }
    // 保存操作的类型 int processType
    public static String processTypeKey = "processType";
    

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        return new SaveMedicineRequest(context, params);
    }
}
