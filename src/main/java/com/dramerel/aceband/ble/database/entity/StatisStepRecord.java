/*
 * Holds one step summary entry of seven fields, filled through setters or the seven-argument
 * constructor and read back through getters. Nothing links step to duration or derives one from
 * the other. Its fields are only String and int, so Java serialization can store it whole.
 */
package com.dramerel.aceband.ble.database.entity;

import java.io.Serializable;

public class StatisStepRecord implements Serializable {

    private String id;
    private String devid;
    private int date;
    private int step;
    private int duration;
    private int isSync;
    private String uid;

    public StatisStepRecord() {

    }

    public StatisStepRecord(String id) {
        this.id = id;
    }

    /**
     * Arguments are assigned in the order id, devid, date, step, duration, isSync, uid. The four
     * ints share a type, so a swapped pair compiles and stores the wrong values.
     */
    public StatisStepRecord(String id, String devid, int date, int step,
            int duration, int isSync, String uid) {
        this.id = id;
        this.devid = devid;
        this.date = date;
        this.step = step;
        this.duration = duration;
        this.isSync = isSync;
        this.uid = uid;
    }

    public int getDate() {
        return date;
    }

    public String getDevid() {
        return devid;
    }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public int getIsSync() {
        return isSync;
    }

    public int getStep() {
        return step;
    }

    public String getUid() {
        return uid;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
