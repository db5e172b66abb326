/*
 * Describes one monitoring device entry: its type, image, names, ids, purchase and binding state,
 * and two URLs, all held as strings. The boolean helpers compare deviceType and bindtype against
 * fixed codes by calling equals on the literal, so a null field gives false instead of throwing.
 */
package com.solrora.mode;

import java.io.Serializable;

public class MonitorEquipmentData  implements Serializable{

	/** 0:听诊器 1：糖尿 2：手环 */
	private String deviceType;//： "设备类型",
	
	private String monitorcode;//： "监测项目ID",
	private String deviceimageurl;//： "设备图片URL",
	private String devicename;//： "设备名称",
	private String devicecode;//： "设备ID",
	private String medicinecode;//：			药库交易ID
	private String medicinename;//： "药品名称",
	private String bindtype;//： "绑定类型 0:未购买 1购买未绑定 2已经绑定"
	private String bluetoothname;
	private String htmlurl;
	private String tobuyurl;
	
	/**
	 * The accessor names use a lowercase t while the field is deviceType, so JavaBeans
	 * introspection sees this property as devicetype.
	 */
	public String getDevicetype() {
		return deviceType;
	}
	public void setDevicetype(String devicetype) {
		this.deviceType = devicetype;
	}
	/** 是否听诊器 */
	public boolean isDeviceCough(){
		// When deviceType is null or any value other than "0", "1" or "2", all three type checks
		// return false, so a device can match none of them.
		return "0".equals(deviceType);
	}
	/** 是否手环 */
	public boolean isAceBand(){
		return "2".equals(deviceType);
	}
	/** 是否血糖仪 */
	public boolean isFlung(){
		return "1".equals(deviceType);
	}
	public String getMonitorcode() {
		return monitorcode;
	}
	public void setMonitorcode(String monitorcode) {
		this.monitorcode = monitorcode;
	}
	public String getDeviceimageurl() {
		return deviceimageurl;
	}
	public void setDeviceimageurl(String deviceimageurl) {
		this.deviceimageurl = deviceimageurl;
	}
	public String getDevicename() {
		return devicename;
	}
	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}
	public String getDevicecode() {
		return devicecode;
	}
	public void setDevicecode(String devicecode) {
		this.devicecode = devicecode;
	}
	public String getMedicinename() {
		return medicinename;
	}
	public void setMedicinename(String medicinename) {
		this.medicinename = medicinename;
	}
	public String getBindtype() {
		return bindtype;
	}
	public void setBindtype(String bindtype) {
		this.bindtype = bindtype;
	}
	/** 是否未购买监测设备 */
	public boolean isNotHaveMonitorMedicine(){
		// Only "0" counts as not bought. With bindtype "1", both this method and isBind return
		// false, which is the bought-but-unbound case.
		return "0".equals(bindtype);
	}
	/** 是否已经绑定 */
	public boolean isBind(){
		return "2".equals(bindtype);
	}
	public String getBluetoothname() {
		return bluetoothname;
	}
	public void setBluetoothname(String bluetoothname) {
		this.bluetoothname = bluetoothname;
	}
	public String getMedicinecode() {
		return medicinecode;
	}
	public void setMedicinecode(String medicinecode) {
		this.medicinecode = medicinecode;
	}
	public String getHtmlurl() {
		return htmlurl;
	}
	public void setHtmlurl(String htmlurl) {
		this.htmlurl = htmlurl;
	}
	public String getTobuyurl() {
		return tobuyurl;
	}
	public void setTobuyurl(String tobuyurl) {
		this.tobuyurl = tobuyurl;
	}
}
