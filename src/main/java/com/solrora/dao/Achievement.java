/*
 * Serializable holder for one achievement record, with six String fields and plain getters and
 * setters.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Every field is kept as a String, counts and flags included, so days and times must be parsed
 * before any arithmetic and complate is compared as text; all fields start as null.
 */
public class Achievement implements Serializable {
	private String complate;//是否完成
	private String cupiamge;//图标的连接
	private String cuptype;//成就名字
	private String days;//坚持天、
	private String kflevel;//康复气面积 ，标题
	private String times;//次数
	public String getComplate() {
		return complate;
	}
	public void setComplate(String complate) {
		this.complate = complate;
	}
	public String getCupiamge() {
		return cupiamge;
	}
	public void setCupiamge(String cupiamge) {
		this.cupiamge = cupiamge;
	}
	public String getCuptype() {
		return cuptype;
	}
	public void setCuptype(String cuptype) {
		this.cuptype = cuptype;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public String getKflevel() {
		return kflevel;
	}
	public void setKflevel(String kflevel) {
		this.kflevel = kflevel;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	
}
