/*
 * Holds the doctors for the home discovery page plus a count that is set separately and need not
 * equal doctors.size().
 */
package com.solrora.mode;

import com.solrora.dao.DoctorData;

import java.util.ArrayList;

/**
 * 主页发现
 * 
 */
public class FoundDoctorModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public ArrayList<DoctorData> doctors = new ArrayList<DoctorData>();
	public int count;
	
}
