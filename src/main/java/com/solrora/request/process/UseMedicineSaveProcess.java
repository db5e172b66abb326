/*
 * Saves a medicine-reminder setting locally once the server answers with success. The constructor
 * keeps the request parameters and looks up a ConsultationService through the ServiceLocator.
 * onSuccess copies those parameters into a UseMedicineSet tagged with the current user id and
 * saves it through that service. Both callbacks return null, so no model reaches the caller.
 */
package com.solrora.request.process;

import android.content.Context;

import com.solrora.auth.UserSession;
import com.solrora.dao.UseMedicineSet;
import com.solrora.dao.service.ConsultationService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.FeatureFlags;

import java.util.HashMap;

import org.apache.http.Header;

public class UseMedicineSaveProcess extends Process {
	/**
	 * The keys read are id, medicineName, starttime, endtime, frequency and frequency0 to
	 * frequency4. The casts below need id to be a Long, frequency an Integer and the rest Strings;
	 * any other type throws ClassCastException.
	 */
	private HashMap<String, Object> params;
	private ConsultationService useMedicineDao;

	public UseMedicineSaveProcess(Context context, HashMap<String, Object> params) {
		super(context);
		this.params = params;
		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		useMedicineDao = (ConsultationService) serviceLocator.getService(ConsultationService.class);
	}

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
		UseMedicineSet useMedicine = new UseMedicineSet();
		Object id = params.get("id");
		// With no id in the parameters, the setting is saved with its id left unset.
		if (id != null) {
			useMedicine.setId((Long) id);
		}
		
		useMedicine.setMedicineName((String) params.get("medicineName"));
		useMedicine.setStartRemindTime((String) params.get("starttime"));
		useMedicine.setEndRemindTime((String) params.get("endtime"));
		useMedicine.setFrequency((Integer)params.get("frequency"));
		
		useMedicine.setFirstUse((String) params.get("frequency0"));
		useMedicine.setTwoUse((String) params.get("frequency1"));
		useMedicine.setThirdUse((String) params.get("frequency2"));
		useMedicine.setFourUse((String) params.get("frequency3"));
		useMedicine.setFirveUse((String) params.get("frequency4"));
		useMedicine.setUserId(UserSession.getUserId());
		
		useMedicineDao.saveUseMedicineSet(useMedicine);
		return null;
	}

	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		return null;
	}

}
