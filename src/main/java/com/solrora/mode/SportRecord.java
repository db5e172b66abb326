/*
 * Serializable holder for one sport record: name, type, length, time and subcode as Strings plus
 * an int sappraise, all private behind getters and setters. Because it is Serializable, any field
 * added later must itself be serializable.
 */
package com.solrora.mode;

import java.io.Serializable;

public class SportRecord implements Serializable{
	private String sportname;
	private String sporttype;
	/**
	 * Length and time are both kept as text, so sorting or arithmetic on them needs parsing first.
	 */
	private String recordlength;
	private String recordtime;
	private String sportsubcode;
	private int sappraise;
	
	public String getSportname() {
		return sportname;
	}
	public void setSportname(String sportname) {
		this.sportname = sportname;
	}
	public String getSporttype() {
		return sporttype;
	}
	public void setSporttype(String sporttype) {
		this.sporttype = sporttype;
	}
	public String getRecordlength() {
		return recordlength;
	}
	public void setRecordlength(String recordlength) {
		this.recordlength = recordlength;
	}
	public String getRecordtime() {
		return recordtime;
	}
	public void setRecordtime(String recordtime) {
		this.recordtime = recordtime;
	}
	public String getSportsubcode() {
		return sportsubcode;
	}
	public void setSportsubcode(String sportsubcode) {
		this.sportsubcode = sportsubcode;
	}
	public int getSappraise() {
		return sappraise;
	}
	public void setSappraise(int sappraise) {
		this.sappraise = sappraise;
	}
	
	
}
