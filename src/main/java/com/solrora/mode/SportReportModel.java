/*
 * Holds report values on top of BaseModel: anhelation and exhaustion with their standards as
 * Strings, an int duration beside a long realDuration, a heart-rate enable time as text, an int
 * bxlf and a long average heart rate. All are private and set through plain setters without
 * checks.
 */
package com.solrora.mode;

public class SportReportModel extends BaseModel {
	private String anhelationstandard;
	private String exhaustionstandard;
	private String anhelation;
	private String exhaustion;
	/**
	 * duration is an int and realDuration a long, so moving a value from the second to the first
	 * needs an explicit cast that can truncate.
	 */
	private int duration;
	private long realDuration;
	/**
	 * A String rather than a number, so it must be parsed before any comparison with the duration
	 * fields.
	 */
	private String heartRateEnableTime;
	private int bxlf;
	/**
	 * A long, while SportModel stores averageHeart as an int, so copying this value there needs a
	 * narrowing cast.
	 */
	private long averageHeartRate;
	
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
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public long getRealDuration() {
		return realDuration;
	}
	public void setRealDuration(long realDuration) {
		this.realDuration = realDuration;
	}
	public String getHeartRateEnableTime() {
		return heartRateEnableTime;
	}
	public void setHeartRateEnableTime(String heartRateEnableTime) {
		this.heartRateEnableTime = heartRateEnableTime;
	}
	public int getBxlf() {
		return bxlf;
	}
	public void setBxlf(int bxlf) {
		this.bxlf = bxlf;
	}
	public long getAverageHeartRate() {
		return averageHeartRate;
	}
	public void setAverageHeartRate(long averageHeartRate) {
		this.averageHeartRate = averageHeartRate;
	}
	

}
