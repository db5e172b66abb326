/*
 * Carries a list of Doctor entries, one positional string and a list of positional strings; both
 * lists start empty.
 */
package com.solrora.mode;

import com.solrora.dao.Doctor;

import java.util.ArrayList;

/**
 * 专家列表门诊
 *
 */
public class DoctorModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public String positional;
	public ArrayList<String> positionals = new ArrayList<String>();
	public ArrayList<Doctor> doctors = new ArrayList<Doctor>();

}
