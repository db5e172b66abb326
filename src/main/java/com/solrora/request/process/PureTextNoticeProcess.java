/*
 * Reads a plain-text notice, with an optional title and content, from data into a
 * PureTextNoticeModel; a failed request returns an empty model.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.PureTextNoticeModel;

import org.apache.http.Header;

/**
 * 纯文本通知
 * 
 * 
 */

public class PureTextNoticeProcess extends Process {

	public PureTextNoticeProcess(Context context) {
		super(context);
	}

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers,
			String responseString) {
		PureTextNoticeModel model = new PureTextNoticeModel();
		com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(responseString);
		if (jsonObject != null) {
			// isSuccess is set only when the body parses, so a successful call with an unparsable
			// body keeps the model's default.
			model.isSuccess = true;
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");
			com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
			if (data != null) {
				// Absent keys leave title and content as the model had them instead of setting
				// null.
				if (data.containsKey("title")) {
					String title = data.getString("title");
					model.setTitle(title);
				}
				
				if (data.containsKey("content")) {
					String content = data.getString("content");
					model.setContent(content);
				}
			}
		}
		
		return model;
	}

	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		PureTextNoticeModel model = new PureTextNoticeModel();
		model.isSuccess = false;
		return model;
	}
}
