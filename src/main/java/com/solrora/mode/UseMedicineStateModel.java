/*
 * Holds an initially empty list of MedicineDueItem entries, a type nested in
 * UseMedicineReminderTask, on top of BaseModel.
 */
package com.solrora.mode;

import com.solrora.request.UseMedicineReminderTask;

import java.util.ArrayList;
import java.util.List;

public class UseMedicineStateModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public List<UseMedicineReminderTask.MedicineDueItem> sms = new ArrayList<UseMedicineReminderTask.MedicineDueItem>();

}
