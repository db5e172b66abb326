/*
 * Parses the signed-in user's summary for the home "me" page into a MainMeModel and caches it in
 * MainMeUserInfoCache. The user id comes from PreferenceStore, which needs the Context kept by
 * Process. Name, photo, counters, result title and disease list come from data. A response that
 * has data is saved to the cache, and onFailure returns the cached copy, or an empty model,
 * flagged as unsuccessful.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.cache.MainMeUserInfoCache;
import com.solrora.dao.Disease;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.MainMeModel;
import com.solrora.util.CommonUtils;
import com.solrora.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页个人信息请求处理
 */

public class MainMeRequestProc extends Process {

	private MainMeUserInfoCache userInfoCache;

	public MainMeRequestProc(Context context) {
		super(context);
		userInfoCache = new MainMeUserInfoCache(context);
	}

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers,
			String responseString) {
		MainMeModel model = new MainMeModel();
		model.isSuccess = true;
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		if (jsonObject != null) {
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");
			JSONObject data = jsonObject.getJSONObject("data");
			if (data != null) {
				PreferenceStore preferenceStore = PreferenceStore
						.getInstance(context);
				// Read from stored preferences rather than from the response, and null when no id
				// was stored.
				String userId = preferenceStore.getString("userId", null);
				model.userId = userId;

				// 显示用户照片
				String pImageUrl = data.getString("pImageUrl");
				// An empty path is kept as it is; any other path is made absolute.
				model.userPhotoUrl = CommonUtils.StringUtils.isEmpty(pImageUrl) ? pImageUrl
						: CommonUtils.toAbsoluteUrl(pImageUrl);
				model.userName = data.getString("userName");
				model.diseaseName = data.getString("diseaseName");
				// getIntValue yields 0 for any counter missing from data.
				model.messageCount = data.getIntValue("messageCount");
				model.collectCount = data.getIntValue("collectCount");
				model.publishCount = data.getIntValue("publishCount");
				model.askCount = data.getIntValue("askCount");

				if (data.containsKey("resulttitle")) {
					String resulttitle = data.getString("resulttitle");
					model.setResultTitle(resulttitle);
				}

				// With the key present the list is set even when empty, so [] gives an empty list;
				// without the key the model's list is left untouched.
				if (data.containsKey("diseasedetails")) {
					List<Disease> diseaseList = new ArrayList<Disease>();
					JSONArray diseasedetails = data
							.getJSONArray("diseasedetails");
					if (diseasedetails != null && diseasedetails.size() > 0) {
						Disease disease = null;
						for (int i = 0; i < diseasedetails.size(); i++) {
							JSONObject json = diseasedetails.getJSONObject(i);
							disease = new Disease();
							disease.setDiseasecode(json
									.getString("diseasecode"));
							disease.setDiseasestring(json
									.getString("diseasestring"));
							diseaseList.add(disease);
						}
					}
					model.setDiseaseList(diseaseList);
				}

				// Saved only when data exists, so an empty reply does not replace the last good
				// summary.
				userInfoCache.save(model);
			}
		}
		return model;
	}

	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		MainMeModel model = null;
		model = userInfoCache.load();
		if (model == null) {
			model = new MainMeModel();
		}
		// Replaces the true that was stored with the cached model.
		model.isSuccess = false;
		return model;
	}
}
