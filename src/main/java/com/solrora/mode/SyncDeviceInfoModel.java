/*
 * Holds two int counts and a time string on top of BaseModel and declares Serializable itself. The
 * counts default to 0, and time is text, so callers parse it before comparing or computing with
 * it.
 */
package com.solrora.mode;

import java.io.Serializable;

public class SyncDeviceInfoModel extends BaseModel implements Serializable{

	private int surpluscount;
	private int monthusecount;
	private String time;
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getSurpluscount() {
		return surpluscount;
	}
	public void setSurpluscount(int surpluscount) {
		this.surpluscount = surpluscount;
	}
	public int getMonthusecount() {
		return monthusecount;
	}
	public void setMonthusecount(int monthusecount) {
		this.monthusecount = monthusecount;
	}
}
