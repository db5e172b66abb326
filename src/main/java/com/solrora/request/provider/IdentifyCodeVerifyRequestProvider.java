/*
 * Extracts the phone number and verification code strings from the parameter map and passes them,
 * with the inherited context, to a new IdentifyCodeVerifyRequest. Missing keys become null
 * arguments.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.IdentifyCodeVerifyRequest;

import java.util.HashMap;

public class IdentifyCodeVerifyRequestProvider extends RequestProvider {
	public static final String phoneKey = "phone";
	public static final String identifyCodeKey = "identifyCode";

	public IdentifyCodeVerifyRequestProvider(Context context) {
		super(context);
	}

	@Override
	public Request createRequest(HashMap<String, Object> params) {
		String phone = (String)params.get(phoneKey);
		String identifyCode = (String)params.get(identifyCodeKey);
		return new IdentifyCodeVerifyRequest(context, phone, identifyCode);
	}
}
