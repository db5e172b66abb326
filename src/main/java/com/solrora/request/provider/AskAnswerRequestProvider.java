/*
 * Builds an AskAnswerListRequest from a parameter map keyed by the constants below. It passes the
 * map whole and also pulls out the page index as a separate argument.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.AskAnswerListRequest;

import java.util.HashMap;

public class AskAnswerRequestProvider extends RequestProvider {

    public static final String userCodeKey = "usercode";//用户ID
    public static final String keywordsKey = "keywords";//关健字
    public static final String indexKey = "index";//第几页
    public static final String pullTypeKey = "pullType";
    public static final String isAllKey = "isall";//是否获取所有数据
    public static final String isReplyKey = "isreply";//1，即回答 0，提问
    
    public AskAnswerRequestProvider(Context context) {
        super(context);
    }

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        // If the index entry is missing, null is passed through. A value of any type other than
        // Integer throws ClassCastException here, before any request is built.
        Integer index = (Integer)params.get(indexKey);
        return new AskAnswerListRequest(context, params, index );
    }
}
