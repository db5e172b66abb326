/*
 * Describes one online consultation and its doctor, mostly as String fields behind getters and
 * setters. Boolean helpers read coded strings. For onlineaskreply, isNotReply matches 0, isReply
 * 1, isDoctorEnd 2 and isRefund 3. isOpen, isShow and isAppraise count only the exact string 1 as
 * true. authentication is an int, and only the value 2 makes isVerify true.
 */
package com.solrora.mode;

public class SearchOnlineConsultModel extends BaseModel {

	private long onlineaskid;

	private String doctorid;

	// 在线问诊剩余时间
	private String surplustime;

	// 在线问诊状态
	private String onlineaskreply;

	// 专家姓名
	private String doctorname;
	// 专家性别
	private String doctorsex;
	// 专家头像
	private String doctorimageurl;
	// 专家职称
	private String doctorposition;
	// 类别
	private String appraisetype;
	/** 收费单价 */
	private String chargePrice;
	/** 是否开诊 1：开诊 */
	private String isopen;
	// 是否展示 1：展示
	private String show;
	// 2：认证
	private int authentication;
	// 1：已评价
	private String onlineaskappraise;

	public String getOnlineaskappraise() {
		return onlineaskappraise;
	}

	public void setOnlineaskappraise(String onlineaskappraise) {
		this.onlineaskappraise = onlineaskappraise;
	}

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	/**
	 * Any other value, including the default 0, gives false.
	 */
	public boolean isVerify() {
		return this.authentication == 2;
	}

	public String getDoctorid() {
		return doctorid;
	}

	public void setDoctorid(String doctorid) {
		this.doctorid = doctorid;
	}

	public long getOnlineaskid() {
		return onlineaskid;
	}

	public void setOnlineaskid(long onlineaskid) {
		this.onlineaskid = onlineaskid;
	}

	public String getSurplustime() {
		return surplustime;
	}

	public void setSurplustime(String surplustime) {
		this.surplustime = surplustime;
	}

	public String getOnlineaskreply() {
		return onlineaskreply;
	}

	public void setOnlineaskreply(String onlineaskreply) {
		this.onlineaskreply = onlineaskreply;
	}

	public String getDoctorname() {
		return doctorname;
	}

	public void setDoctorname(String doctorname) {
		this.doctorname = doctorname;
	}

	public String getDoctorsex() {
		return doctorsex;
	}

	public void setDoctorsex(String doctorsex) {
		this.doctorsex = doctorsex;
	}

	public String getDoctorimageurl() {
		return doctorimageurl;
	}

	public void setDoctorimageurl(String doctorimageurl) {
		this.doctorimageurl = doctorimageurl;
	}

	public String getDoctorposition() {
		return doctorposition;
	}

	public void setDoctorposition(String doctorposition) {
		this.doctorposition = doctorposition;
	}

	public String getAppraisetype() {
		return appraisetype;
	}

	public void setAppraisetype(String appraisetype) {
		this.appraisetype = appraisetype;
	}

	/**
	 * The price is kept as a raw string; nothing here parses it or checks that it is a number.
	 */
	public String getChargePrice() {
		return chargePrice;
	}

	public void setChargePrice(String chargePrice) {
		this.chargePrice = chargePrice;
	}

	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}

	public boolean isOpen() {
		// Calling equals on the literal means a null isopen gives false instead of throwing.
		return "1".equals(isopen);
	}

	public String getShow() {
		return show;
	}
	
	
	public boolean isShow(){
		return "1".equals(show);
	}

	public void setShow(String show) {
		this.show = show;
	}
	
	/**
	 * 是否已经退款
	 * */
	public boolean isRefund(){
		return "3".equals(onlineaskreply);
	}
	
	
	/**
	 * 医生是否已经结束问诊
	 * */
	public boolean isDoctorEnd(){
		return "2".equals(onlineaskreply);
	}
	
	/**
	 * Each reply check compares the same field to a different literal, so at most one of
	 * isNotReply, isReply, isDoctorEnd and isRefund is true. A null or any other value makes all
	 * four false.
	 */
	public boolean isReply(){
		return "1".equals(onlineaskreply);
	}
	
	public boolean isNotReply(){
		return "0".equals(onlineaskreply);
	}
	
	
	/**
	 * Reads the same field that getOnlineaskappraise returns; any value other than 1, null
	 * included, gives false.
	 */
	public boolean isAppraise(){
		return "1".equals(onlineaskappraise);
	}

}
