/*
 * Carries one sport session's rating: the record code plus breathlessness, fatigue and pulse
 * oxygen values, all kept as strings.
 */
package com.solrora.mode;

public class AppraiseSportModel extends BaseModel{
	
	private String sportsubcode; //运动记录编码
	private String anhelation;   //呼吸困难
	private String exhaustion;   //疲乏
	/**
	 * The oxygen reading is text, so range checks or arithmetic need it parsed first.
	 */
	private String patientspo2;  //设备采集的指脉氧
	public String getSportsubcode() {
		return sportsubcode;
	}
	public void setSportsubcode(String sportsubcode) {
		this.sportsubcode = sportsubcode;
	}
	public String getAnhelation() {
		return anhelation;
	}
	public void setAnhelation(String anhelation) {
		this.anhelation = anhelation;
	}
	public String getExhaustion() {
		return exhaustion;
	}
	public void setExhaustion(String exhaustion) {
		this.exhaustion = exhaustion;
	}
	public String getPatientspo2() {
		return patientspo2;
	}
	public void setPatientspo2(String patientspo2) {
		this.patientspo2 = patientspo2;
	}
}
