/*
 * Plain bean for a disease code and its text, plus a selection flag that starts false and changes
 * only through setChecked.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Serializable; every field is a String or a boolean.
 */
public class Disease implements Serializable {
	
	private String diseasecode;
	private String diseasestring;
	private boolean isChecked;// 是否选中

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getDiseasecode() {
		return diseasecode;
	}

	public void setDiseasecode(String diseasecode) {
		this.diseasecode = diseasecode;
	}

	public String getDiseasestring() {
		return diseasestring;
	}

	public void setDiseasestring(String diseasestring) {
		this.diseasestring = diseasestring;
	}
}
