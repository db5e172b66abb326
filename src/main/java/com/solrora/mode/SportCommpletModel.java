/*
 * Holds eight sport-related values on top of BaseModel, each private behind a getter and setter.
 * Apart from cuptype every field is a String, so values such as completecount or spo2 stay as text
 * and callers must parse them before comparing or computing with them.
 */
package com.solrora.mode;

public class SportCommpletModel extends BaseModel{
	
	private String anhelationstandard;
	/**
	 * Kept as text rather than a number, so any arithmetic on it needs a parse step first.
	 */
	private String completecount;
	private String cupimage;
	/**
	 * The only int field here; it stays 0 until setCuptype is called.
	 */
	private int cuptype;
	private String exhaustionstandard;
	private String spo2;
	private String sportsubcode;
	private String sporttype;
	public String getSportsubcode() {
		return sportsubcode;
	}
	public void setSportsubcode(String sportsubcode) {
		this.sportsubcode = sportsubcode;
	}
	public int getCuptype() {
		return cuptype;
	}
	public void setCuptype(int cuptype) {
		this.cuptype = cuptype;
	}
	public String getCupimage() {
		return cupimage;
	}
	public void setCupimage(String cupimage) {
		this.cupimage = cupimage;
	}
	public String getAnhelationstandard() {
		return anhelationstandard;
	}
	public void setAnhelationstandard(String anhelationstandard) {
		this.anhelationstandard = anhelationstandard;
	}
	public String getExhaustionstandard() {
		return exhaustionstandard;
	}
	public void setExhaustionstandard(String exhaustionstandard) {
		this.exhaustionstandard = exhaustionstandard;
	}
	public String getSporttype() {
		return sporttype;
	}
	public void setSporttype(String sporttype) {
		this.sporttype = sporttype;
	}
	public String getCompletecount() {
		return completecount;
	}
	public void setCompletecount(String completecount) {
		this.completecount = completecount;
	}
	public String getSpo2() {
		return spo2;
	}
	public void setSpo2(String spo2) {
		this.spo2 = spo2;
	}
}
