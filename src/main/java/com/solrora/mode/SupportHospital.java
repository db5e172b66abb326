package com.solrora.mode;

import java.io.Serializable;

/**
 * Serializable holder for one hospital's code, name, url and department, each behind a getter and
 * setter. The doctors array is instead a public field read and assigned directly, and it stays
 * null until set.
 */
public class SupportHospital implements Serializable {

	private String hospitalCode;
	private String hospitalname;
	private String hospitalurl;
	private String hospitaldepartment;
	public String[] hospitaldoctors;

	public String getHospitalCode() {
		return hospitalCode;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public String getHospitalurl() {
		return hospitalurl;
	}

	public void setHospitalurl(String hospitalurl) {
		this.hospitalurl = hospitalurl;
	}

	public String getHospitalname() {
		return hospitalname;
	}

	public void setHospitalname(String hospitalname) {
		this.hospitalname = hospitalname;
	}

	public String getHospitaldepartment() {
		return hospitaldepartment;
	}

	public void setHospitaldepartment(String hospitaldepartment) {
		this.hospitaldepartment = hospitaldepartment;
	}

}
