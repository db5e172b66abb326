/*
 * Parses the user profile response into a UserInfoModel and saves a copy in UserInfoCache.
 * onSuccess tags the model with the request type and copies each profile field only if the data
 * object carries it. It then builds lists of the user's own and family diseases and caches the
 * model. onFailure loads that cached model back, or a fresh one if none exists, and marks it
 * unsuccessful, so the caller still sees the last saved profile.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.cache.UserInfoCache;
import com.solrora.dao.Disease;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.UserInfoModel;
import com.solrora.util.CommonUtils;
import com.solrora.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserInfoProcess extends Process {
	/**
	 * Copied onto every model returned, on success and on failure.
	 */
	private int reqType;
	private UserInfoCache userInfoCache;

	public UserInfoProcess(Context context, int reqType) {
		super(context);
		this.reqType = reqType;
		userInfoCache = new UserInfoCache(context);
	}

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
		UserInfoModel model = new UserInfoModel();
		model.isSuccess = true;
		model.reqType = reqType;

		JSONObject json = JSONObject.parseObject(responseString);
		if (json != null) {
			// userId comes from stored preferences, not from the response, and is null if none is
			// stored.
			model.userId = PreferenceStore.getInstance(context).getString("userId", null);

			JSONObject data = json.getJSONObject("data");
			if (data != null) {
				// Each field is set only when its key is present, so absent keys leave the model's
				// defaults.
				if (data.containsKey("userName")) {
					model.nickName = data.getString("userName");
				}

				if (data.containsKey("phone")) {
					model.phone = data.getString("phone");
				}

				if (data.containsKey("birthday")) {
					model.birthday = data.getString("birthday");
				}

				if (data.containsKey("sex")) {
					model.sex = data.getString("sex");
				}

				if (data.containsKey("height")) {
					// A height of "0" becomes empty, while a value such as "175" is kept as given;
					// weight below follows the same rule.
					if("0".equals(data.getString("height"))){
						model.height = "";
					}else{
						model.height = data.getString("height");
					}
				}

				if (data.containsKey("weight")) {
					if("0".equals(data.getString("weight"))){
						model.weight = "";
					}else{
						model.weight = data.getString("weight");
					}
				}

				if (data.containsKey("diseaseName")) {
					model.diseaseName = data.getString("diseaseName");
				}
				if (data.containsKey("diseaseRemarks")) {
					model.note = data.getString("diseaseRemarks");
				}
				if (data.containsKey("area")) {
					model.area = data.getString("area");
				}

				if (data.containsKey("email")) {
					model.email = data.getString("email");
				}

				if (data.containsKey("realName")) {
					model.realname = data.getString("realName");
				}

				// systemtime and pefstandard are checked for a null value instead of key presence,
				// so a key present with a null value also leaves the default.
				if (data.getString("systemtime") != null) {
					model.systemtime = data.getString("systemtime");
				}
				if (data.getDouble("pefstandard") != null) {
					model.pefstandard = data.getDouble("pefstandard");
				}
				if (data.containsKey("fev1")) {
					model.fev1 = data.getDouble("fev1");
				}
				if (data.containsKey("pimageurl")) {
					String imageUrl = data.getString("pimageurl");
					// A non-empty image path is made into a full URL by toAbsoluteUrl; an empty or
					// null path is kept as is.
					if (!CommonUtils.StringUtils.isEmpty(imageUrl)) {
						model.pimageurl = CommonUtils.toAbsoluteUrl(imageUrl);
					}else{
						model.pimageurl = imageUrl ;
					}
				}
				// own diseases
				if (data.containsKey("diseasedetails")) {
					// A key holding an empty or null array still sets an empty list on the model.
					List<Disease> diseases = new ArrayList<Disease>();
					JSONArray list = data.getJSONArray("diseasedetails");
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							JSONObject diseaseObject = list.getJSONObject(i);
							Disease disease = new Disease();
							disease.setDiseasecode(diseaseObject.getString("diseasecode"));
							disease.setDiseasestring(diseaseObject.getString("diseasename"));
							diseases.add(disease);
						}
					}
					model.diseasedetails = diseases;
				}
				// family diseases
				if (data.containsKey("familydiseasecondition")) {
					List<Disease> diseases = new ArrayList<Disease>();
					JSONArray list = data.getJSONArray("familydiseasecondition");
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							JSONObject diseaseObject = list.getJSONObject(i);
							Disease disease = new Disease();
							// Family entries are read from familydiseasecode and
							// familydiseasestring, unlike own diseases, which use diseasecode and
							// diseasename.
							disease.setDiseasecode(diseaseObject.getString("familydiseasecode"));
							disease.setDiseasestring(diseaseObject.getString("familydiseasestring"));
							diseases.add(disease);
						}
					}
					model.familydiseasecondition = diseases;
				}
				// Caching happens only when data exists. A response without data returns the model
				// uncached, with only reqType, isSuccess and userId set.
				userInfoCache.save(model);
			}
		}
		return model;
	}

	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// Reusing the cached model from the last successful call means a failure still returns the
		// known profile values, with isSuccess set to false.
		UserInfoModel model = userInfoCache.load();
		System.out.println("失败"+responseString );
		if (model == null) {
			model = new UserInfoModel();
		}
		model.reqType = reqType;
		model.isSuccess = false;
		return model;
	}

}
