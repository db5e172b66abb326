package com.solrora.mode;

/**
 * The patient ID entered on the edit screen, posted on EventBus.
 */
public class EditPatientIdModel {

	/**
	 * Null until set; no format check is made here.
	 */
	private String patientId;

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
}
