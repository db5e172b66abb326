/*
 * Holds an initially empty SupportHospital list and an int type on top of BaseModel.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

public class SupportHospitalModel extends BaseModel {

	public List<SupportHospital> supportHospitals = new ArrayList<SupportHospital>();
	public int type;
}
