/*
 * Extracts the page index and pull type from the parameter map and passes them, with the inherited
 * context, as separate arguments to a new ArticleListRequest. Any other map entries are dropped.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.ArticleListRequest;

import java.util.HashMap;

public class MainArticleRequestProvider extends RequestProvider {

    public MainArticleRequestProvider(Context context) {
        super(context);
    }
    public final static String indexKey = "index";
    public final static String pullTypeKey = "pullType";
    @Override
    public Request createRequest(HashMap<String, Object> params) {
        Integer index = (Integer)params.get(indexKey);
        String pullType = (String)params.get(pullTypeKey);
        return new ArticleListRequest(context, index, pullType);
    }
}
