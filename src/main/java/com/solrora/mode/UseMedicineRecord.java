package com.solrora.mode;

import com.solrora.dao.UseMedicineSet;
import com.solrora.dao.UseMedicineState;

/**
 * One row of today's medicine list: the time (medicineName), the medicine name (dosage), taken
 * state (quantity, above 0 once taken) and the set and state records it was built from.
 */
public class UseMedicineRecord {
	/**
	 * Holds the dose time, not the medicine name; see the class comment.
	 */
	public String medicineName;
	public String dosage;
	public int quantity;
	public UseMedicineSet medicineSet;
	public UseMedicineState state;
}
