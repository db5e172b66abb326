/*
 * Collects one month's assessment results, with one Assessment object for each test. Every
 * Assessment field is created up front, so none is null unless it is reassigned. The month is
 * private with accessors, while the Assessment fields are public and are read or replaced
 * directly.
 */
package com.solrora.mode;

import java.io.Serializable;

public class HealthAssessment implements Serializable {

	private String month;
	public Assessment heartfailure = new Assessment();
	public Assessment angina = new Assessment();
	public Assessment sf = new Assessment();
	public Assessment testphysiologica = new Assessment();
	public Assessment testrolephysical = new Assessment();
	public Assessment testbodyaches = new Assessment();
	public Assessment testgeneralhealth = new Assessment();
	public Assessment teststamina = new Assessment();
	public Assessment testsocialfunction = new Assessment();
	public Assessment testemotional = new Assessment();
	public Assessment testmentally = new Assessment();
	public Assessment testhealthchanges = new Assessment();

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

}
