/*
 * Serializable holder of a medicine code, a name and an int count, with no logic beyond its
 * accessors.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * A medicine used during an attack, with how many times it was taken.
 */
public class RecordMedicine implements Serializable {

    /**
     * The id is a primitive long and the count is an int, so both default to 0 until set.
     */
    private long id;
    private String medicinecode;
    private String medicinename;
    private int time;

    public void setId(long id) {
        this.id = id;
    }

    public String getMedicinecode() {
        return medicinecode;
    }

    public void setMedicinecode(String medicinecode) {
        this.medicinecode = medicinecode;
    }

    public String getMedicinename() {
        return medicinename;
    }

    public void setMedicinename(String medicinename) {
        this.medicinename = medicinename;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
