/*
 * Holds a snapshot of a band's state: connection flag, battery level, heart rate, sport data and a
 * time string.
 */
package com.solrora.mode;

public class BleBandModel extends BaseModel {
	/** 是否连接成功  */
	private boolean isConnect;
	/** 剩余电量 */
	private int powerpersent;
	/** 运动数据 */
	private BleSportData bleSportData;
	/** 心率 */
	private int heartRate;

	/**
	 * No format is applied; the string is stored exactly as set.
	 */
	private String time;
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public boolean isConnect() {
		return isConnect;
	}
	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}
	public int getPowerpersent() {
		return powerpersent;
	}
	public void setPowerpersent(int powerpersent) {
		this.powerpersent = powerpersent;
	}
	public int getHeartRate() {
		return heartRate;
	}
	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}
	/**
	 * Null until set, so callers must check before reading sport values.
	 */
	public BleSportData getBleSportData() {
		return bleSportData;
	}
	public void setBleSportData(BleSportData bleSportData) {
		this.bleSportData = bleSportData;
	}
}
