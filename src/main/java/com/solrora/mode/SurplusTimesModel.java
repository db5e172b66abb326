/*
 * Holds a long surplussecond, an int surplusnumber and three String fields on top of BaseModel,
 * each behind a plain getter and setter with no checks.
 */
package com.solrora.mode;

public class SurplusTimesModel extends BaseModel{
	private String freestatus;
	private String freevalue;
	/**
	 * Kept as a String, so callers compare its text rather than test a boolean.
	 */
	private String isopen;
	private long surplussecond;
	private int surplusnumber;
	
	public long getSurplussecond() {
		return surplussecond;
	}
	public void setSurplussecond(long surplussecond) {
		this.surplussecond = surplussecond;
	}
	public int getSurplusnumber() {
		return surplusnumber;
	}
	public void setSurplusnumber(int surplusnumber) {
		this.surplusnumber = surplusnumber;
	}
	public String getFreestatus() {
		return freestatus;
	}
	public void setFreestatus(String freestatus) {
		this.freestatus = freestatus;
	}
	public String getFreevalue() {
		return freevalue;
	}
	public void setFreevalue(String freevalue) {
		this.freevalue = freevalue;
	}
	public String getIsopen() {
		return isopen;
	}
	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}
}
