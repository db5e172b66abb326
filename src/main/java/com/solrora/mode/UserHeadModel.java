/*
 * Adds one private patientImages string with a getter and setter to BaseModel; it stays null until
 * set.
 */
package com.solrora.mode;

public class UserHeadModel extends BaseModel{
	private String patientImages;
	public String getPatientImages() {
		return patientImages;
	}

	public void setPatientImages(String patientImages) {
		this.patientImages = patientImages;
	}

}
