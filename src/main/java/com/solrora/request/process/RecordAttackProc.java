/*
 * Converts a list of recorded attacks into RecordAttack objects and returns them in a
 * RecordAttackModel. Each attack carries the RecordMedicine entries from its sublist. Rows are
 * tagged with the session user's id from UserSession. Nothing is stored or cached, and onFailure
 * returns an empty model with isSuccess false.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.dao.RecordAttack;
import com.solrora.dao.RecordMedicine;
import com.solrora.dao.service.RecordService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.RecordAttackModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 获取记录发作Process
 *
 */

public class RecordAttackProc extends Process {

	private ServiceLocator daoManager;
	private RecordService recordAttackService;
	
	public RecordAttackProc(Context context) {
		super(context);
	}

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers,
			String responseString) {
		String userId = UserSession.getUserId();
		RecordAttackModel model = new RecordAttackModel();
		model.isSuccess = true;
		com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(responseString);
		if (jsonObject != null) {
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");
			com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
			if (data != null) {
				if (data.containsKey("list")) {
					JSONArray attackList = data.getJSONArray("list");
					List<RecordAttack> recordAttacks = new ArrayList<RecordAttack>();
					// Items keep their response order, and an empty list leaves attacks empty.
					for (int i = 0; i < attackList.size(); i++) {
						RecordAttack recordAttack = new RecordAttack();
						// A fresh list per item keeps each attack's medicines separate.
						List<RecordMedicine> medicines = new ArrayList<RecordMedicine>();
						com.alibaba.fastjson.JSONObject json = attackList.getJSONObject(i);
						recordAttack.setId(json.getLong("id"));
						recordAttack.setAttacktime((json.getString("attacktime")));
						recordAttack.setUsemedicine(json.getIntValue("usemedicine"));
						recordAttack.setUsercode(json.getString("usercode"));
						recordAttack.setUserId(userId);
						recordAttack.setYear(json.getString("year"));
						recordAttack.setState(json.getString("state"));
						// Filled from the server's inducementname field.
						recordAttack.setInducement(json.getString("inducementname"));
						
						//设置里面的药计亮
						JSONArray subList = json.getJSONArray("sublist");
						
						// Each item must carry a sublist array, because a missing key gives null
						// and size() would then throw.
						for (int j = 0; j < subList.size(); j++) {
							RecordMedicine medicine = new RecordMedicine();
							JSONObject submenu = subList.getJSONObject(j);
							medicine.setMedicinecode(submenu.getString("medicinecode"));
							medicine.setMedicinename(submenu.getString("medicinename"));
							// The press count (pressnum) goes into the medicine's time field and
							// is 0 when absent.
							medicine.setTime(submenu.getIntValue("pressnum"));
							medicines.add(medicine);
						}
						// Every attack gets a list, which may be empty when its sublist has no
						// entries.
						recordAttack.setRecordMedicines(medicines);
						recordAttacks.add(recordAttack);
					}
					if(recordAttacks.size()>0){
						model.attacks.addAll(recordAttacks);
					}
				}
			}
		}
		
		return model;
	}

	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		RecordAttackModel model = new RecordAttackModel();
		model.isSuccess = false;
		return model;
	}
}
