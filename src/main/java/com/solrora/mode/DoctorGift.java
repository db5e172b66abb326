/*
 * Describes one gift tag by value, image, name and id, together with a patient name, avatar,
 * nickname and a checked flag. Every value except the flag is a string. As a BaseModel it also
 * carries the inherited status fields.
 */
package com.solrora.mode;

public class DoctorGift extends BaseModel{
	
	/**
	 * A quantity held as text, so it must be parsed before counting or summing.
	 */
	private String giftvalue; //赠送数量
	private String giftimage; //对应标签图片
	private String giftname;  //标签名称
	private String giftid;    //标签ID
	private String patientname; //置为患者电子病历时 的 病历
	private String patienthead;  //用户头像
	private String nickname ;
	/**
	 * Defaults to false; it is read through ischecked(), not a bean-style isIschecked(), so
	 * bean-based tools do not see it as a property.
	 */
	private boolean ischecked;//点击某个item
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
