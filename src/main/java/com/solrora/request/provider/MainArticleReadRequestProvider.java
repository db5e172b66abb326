/*
 * Builds an ArticleReadRequest for one article id taken from the parameter map.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.ArticleReadRequest;

import java.util.HashMap;

public class MainArticleReadRequestProvider extends RequestProvider {

    public MainArticleReadRequestProvider(Context context) {
        super(context);
    }
    public final static String articleIdKey = "articleId";
    @Override
    public Request createRequest(HashMap<String, Object> params) {
        // The value must be a boxed Long: an Integer such as 5 stored under this key throws
        // ClassCastException.
        Long articleId = (Long)params.get(articleIdKey);
        return new ArticleReadRequest(context, articleId);
    }
}
