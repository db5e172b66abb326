/*
 * Carries one task video and the doctor's review of it as a plain serializable bean. Each of its
 * ten fields has a matching getter and setter with no checks or conversions, so whatever a caller
 * stores, null included, comes back unchanged.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * A video the user uploaded for a task, with the doctor's review.
 */
public class TaskVideo implements Serializable {

    /**
     * A primitive long, so an object whose id was never set reports 0, and that cannot be told
     * apart from a real id of 0.
     */
    private long videoid;
    private String videourl;
    private String videodes;
    private String videoname;
    private String videoimage;
    private String doctorFace;
    /**
     * Kept as text with no parsing here, so its format is whatever the code that fills it
     * supplies.
     */
    private String date;
    private String doctordes;
    private String doctorname;
    /**
     * A String rather than a boolean. Its possible values are not interpreted anywhere in this
     * class.
     */
    private String iscorrect;

    public long getVideoid() {
        return videoid;
    }

    public void setVideoid(long videoid) {
        this.videoid = videoid;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideodes() {
        return videodes;
    }

    public void setVideodes(String videodes) {
        this.videodes = videodes;
    }

    public String getVideoname() {
        return videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public String getVideoimage() {
        return videoimage;
    }

    public void setVideoimage(String videoimage) {
        this.videoimage = videoimage;
    }

    public String getDoctorFace() {
        return doctorFace;
    }

    public void setDoctorFace(String doctorFace) {
        this.doctorFace = doctorFace;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDoctordes() {
        return doctordes;
    }

    public void setDoctordes(String doctordes) {
        this.doctordes = doctordes;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public String getIscorrect() {
        return iscorrect;
    }

    public void setIscorrect(String iscorrect) {
        this.iscorrect = iscorrect;
    }
}
