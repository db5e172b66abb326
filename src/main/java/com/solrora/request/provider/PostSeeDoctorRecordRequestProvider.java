/*
 * Builds a PostSeeDoctorRecordRequest from the inherited context and the parameter map, gated on a
 * record type fixed at construction. Callers must handle a null result.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.PostSeeDoctorRecordRequest;

import java.util.HashMap;

public class PostSeeDoctorRecordRequestProvider extends RequestProvider {

	public final static int TYPE_ONE = 1;
	public final static int TYPE_TWO = 2;

	private int recordType;

	/**
	 * This constructor leaves recordType at 0, so createRequest on a provider made this way always
	 * returns null.
	 */
	public PostSeeDoctorRecordRequestProvider(Context context) {
		super(context);
	}

	public PostSeeDoctorRecordRequestProvider(Context context, int recordType) {
		this(context);
		this.recordType = recordType;
	}

	@Override
	public Request createRequest(HashMap<String, Object> params) {
		Request request = null;
		// 只有 TYPE_TWO 生成请求，其他类型返回 null
		if (recordType == TYPE_TWO)
			request = new PostSeeDoctorRecordRequest(context, params);
		return request;
	}

}
