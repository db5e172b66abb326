/*
 * Holds one diary entry as a plain bean: some readings are int fields and the rest are String
 * fields, plus a flag about whether a date is present. Each is exposed through a getter and setter
 * with no checks or conversion.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Because this implements Serializable, any field added later must also be serializable; every
 * current field is a primitive or a String.
 */
public class CopdDirary implements Serializable {

	/**
	 * The int fields are 0 until set, so an unset value reads the same as a recorded 0.
	 */
	private int attacktime;
	private int inhospital;
	private int bloodoxygen;

	private int heartrate;
	/**
	 * These readings are kept as Strings exactly as given, with no parsing or range check; unset
	 * ones are null.
	 */
	private String bloodpressurelow;
	private String bloodpressureheight;
	private String bloodsugaraftereat;
	private String bloodsugarfasting;
	private String FEV1;
	private String FVC;
	private String mood;
	private String createtime;
	private String symptomrecord;
	private String oxygencure;

	/**
	 * False until setHaveDate(true) is called.
	 */
	private boolean haveDate;//有无日期
	
	public void setAttacktime(int attacktime) {
		this.attacktime = attacktime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setInhospital(int inhospital) {
		this.inhospital = inhospital;
	}

	public int getBloodoxygen() {
		return bloodoxygen;
	}

	public void setBloodoxygen(int bloodoxygen) {
		this.bloodoxygen = bloodoxygen;
	}

	public void setHeartrate(int heartrate) {
		this.heartrate = heartrate;
	}

	public int getHeartrate() {
		return heartrate;
	}


	public void setMood(String mood) {
		this.mood = mood;
	}

	public void setOxygencure(String oxygencure) {
		this.oxygencure = oxygencure;
	}

	public void setSymptomrecord(String symptomrecord) {
		this.symptomrecord = symptomrecord;
	}
	
	public int getAttacktime() {
		return attacktime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getInhospital() {
		return inhospital;
	}

	public String getMood() {
		return mood;
	}

	public String getOxygencure() {
		return oxygencure;
	}

	public String getSymptomrecord() {
		return symptomrecord;
	}
	
	public void setHaveDate(boolean haveDate) {
		this.haveDate = haveDate;
	}
	
	public boolean isHaveDate() {
		return haveDate;
	}

	public String getFEV1() {
		return FEV1;
	}

	public void setFEV1(String FEV1) {
		this.FEV1 = FEV1;
	}

	public String getFVC() {
		return FVC;
	}

	public void setFVC(String FVC) {
		this.FVC = FVC;
	}

	public String getBloodsugarfasting() {
		return bloodsugarfasting;
	}

	public void setBloodsugarfasting(String bloodsugarfasting) {
		this.bloodsugarfasting = bloodsugarfasting;
	}

	public String getBloodsugaraftereat() {
		return bloodsugaraftereat;
	}

	public void setBloodsugaraftereat(String bloodsugaraftereat) {
		this.bloodsugaraftereat = bloodsugaraftereat;
	}

	public String getBloodpressureheight() {
		return bloodpressureheight;
	}

	public void setBloodpressureheight(String bloodpressureheight) {
		this.bloodpressureheight = bloodpressureheight;
	}

	public String getBloodpressurelow() {
		return bloodpressurelow;
	}

	public void setBloodpressurelow(String bloodpressurelow) {
		this.bloodpressurelow = bloodpressurelow;
	}

}
