/*
 * Serializable value object for one doctor linked to the user, holding identity, display and
 * status fields with no behaviour beyond accessors.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * A doctor the user is connected with.
 */
public class MyDoctor implements Serializable {

    /**
     * A primitive int, so a doctor whose state was never set reads as 0. The values it takes are
     * decided by the code that sets it.
     */
    private int connectstate;
    private String department;
    private String doctorname;
    private String doctoruserid;
    private String expert;
    /**
     * Stored exactly as given; nothing here checks or rewrites the URL.
     */
    private String faceImageurl;
    /**
     * A primitive int like connectstate, so it reads as 0 until set.
     */
    private int haveadvice;
    private String position;
    private String unit;

    public int getConnectstate() {
        return connectstate;
    }

    public void setConnectstate(int connectstate) {
        this.connectstate = connectstate;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public String getDoctoruserid() {
        return doctoruserid;
    }

    public void setDoctoruserid(String doctoruserid) {
        this.doctoruserid = doctoruserid;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getFaceImageurl() {
        return faceImageurl;
    }

    public void setFaceImageurl(String faceImageurl) {
        this.faceImageurl = faceImageurl;
    }

    public void setHaveadvice(int haveadvice) {
        this.haveadvice = haveadvice;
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
}
