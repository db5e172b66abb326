/*
 * Handles the reply to posting a visit record. Only code and msg are read into a
 * SeeDoctorRecordModelA, and isSuccess is set by which callback runs. Both callbacks print the raw
 * response to standard output.
 */
package com.solrora.request.process;

import android.content.Context;

import com.solrora.mode.FeatureFlags;
import com.solrora.mode.SeeDoctorRecordModelA;

import org.apache.http.Header;

/**
 * 历次就诊记录Process
 *
 */

public class PostSeeDoctorRecordProcess extends Process {

	public PostSeeDoctorRecordProcess(Context context) {
		super(context);
	}

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers,
			String responseString) {
		System.out.println(" PostSeeDoctorRecordProcess responseString:" + responseString);
		SeeDoctorRecordModelA model = new SeeDoctorRecordModelA();
		model.isSuccess = true;
		com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(responseString);
		// A body that parses to null leaves code and msg at their defaults but still reports
		// success.
		if (jsonObject != null) {
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");
		}
		
		return model;
	}

	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		System.out.println(" PostSeeDoctorRecordProcess fail responseString:" + responseString);
		SeeDoctorRecordModelA model = new SeeDoctorRecordModelA();
		model.isSuccess = false;
		return model;
	}
}
