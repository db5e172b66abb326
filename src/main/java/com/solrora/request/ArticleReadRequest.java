/*
 * Marks an article as read by posting its id to the URL keyed "main_article_read_url";
 * createProcess returns null, so this request supplies no response handler.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

public class ArticleReadRequest extends Request {

    private long articleId;
    
    public ArticleReadRequest(Context context, long articleId) {
        super(context);
        this.articleId = articleId;
    }

    @Override
    protected ResponseHandler createProcess() {
        return null;
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        // The id goes under the key "informationid", added to the base parameters from
        // buildDiseaseParams.
        params.put("informationid", articleId);
        httpClient.post(buildUrl("main_article_read_url"), params, this);
    }
    
}
