/*
 * Hands out a fresh MyTakeMedicineRequest for its context; extraParams is ignored, so any map, or
 * null, gives the same result.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.request.provider.RequestProvider;

import java.util.HashMap;

public class MyTakeMedicineRequestProvider extends RequestProvider {

	public MyTakeMedicineRequestProvider(Context context) {
		super(context);
	}

	@Override
	public Request createRequest(HashMap<String, Object> extraParams) {
		return new MyTakeMedicineRequest(context);
	}
}
