/*
 * Builds the home carousel model from a list of image and content links and keeps the last good
 * result in MainCarouseCache. onSuccess turns each data.list item into a map with "imageUrl" and
 * "contentUrl" keys holding absolute URLs. It then saves the model whenever data is present.
 * onFailure returns that cached model, or an empty one, with isSuccess forced to false.
 */
package com.solrora.request.process;

import android.content.Context;

import com.solrora.cache.MainCarouseCache;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.MainCarouseModel;
import com.solrora.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class MainCarousePro extends Process {
	private MainCarouseCache cache;

	public MainCarousePro(Context context) {
		super(context);
		cache = new MainCarouseCache(context);
	}

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers,
			String responseString) {
		MainCarouseModel model = null;
		model = new MainCarouseModel();
		model.isSuccess = true;
		List<HashMap<String, String>> urls = new ArrayList<HashMap<String, String>>();
		com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
				.parseObject(responseString);
		if (jsonObject != null) {
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");
			com.alibaba.fastjson.JSONObject dataObj = jsonObject
					.getJSONObject("data");
			if (dataObj != null) {
				// count is copied as sent and is not checked against the list size.
				model.count = dataObj.getIntValue("count");
				// 解析轮播信息
				com.alibaba.fastjson.JSONArray listArray = dataObj
						.getJSONArray("list");
				if (listArray != null) {
					for (int i = 0; i < listArray.size(); i++) {
						com.alibaba.fastjson.JSONObject dataJson = listArray
								.getJSONObject(i);
						String informationImageUrl = dataJson
								.getString("informationImageUrl");
						String informationcontentUrl = dataJson
								.getString("informationcontentUrl");
						HashMap<String, String> ness = new HashMap<String, String>();
						// toAbsoluteUrl runs twice per value, and a null result is stored as "" so
						// the map never holds null.
						ness.put(
								"imageUrl",
								(CommonUtils.toAbsoluteUrl(informationImageUrl) != null) ? CommonUtils
										.toAbsoluteUrl(informationImageUrl) : "");
						ness.put(
								"contentUrl",
								(CommonUtils.toAbsoluteUrl(informationcontentUrl) != null) ? CommonUtils
										.toAbsoluteUrl(informationcontentUrl) : "");
						urls.add(ness);
					}
					model.urls.addAll(urls);
				}
				// Saved even when list is absent, so a later failure replays this response along
				// with its code and msg.
				cache.save(model);
			}
		}
		return model;
	}

	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		MainCarouseModel model = null;
		model = cache.load();
		if (model == null) {
			model = new MainCarouseModel();
		}
		// Cached models were saved with isSuccess true, so the flag is reset here to report the
		// failure.
		model.isSuccess = false;
		return model;
	}
}
