/*
 * Fetches one page of main articles. sendRequest posts the page start with a fixed length of 10
 * and type 0. The reply is parsed by a MainArticlesProcess that is built with the same start and
 * pullType.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.MainArticlesProcess;
import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

public class ArticleListRequest extends Request {

    private int start;
    private String pullType;

    public ArticleListRequest(Context context, int start, String pullType) {
        super(context);
        this.start = start;
        this.pullType = pullType;
    }
    
    /**
     * The handler is given the same start and pullType that sendRequest sends, so the parsed page
     * arrives with the values it was requested with.
     */
    @Override
    protected ResponseHandler createProcess() {
        return new MainArticlesProcess(context, start, pullType);
    }
    
    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("start", start);
        params.put("length", 10);
        params.put("type", 0);
        httpClient.post(buildUrl("main_article_list_url"), params, this);
    }

}
