/*
 * Serializable five-field record that SixDetectionDao builds from table rows through the full
 * constructor and the setters, and writes back through the getters.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to table SIX_DETECTION.
 */
public class SixDetection implements Serializable {

    /**
     * The id is a primitive long, so it starts at 0 and the DAO always binds it. It must be set
     * before insert for a row to get a distinct key.
     */
    private long id;
    private String datetime;
    private String year;
    private int steps;
    private String meters;

    public SixDetection() {
    }

    public SixDetection(long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order SixDetectionDao reads: id, datetime, year, steps,
     * meters.
     */
    public SixDetection(long id, String datetime, String year, int steps, String meters) {
        this.id = id;
        this.datetime = datetime;
        this.year = year;
        this.steps = steps;
        this.meters = meters;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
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

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public String getMeters() {
        return meters;
    }

    public void setMeters(String meters) {
        this.meters = meters;
    }
}
