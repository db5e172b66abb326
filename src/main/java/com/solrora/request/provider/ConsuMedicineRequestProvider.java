/*
 * Builds a ConsuMedicineRequest from the inherited context alone. The parameter map passed to
 * createRequest is never read, so it may be empty or null.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.ConsuMedicineRequest;
import com.solrora.request.Request;

import java.util.HashMap;

public class ConsuMedicineRequestProvider extends RequestProvider {

    public ConsuMedicineRequestProvider(Context context) {
        super(context);
    }

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        return new ConsuMedicineRequest(context);
    }

}
