/*
 * Holds one entry as ten plain fields filled through setters, and is Serializable so an entry can
 * be passed on whole. No setter checks or converts its value.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * A doctor of the find-doctor list.
 */
public class DoctorData implements Serializable {

    /**
     * Kept as an int with no range checked here; an object built without setting it holds 0.
     */
    private int connectstate;
    private String department;
    private String doctorName;
    /**
     * Held as a String rather than a number.
     */
    private String doctoruserid;
    private String faceImageurl;
    /**
     * Like connectstate, a plain int that is 0 until set.
     */
    private int freecertificatestatus;
    private String position;
    /**
     * Kept as text, so the value is returned exactly as it was set and no numeric parsing happens
     * in this class.
     */
    private String price;
    private String sex;
    private String unit;

    public void setConnectstate(int connectstate) {
        this.connectstate = connectstate;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctoruserid() {
        return doctoruserid;
    }

    public void setDoctoruserid(String doctoruserid) {
        this.doctoruserid = doctoruserid;
    }

    public String getFaceImageurl() {
        return faceImageurl;
    }

    public void setFaceImageurl(String faceImageurl) {
        this.faceImageurl = faceImageurl;
    }

    public void setFreecertificatestatus(int freecertificatestatus) {
        this.freecertificatestatus = freecertificatestatus;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
