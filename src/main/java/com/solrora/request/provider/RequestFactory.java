/*
 * Declares the single factory method that turns a parameter map into a Request.
 */
package com.solrora.request.provider;

import com.solrora.request.Request;

import java.util.HashMap;

public interface RequestFactory {

     Request createRequest(HashMap<String, Object> params);
}
