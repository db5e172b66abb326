package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.CollectProcess;
import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Fetches one page of the user's favourites. It posts the page start and a fixed length of 10, and
 * the reply is handed to a CollectProcess built with the same start and pullType.
 */
public class FavoriteListRequest extends Request {

    private int start;
    private String pullType;

    public FavoriteListRequest(Context context, int start, String pullType) {
        super(context);
        this.start = start;
        this.pullType = pullType;
    }

    /**
     * The handler gets the same start and pullType that are sent, so the parsed page matches the
     * request.
     */
    @Override
    protected ResponseHandler createProcess() {
        return new CollectProcess(context, start, pullType);
    }
    
    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("start", start);
        params.put("length", 10);
        httpClient.post(buildUrl("main_me_mycollect_url"), params, this);
    }

}
