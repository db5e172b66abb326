package com.solrora.mode;

/**
 * Holds nineteen private sport values on top of BaseModel, each exposed through a plain getter and
 * setter with no checks or conversions. Counts, times and flags are ints defaulting to 0, while
 * anhelation, exintensity, tips and spo2 are kept as text, so callers must parse those before
 * numeric use. No field is derived from another, so values such as complatetimes and othercomplate
 * stay consistent only if the caller sets them together.
 */
public class SportModel extends BaseModel{
	
	private String anhelation;
	private String bannerimageurl;
	private String bptip;
	private int bxlf;
	private int complatetimes;
	private int duration;
	private String exintensity;
	/**
	 * An int rather than a boolean, so callers test its numeric value; it reads 0 until setEnable
	 * is called.
	 */
	private int enable;
	private int effectSportTime;
	private int othercomplate;
	/**
	 * otherusers and otherusersImages are each one String, not a collection, so any several
	 * entries must share that single text value.
	 */
	private String otherusers;
	private String otherusersImages;
	private String sportname;
	private int slowdown;
	private int surplustime;
	private String tips;
	private int warmup;
	/**
	 * Text here, matching the String spo2 in SportCommpletModel, so values can pass between the
	 * two without conversion.
	 */
	private String spo2;
	/**
	 * An int, while SportReportModel keeps its average heart rate as a long, so copying from there
	 * needs a narrowing cast.
	 */
	private int averageHeart;
	public int getAverageHeart() {
		return averageHeart;
	}
	public void setAverageHeart(int averageHeart) {
		this.averageHeart = averageHeart;
	}
	public int getEffectSportTime() {
		return effectSportTime;
	}
	public void setEffectSportTime(int effectSportTime) {
		this.effectSportTime = effectSportTime;
	}
	public String getBptip() {
		return bptip;
	}
	public void setBptip(String bptip) {
		this.bptip = bptip;
	}
	public String getBannerimageurl() {
		return bannerimageurl;
	}
	public void setBannerimageurl(String bannerimageurl) {
		this.bannerimageurl = bannerimageurl;
	}
	public int getBxlf() {
		return bxlf;
	}
	public void setBxlf(int bxlf) {
		this.bxlf = bxlf;
	}
	public int getSurplustime() {
		return surplustime;
	}
	public void setSurplustime(int surplustime) {
		this.surplustime = surplustime;
	}
	public String getOtherusersImages() {
		return otherusersImages;
	}
	public void setOtherusersImages(String otherusersImages) {
		this.otherusersImages = otherusersImages;
	}
	public int getSlowdown() {
		return slowdown;
	}
	public void setSlowdown(int slowdown) {
		this.slowdown = slowdown;
	}
	public int getEnable() {
		return enable;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public String getAnhelation() {
		return anhelation;
	}
	public void setAnhelation(String anhelation) {
		this.anhelation = anhelation;
	}
	
	public int getComplatetimes() {
		return complatetimes;
	}
	public void setComplatetimes(int complatetimes) {
		this.complatetimes = complatetimes;
	}
	public String getSportname() {
		return sportname;
	}
	public void setSportname(String sportname) {
		this.sportname = sportname;
	}
	public int getWarmup() {
		return warmup;
	}
	public void setWarmup(int warmup) {
		this.warmup = warmup;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public String getExintensity() {
		return exintensity;
	}
	public void setExintensity(String exintensity) {
		this.exintensity = exintensity;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public String getSpo2() {
		return spo2;
	}
	public void setSpo2(String spo2) {
		this.spo2 = spo2;
	}
	public int getOthercomplate() {
		return othercomplate;
	}
	public void setOthercomplate(int othercomplate) {
		this.othercomplate = othercomplate;
	}
	public String getOtherusers() {
		return otherusers;
	}
	public void setOtherusers(String otherusers) {
		this.otherusers = otherusers;
	}	
}
