/*
 * Requests a page of see-doctor records starting at offset start. Instead of parsing the response
 * here, it passes the response to a SeeDoctorRecordProcess built from the same start and pullType.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.ResponseHandler;
import com.solrora.request.process.SeeDoctorRecordProcess;
import com.loopj.android.http.RequestParams;

public class SeeDoctorRecordListRequest extends Request {

    private int start;
    private String pullType;

    public SeeDoctorRecordListRequest(Context context, int start, String pullType) {
        super(context);
        this.start = start;
        this.pullType = pullType;
    }

    @Override
    protected ResponseHandler createProcess() {
        return new SeeDoctorRecordProcess(context, start, pullType);
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("start", start);
        // The page size is fixed at 10; callers choose only the offset, through start.
        params.put("length", 10);
        httpClient.post(buildUrl("see_doctor_record_list"), params, this);

    }
}
