/*
 * A serializable bean for one medication advice entry. It pairs the planned dose and time with the
 * dose and time actually taken, and adds device-side time, detail and medicine name. It has only
 * private fields with plain getters and setters and no logic.
 */
package com.solrora.mode;

import java.io.Serializable;

public class AdviceDrug implements Serializable{

	/**
	 * Doses and planned counts are held as text, so numeric comparison needs parsing first.
	 */
	private String actualdosage;// 实际用药量（服用量）
	private String actualtime;// 患者用药时间
	private String drugadviceid;// 建议编码
	private String drugunitname;// 用药量单位
	/**
	 * Defaults to false until set.
	 */
	private boolean haveused;// 是否做了服药
	private String medicinecode;// 药品编码
	private String medicinename;// 药品名称
	private String plancount;// 建议用药量
	private String plantime;// 建议用药时间

	private String deviceactualtime; //用药时间（设备端）
	private String deviceactualdetail; //用药明细（设备端）description


	/**
	 * 药盒的药品名称  设备特有
	 */
	private String devicemedicinename;
	/**
	 * 有ishistory这个值，且值为true,说明是历史用药
	 */
	private String ishistory;


	/**
	 * Defaults to 0; no values for it are defined in this class.
	 */
	private int currentState ;

	/**
	 * Defaults to 0 until set; this class gives the number no meaning.
	 */
	private int type;

	public String getActualdosage() {
		return actualdosage;
	}

	public void setActualdosage(String actualdosage) {
		this.actualdosage = actualdosage;
	}

	public String getActualtime() {
		return actualtime;
	}

	public void setActualtime(String actualtime) {
		this.actualtime = actualtime;
	}

	public String getDrugadviceid() {
		return drugadviceid;
	}

	public void setDrugadviceid(String drugadviceid) {
		this.drugadviceid = drugadviceid;
	}

	public String getDrugunitname() {
		return drugunitname;
	}

	public void setDrugunitname(String drugunitname) {
		this.drugunitname = drugunitname;
	}

	public boolean isHaveused() {
		return haveused;
	}

	public void setHaveused(boolean haveused) {
		this.haveused = haveused;
	}


	public String getMedicinecode() {
		return medicinecode;
	}

	public void setMedicinecode(String medicinecode) {
		this.medicinecode = medicinecode;
	}

	public String getMedicinename() {
		return medicinename;
	}

	public void setMedicinename(String medicinename) {
		this.medicinename = medicinename;
	}

	public String getPlancount() {
		return plancount;
	}

	public void setPlancount(String plancount) {
		this.plancount = plancount;
	}

	public String getPlantime() {
		return plantime;
	}

	public void setPlantime(String plantime) {
		this.plantime = plantime;
	}

	/**
	 * @return 药品名称 设备特有
	 */
	public String getDevicemedicinename() {
		return devicemedicinename;
	}

	/**
	 * 设置药品名称 设备特有
	 */
	public void setDevicemedicinename(String devicemedicinename) {
		this.devicemedicinename = devicemedicinename;
	}

	public String getDeviceactualtime() {
		return deviceactualtime;
	}

	public void setDeviceactualtime(String deviceactualtime) {
		this.deviceactualtime = deviceactualtime;
	}

	public String getDeviceactualdetail() {
		return deviceactualdetail;
	}

	public void setDeviceactualdetail(String deviceactualdetail) {
		this.deviceactualdetail = deviceactualdetail;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public String getIshistory() {
		return ishistory;
	}

	public void setIshistory(String ishistory) {
		this.ishistory = ishistory;
	}
}
