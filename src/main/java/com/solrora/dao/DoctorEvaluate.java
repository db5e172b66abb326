/*
 * Plain serializable bean holding five String fields (patientname, patienthead, service, evaluate
 * and nickname), each read and written through a getter and setter with no checks; any field never
 * set stays null.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Every field is a String, so instances serialize with no extra handling.
 */
public class DoctorEvaluate implements Serializable {
	
	private String patientname;
	private String patienthead;
	private String service;
	private String evaluate;
	private String nickname;
	
	public String getPatientname() {
		return patientname;
	}
	public void setPatientname(String patientname) {
		this.patientname = patientname;
	}
	public String getPatienthead() {
		return patienthead;
	}
	public void setPatienthead(String patienthead) {
		this.patienthead = patienthead;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public String getEvaluate() {
		return evaluate;
	}
	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	
}
