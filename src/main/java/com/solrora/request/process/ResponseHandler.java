/*
 * Declares the pair of callbacks that turn an HTTP reply, successful or failed, into a
 * FeatureFlags result.
 */
package com.solrora.request.process;

import com.solrora.mode.FeatureFlags;

import org.apache.http.Header;

public interface ResponseHandler {

    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString);

    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable);
}
