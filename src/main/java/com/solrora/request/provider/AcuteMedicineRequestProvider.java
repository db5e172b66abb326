/*
 * Builds an AcuteMedicineListRequest by handing it the inherited context and the caller's whole
 * parameter map. The two key constants name entries that callers can put in that map.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.AcuteMedicineListRequest;

import java.util.HashMap;

/**
 * 急性病医疗 RequestProvider
 */
public class AcuteMedicineRequestProvider extends  RequestProvider {
    public AcuteMedicineRequestProvider(Context context) {
        super(context);
    }

    public final static String userCodeKey = "usercode";
    public final static String medicineTypeKey = "medicinetype";
    @Override
    public Request createRequest(HashMap<String, Object> params) {
        return new AcuteMedicineListRequest(context, params);
    }
}
