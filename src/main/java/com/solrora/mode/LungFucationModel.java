/*
 * Holds the latest lung-function test: measured FEV1, FVC and PEF, their percentages, a ratio and
 * the test time, all as strings behind getters and setters. havedata is the only boolean. When it
 * is false the other fields may still be null, so check it before formatting them.
 */
package com.solrora.mode;

/**
 * 显示最新肺功能
 *
 */
public class LungFucationModel  extends BaseModel{
	private boolean havedata;
	private String measuredfev1;
	private String measuredpef;
	private String fev1percent;
	/**
	 * The pattern is zero-padded and runs from year to second, so two such strings sort in time
	 * order when compared as text.
	 */
	private String testtime;//检测时间 yyyy-MM-dd HH:mm:ss
	private String measuredfvc;//	FVC(L)	T0_FVC
	private String pefpercent;
	private String fvcpercent;
	/**
	 * The ratio is text; parse it before comparing, because "9.5" is greater than "10.2" as a
	 * string.
	 */
	private String ratio;
	public String getTesttime() {
		return testtime;
	}
	public void setTesttime(String testtime) {
		this.testtime = testtime;
	}
	public boolean isHavedata() {
		return havedata;
	}
	public void setHavedata(boolean havedata) {
		this.havedata = havedata;
	}
	public String getFev1percent() {
		return fev1percent;
	}
	public void setFev1percent(String fev1percent) {
		this.fev1percent = fev1percent;
	}
	public String getMeasuredpef() {
		return measuredpef;
	}
	public void setMeasuredpef(String measuredpef) {
		this.measuredpef = measuredpef;
	}
	public String getMeasuredfev1() {
		return measuredfev1;
	}
	public void setMeasuredfev1(String measuredfev1) {
		this.measuredfev1 = measuredfev1;
	}
	public String getMeasuredfvc() {
		return measuredfvc;
	}
	public void setMeasuredfvc(String measuredfvc) {
		this.measuredfvc = measuredfvc;
	}
	public String getPefpercent() {
		return pefpercent;
	}
	public void setPefpercent(String pefpercent) {
		this.pefpercent = pefpercent;
	}
	public String getFvcpercent() {
		return fvcpercent;
	}
	public void setFvcpercent(String fvcpercent) {
		this.fvcpercent = fvcpercent;
	}
	public String getRatio() {
		return ratio;
	}
	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	
}
