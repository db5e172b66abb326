/*
 * Builds a ControlMedicineListRequest by handing it the inherited context and the caller's whole
 * parameter map. The usercode and medicinetype constants name entries in that map and match the
 * keys of AcuteMedicineRequestProvider.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.ControlMedicineListRequest;

import java.util.HashMap;

/**
 * 控制药物 RequestProvider
 */
public class ControlMedicineRequestProvider extends  RequestProvider {
    public ControlMedicineRequestProvider(Context context) {
        super(context);
    }

    public final static String userCodeKey = "usercode";
    public final static String medicineTypeKey = "medicinetype";
    @Override
    public Request createRequest(HashMap<String, Object> params) {
        return new ControlMedicineListRequest(context, params);
    }
}
