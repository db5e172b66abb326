/*
 * Builds a RightMedicineListRequest from the page index and pull type extracted from the map, the
 * whole parameter map itself, and a record type fixed at construction.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.RightMedicineListRequest;

import java.util.HashMap;

public class PagedRequestProvider extends RequestProvider {

    public PagedRequestProvider(Context context, int recordType) {
        super(context);
        this.recordType = recordType;
    }
    // 传递数据类型
    private int recordType;

    public final static String indexKey = "index";
    public final static String pullTypeKey = "pullType";

    /**
     * These are the named values for recordType, but the constructor accepts any int and forwards
     * it to the request without checking.
     */
    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        Integer index = (Integer)params.get(indexKey);
        String pullType = (String)params.get(pullTypeKey);
        return new RightMedicineListRequest(context, index, pullType, params, recordType);
    }
}
