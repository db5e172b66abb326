package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.MainArticlesProcess;
import com.solrora.request.process.ResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Loads one page of main articles. MainArticlesProcess handles the reply and receives the same
 * start and category values.
 */
public class ArticleListRequest extends Request {

    private int start;
    private String category;

    public ArticleListRequest(Context context, int start, String category) {
        super(context);
        this.start = start;
        this.category = category;
    }
    
    @Override
    protected ResponseHandler createProcess() {
        return new MainArticlesProcess(context, start, category);
    }
    
    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("start", start);
        // The page size is fixed at 10. category is passed only to the process and is never sent
        // as a parameter.
        params.put("length", 10);
        params.put("type", 0);
        httpClient.post(buildUrl("main_article_list_url"), params, this);
    }

}
