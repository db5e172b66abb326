/*
 * Builds, on a background thread, the list of medicine doses due on a date and posts it on the
 * EventBus as a UseMedicineStateModel. doInBackground loads that date's UseMedicineState rows from
 * ConsultationService and pairs each with its UseMedicineSet. onPostExecute then wraps the list
 * and posts it on the main thread. A null date is replaced with today's date formatted by
 * CommonUtils.dateFormat.
 */
package com.solrora.request;

import android.os.AsyncTask;

import com.solrora.dao.UseMedicineSet;
import com.solrora.dao.UseMedicineState;
import com.solrora.dao.service.ConsultationService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.UseMedicineStateModel;
import com.solrora.util.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UseMedicineReminderTask extends AsyncTask<Void, Void, List<UseMedicineReminderTask.MedicineDueItem>> {
	private ConsultationService service;
	private String date;

	public UseMedicineReminderTask(String date) {
		this.date = date;
		// The service is looked up once here and reused by loadDueItems.
		service = (ConsultationService) ServiceLocator.getInstance().getService(ConsultationService.class);
	}

	@Override
	protected void onPostExecute(List<MedicineDueItem> sms) {
		dispatchResults(sms);
	}

	protected void dispatchResults(List<MedicineDueItem> list) {
		UseMedicineStateModel loadUserMedicineModel = new UseMedicineStateModel();
		loadUserMedicineModel.sms = list;
		EventBus.getDefault().post(loadUserMedicineModel);
		// Called after the event is posted; AsyncTask's own onPostExecute does nothing.
		super.onPostExecute(list);
	}

	@Override
	protected List<MedicineDueItem> doInBackground(Void... params) {
		return loadDueItems(params);
	}

	protected List<MedicineDueItem> loadDueItems(Void... params) {

		Calendar calendar = Calendar.getInstance();
		String today = CommonUtils.dateFormat.format(calendar.getTime());

		if (date == null) {
			date = today;
		}
		// Keeps only the first usable state for each use time, e.g. two states at "08:00" yield
		// one item. A time is marked only when an item is added, so a state dropped for a missing
		// set does not block a later state at the same time.
		Set<String> times = new HashSet<String>();
		List<MedicineDueItem> result = new ArrayList<MedicineDueItem>();
		List<UseMedicineState> states = service.loadUseMedicineStates(date);
		for (UseMedicineState state : states) {
			if (times.contains(state.getUsetime())) {
				continue;
			}
			Long useMedicineSetId = state.getUseMedicineSetId();
			// States with no set id, or whose set is not found, are left out of the result.
			if (useMedicineSetId != null) {
				UseMedicineSet useMedicineSet = service.findUseMedicineSetById(useMedicineSetId);
				if (useMedicineSet != null) {
					MedicineDueItem item = new MedicineDueItem();
					item.state = state;
					item.medicineSet = useMedicineSet;
					result.add(item);
					times.add(state.getUsetime());
				}
			}
		}
		return result;
	}

	/**
	 * Pairs one due state with the medicine set it refers to.
	 */
	public static class MedicineDueItem {
		public UseMedicineSet medicineSet;
		public UseMedicineState state;
	}

}
