/*
 * Serializable record of an hourly step count. SportMeasureDao builds it through the full
 * constructor and the setters, and writes it back through the getters.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to table SPORT_MEASURE.
 * Step count of one hour (stephour, 0-23) of a day (stepdate).
 */
public class SportMeasure implements Serializable {

    /**
     * Boxed so it can be null before insert. SportMeasureDao then leaves the key to SQLite and
     * stores the assigned row id with setId.
     */
    private Long id;
    private String stepdate;
    private String datetime;
    private int stephour;
    private int steps;

    public SportMeasure() {
    }

    public SportMeasure(Long id) {
        this.id = id;
    }

    /**
     * stephour and steps are both ints, so swapping them compiles but mixes up the hour and the
     * count. The order must match what SportMeasureDao reads.
     */
    public SportMeasure(Long id, String stepdate, String datetime, int stephour, int steps) {
        this.id = id;
        this.stepdate = stepdate;
        this.datetime = datetime;
        this.stephour = stephour;
        this.steps = steps;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStepdate() {
        return stepdate;
    }

    public void setStepdate(String stepdate) {
        this.stepdate = stepdate;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getStephour() {
        return stephour;
    }

    public void setStephour(int stephour) {
        this.stephour = stephour;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }
}
