/*
 * Follows the home carousel flow for the record page and caches the result in RecordCarouseCache.
 * Each data.list item's "ImageUrl" and "contentUrl" become a map with "imageUrl" and "contentUrl"
 * keys. The model is saved whenever data is present. onFailure replays it with isSuccess false, or
 * returns an empty model if nothing was cached.
 */
package com.solrora.request.process;

import com.solrora.util.CommonUtils;

import android.content.Context;

import com.solrora.cache.RecordCarouseCache;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.RecordCarouseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class RecordCarousePro extends Process {
    private RecordCarouseCache cache;

    public RecordCarousePro(Context context) {
        super(context);
        cache = new RecordCarouseCache(context);
    }

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers,
			String responseString) {
		RecordCarouseModel model = null;
		model = new RecordCarouseModel();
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
				// count is copied as sent.
				model.count = dataObj.getIntValue("count");
				// 解析轮播信息
				com.alibaba.fastjson.JSONArray listArray = dataObj
						.getJSONArray("list");
				if (listArray != null) {
					for (int i = 0; i < listArray.size(); i++) {
						com.alibaba.fastjson.JSONObject dataJson = listArray
								.getJSONObject(i);
						String informationImageUrl = dataJson
								.getString("ImageUrl");
						String informationcontentUrl = dataJson
								.getString("contentUrl");
						HashMap<String, String> ness = new HashMap<String, String>();
						// A null path becomes "", otherwise base plus path, e.g. "/a.png" gives
						// ".../heartrecovery/a.png" on the app's server.
						ness.put("imageUrl", (informationImageUrl != null) ? CommonUtils.toAbsoluteUrl(informationImageUrl): "");
						// The null test is on the raw path, so whatever toAbsoluteUrl returns for
						// a non-null path is stored, while the home carousel tests the converted
						// value.
						ness.put("contentUrl", (informationcontentUrl != null) ? CommonUtils.toAbsoluteUrl(informationcontentUrl): "");
						urls.add(ness);
					}
					model.urls.addAll(urls);
				}
				// Saved even without a list, so the next failure can still show this response.
				cache.save(model);
			}
		}
		return model;
	}

	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		RecordCarouseModel model = null;
		model = cache.load();
		if (model == null) {
			model = new RecordCarouseModel();
		}
		// Cached models were saved with isSuccess true, so the flag is reset to report the
		// failure.
		model.isSuccess = false;
		return model;
	}
}
