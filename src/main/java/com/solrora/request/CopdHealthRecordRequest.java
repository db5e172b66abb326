/*
 * Posts a health-record list query whose fields come from a caller-supplied map, and gives the
 * response to a HealthRecordRequestProcess built with the stored record type.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.HealthRecordRequestProcess;
import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class CopdHealthRecordRequest extends Request {

    private HashMap<String, Object> queryParams;
    /**
     * Stays 0 when the two-argument constructor is used, and createProcess passes that 0 on.
     */
    private int recordType;

    public CopdHealthRecordRequest(Context context, HashMap<String, Object> queryParams) {
        super(context);
        this.queryParams = queryParams;
    }

    public CopdHealthRecordRequest(Context context, HashMap<String, Object> queryParams, int recordtype) {
        super(context);
        this.queryParams = queryParams;
        this.recordType = recordtype;
    }

    @Override
    protected ResponseHandler createProcess() {
        return new HealthRecordRequestProcess(context, recordType);
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        // Each value is read from the map by key, so a missing key gives null. The
        // "healthrecordtype" sent here comes from the map, not from the recordType field.
        params.put("startDate", queryParams.get("startDate"));
        params.put("healthrecordtype", queryParams.get("healthrecordtype"));
        params.put("usercode", queryParams.get("usercode"));
        String url = buildUrl("copd_health_record_list");
        httpClient.post(url, params, this);
    }
}
