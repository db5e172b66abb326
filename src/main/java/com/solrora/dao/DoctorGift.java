/*
 * Bean extending BaseModel that holds gift fields, patient fields and a nickname as Strings, plus
 * a selection flag. Each field is read and written directly through its getter and setter.
 */
package com.solrora.dao;

import com.solrora.mode.BaseModel;

public class DoctorGift  extends BaseModel{
	private String giftname;
	private String giftvalue;
	private String giftimage;
	private String patientname;
	private String patienthead;
	private String nickname;
	/**
	 * giftid and giftvalue are Strings, stored as given with no numeric parsing.
	 */
	private String giftid;
	/**
	 * Starts false and changes only through setIschecked.
	 */
	private boolean ischecked;
	
	public String getGiftid() {
		return giftid;
	}
	public void setGiftid(String giftid) {
		this.giftid = giftid;
	}
	public String getGiftname() {
		return giftname;
	}
	public void setGiftname(String giftname) {
		this.giftname = giftname;
	}
	public String getGiftvalue() {
		return giftvalue;
	}
	public void setGiftvalue(String giftvalue) {
		this.giftvalue = giftvalue;
	}
	public String getGiftimage() {
		return giftimage;
	}
	public void setGiftimage(String giftimage) {
		this.giftimage = giftimage;
	}
	public String getPatientname() {
		return patientname;
	}
	public void setPatientname(String patientname) {
		this.patientname = patientname;
	}
	public String getPatienthead() {
		return patienthead;
	}
	public void setPatienthead(String patienthead) {
		this.patienthead = patienthead;
	}
	public boolean ischecked() {
		return ischecked;
	}
	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	
	
	
}
