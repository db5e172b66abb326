/*
 * Serializable record of one detection result, with nine fields and an empty, a key-only and a
 * full constructor. RecordDetectionDao builds instances through the full constructor and the
 * setters when it reads rows. It reads them back through the getters when binding a statement.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to table RECORD_DETECTION.
 */
public class RecordDetection implements Serializable {

    /**
     * The id is a boxed Long so it can be null before the row is inserted. In that case
     * RecordDetectionDao binds nothing for it and then writes the assigned row id back through
     * setId.
     */
    private Long id;
    private String datetime;
    private String year;
    /**
     * score and checktype are primitive ints, matching the NOT NULL INTEGER columns the DAO
     * creates. They default to 0 and are always written.
     */
    private int score;
    private String resulttitle;
    private String resultdesc;
    private String usercode;
    private int checktype;
    private String userId;

    public RecordDetection() {
    }

    public RecordDetection(Long id) {
        this.id = id;
    }

    /**
     * The parameter order must match the column order RecordDetectionDao reads. Five of the
     * parameters are Strings, so a swap compiles but stores data in the wrong field.
     */
    public RecordDetection(Long id, String datetime, String year, int score, String resulttitle, String resultdesc, String usercode, int checktype, String userId) {
        this.id = id;
        this.datetime = datetime;
        this.year = year;
        this.score = score;
        this.resulttitle = resulttitle;
        this.resultdesc = resultdesc;
        this.usercode = usercode;
        this.checktype = checktype;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getResulttitle() {
        return resulttitle;
    }

    public void setResulttitle(String resulttitle) {
        this.resulttitle = resulttitle;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    public void setResultdesc(String resultdesc) {
        this.resultdesc = resultdesc;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public int getChecktype() {
        return checktype;
    }

    public void setChecktype(int checktype) {
        this.checktype = checktype;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
