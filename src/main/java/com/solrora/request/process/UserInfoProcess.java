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

/**
 * Parses the user profile response, caches it on success and falls back to the cache on failure.
 */
public class UserInfoProcess extends Process {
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

		JSONObject jsonObject1 = JSONObject.parseObject(responseString);
		if (jsonObject1 != null) {
			// The user id comes from stored preferences, not from the response body.
			model.userId = PreferenceStore.getInstance(context).getString("userId", null);

			JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
			if (jsonObject2 != null) {
				if (jsonObject2.containsKey("userName")) {
					model.nickName = jsonObject2.getString("userName");
				}

				if (jsonObject2.containsKey("phone")) {
					model.phone = jsonObject2.getString("phone");
				}

				if (jsonObject2.containsKey("birthday")) {
					model.birthday = jsonObject2.getString("birthday");
				}

				if (jsonObject2.containsKey("sex")) {
					model.sex = jsonObject2.getString("sex");
				}

				if (jsonObject2.containsKey("height")) {
					// A height or weight of "0" is shown as blank instead of zero.
					if("0".equals(jsonObject2.getString("height"))){
						model.height = "";
					}else{
						model.height = jsonObject2.getString("height");
					}
				}

				if (jsonObject2.containsKey("weight")) {
					if("0".equals(jsonObject2.getString("weight"))){
						model.weight = "";
					}else{
						model.weight = jsonObject2.getString("weight");
					}
				}

				if (jsonObject2.containsKey("diseaseName")) {
					model.diseaseName = jsonObject2.getString("diseaseName");
				}
				if (jsonObject2.containsKey("diseaseRemarks")) {
					model.note = jsonObject2.getString("diseaseRemarks");
				}
				if (jsonObject2.containsKey("area")) {
					model.area = jsonObject2.getString("area");
				}

				if (jsonObject2.containsKey("email")) {
					model.email = jsonObject2.getString("email");
				}

				if (jsonObject2.containsKey("realName")) {
					model.realname = jsonObject2.getString("realName");
				}

				// These two are tested by value, not by key, so a null value leaves the model
				// field untouched.
				if (jsonObject2.getString("systemtime") != null) {
					model.systemtime = jsonObject2.getString("systemtime");
				}
				if (jsonObject2.getDouble("pefstandard") != null) {
					model.pefstandard = jsonObject2.getDouble("pefstandard");
				}
				if (jsonObject2.containsKey("fev1")) {
					model.fev1 = jsonObject2.getDouble("fev1");
				}
				if (jsonObject2.containsKey("pimageurl")) {
					String tempUrl = jsonObject2.getString("pimageurl");
					// A non-empty image path is made into a full URL by toImageUrl; an empty or
					// null path is kept as is.
					if (!CommonUtils.StringUtils.isEmpty(tempUrl)) {
						model.pimageurl = CommonUtils.toAbsoluteUrl(tempUrl);
					}else{
						model.pimageurl = tempUrl ;
					}
				}
				// own diseases
				if (jsonObject2.containsKey("diseasedetails")) {
					List<Disease> diseases = new ArrayList<Disease>();
					JSONArray list = jsonObject2.getJSONArray("diseasedetails");
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							JSONObject jsonObject3 = list.getJSONObject(i);
							Disease da = new Disease();
							da.setDiseasecode(jsonObject3.getString("diseasecode"));
							da.setDiseasestring(jsonObject3.getString("diseasename"));
							diseases.add(da);
						}
					}
					// A present but empty or null diseasedetails still yields an empty list, which
					// clears any earlier list.
					model.diseasedetails = diseases;
				}
				// family diseases
				if (jsonObject2.containsKey("familydiseasecondition")) {
					List<Disease> diseases = new ArrayList<Disease>();
					JSONArray list = jsonObject2.getJSONArray("familydiseasecondition");
					// Here the null check sits inside the loop, so a null familydiseasecondition
					// value throws on list.size() before the check runs.
					for (int i = 0; i < list.size(); i++) {
						if (list != null && list.size() > 0) {
							JSONObject jsonObject3 = list.getJSONObject(i);
							Disease da = new Disease();
							da.setDiseasecode(jsonObject3.getString("familydiseasecode"));
							da.setDiseasestring(jsonObject3.getString("familydiseasestring"));
							diseases.add(da);
						}
					}
					model.familydiseasecondition = diseases;
				}
				// The cache is written only when data is present, so a body with no data keeps the
				// previous cached profile.
				userInfoCache.save(model);
			}
		}
		return model;
	}

	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// Returns the last cached profile marked as failed, or an empty model when nothing was
		// cached.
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
