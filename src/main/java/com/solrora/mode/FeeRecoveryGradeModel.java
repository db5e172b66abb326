/*
 * Carries the paid recovery grades, the patient's current level and a current URL.
 */
package com.solrora.mode;

import com.solrora.dao.FeeRecoveryGrade;

import java.util.List;

/**
 * 付费康复等级
 *
 */
public class FeeRecoveryGradeModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	public int patientlevel;
	/**
	 * Unlike most lists in these models it starts null, so check it before iterating.
	 */
	public List<FeeRecoveryGrade> list;
	public String currentkfurl;

}
