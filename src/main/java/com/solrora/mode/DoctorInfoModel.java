/*
 * Holds one doctor's profile for display: identity, workplace, follow state and several counters,
 * plus that doctor's evaluations, opened services and gifts. Scalar fields sit behind getters and
 * setters. The three lists are public and start empty, so a reader can loop over them without a
 * null check unless a caller assigns null.
 */
package com.solrora.mode;

import com.solrora.dao.DoctorEvaluate;

import java.util.ArrayList;
import java.util.List;

public class DoctorInfoModel extends BaseModel{
	/**
	 * Answered-question count, kept as text like every other counter in this class, so it must be
	 * parsed before any arithmetic.
	 */
	private String askAnswerNum;
	private String faceImageurl;
	private String doctoruserid;//	医生用户ID
	private String doctorname;//	医生用户姓名
	private String position;//	职位
	private String unit;//	所在单位
	private String department;//	科室
	private String sex;//	医生性别 1男 0女
	/**
	 * The only int flag in the class; sex and connectstate hold their codes as strings, so compare
	 * those with equals on "0" or "1" instead.
	 */
	private int attention;//	关注状态 0未关注 1关注
	private String introduce;//	专家介绍
	private String attentionnum;//	关注数
	private String servicenum;//	被咨询服务总数
	private String giftnum;//	被赠送礼物总数
	private String evaluatenum;//	评价次数
	private String connectstate;//	连接状态 0离线 1在线
	private String freecertificatestatus;//	专家组内完成专家出诊验证的个数
	public List<DoctorEvaluate> evaluates = new ArrayList<DoctorEvaluate>();
	public List<DoctorOpenedService> services =  new ArrayList<DoctorOpenedService>();
	/**
	 * The type is written out in full because the simple name DoctorGift inside this package
	 * resolves to a separate same-package class, the one GiftContentModel uses; this list holds
	 * the dao type instead.
	 */
	public List<com.solrora.dao.DoctorGift> gifts =  new ArrayList<com.solrora.dao.DoctorGift>();
	public String getAskAnswerNum() {
		return askAnswerNum;
	}
	public void setAskAnswerNum(String askAnswerNum) {
		this.askAnswerNum = askAnswerNum;
	}
	public String getFaceImageurl() {
		return faceImageurl;
	}
	public void setFaceImageurl(String faceImageurl) {
		this.faceImageurl = faceImageurl;
	}
	public String getDoctoruserid() {
		return doctoruserid;
	}
	public void setDoctoruserid(String doctoruserid) {
		this.doctoruserid = doctoruserid;
	}
	public String getDoctorname() {
		return doctorname;
	}
	public void setDoctorname(String doctorname) {
		this.doctorname = doctorname;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public int getAttention() {
		return attention;
	}
	public void setAttention(int attention) {
		this.attention = attention;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getAttentionnum() {
		return attentionnum;
	}
	public void setAttentionnum(String attentionnum) {
		this.attentionnum = attentionnum;
	}
	public String getServicenum() {
		return servicenum;
	}
	public void setServicenum(String servicenum) {
		this.servicenum = servicenum;
	}
	public String getGiftnum() {
		return giftnum;
	}
	public void setGiftnum(String giftnum) {
		this.giftnum = giftnum;
	}
	public String getEvaluatenum() {
		return evaluatenum;
	}
	public void setEvaluatenum(String evaluatenum) {
		this.evaluatenum = evaluatenum;
	}
	public String getConnectstate() {
		return connectstate;
	}
	public void setConnectstate(String connectstate) {
		this.connectstate = connectstate;
	}
	public String getFreecertificatestatus() {
		return freecertificatestatus;
	}
	public void setFreecertificatestatus(String freecertificatestatus) {
		this.freecertificatestatus = freecertificatestatus;
	}
	
	
}
