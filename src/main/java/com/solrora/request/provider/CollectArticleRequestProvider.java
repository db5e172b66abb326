/*
 * Builds a CollectArticleRequest from the inherited context and the whole parameter map.
 * collectDataIdKey names the map entry that holds the id of the item being collected.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.CollectArticleRequest;

import java.util.HashMap;

/**
 * 收藏文章
 */
public class CollectArticleRequestProvider extends RequestProvider{

    public CollectArticleRequestProvider(Context context) {
        super(context);
    }
    public final static String collectDataIdKey = "collectDataId";//收藏对象id
    @Override
    public Request createRequest(HashMap<String, Object> params) {
        return new CollectArticleRequest(context, params);
    }
}
