/*
 * Holds one sleep entry as plain serializable fields, filled through setters or through the
 * eight-argument constructor, and printed field by field by toString. No method checks or relates
 * the values, so any ordering between start_ts and end_ts is up to the caller.
 */
package com.dramerel.aceband.ble.database.entity;

import java.io.Serializable;

public class SleepRecord implements Serializable {
    private String id;
    private String devid;
    private int date;
    private int start_ts;

    public SleepRecord() {

    }

    public SleepRecord(String id) {
        this.id = id;
    }

    /**
     * These four fields are declared after the constructors but are ordinary instance fields, so
     * their place in the class does not change their defaults of 0 or null.
     */
    private int end_ts;
    private int quality;
    private int isSync;
    private String  uid;

    /**
     * Arguments are assigned in the order id, devid, date, start_ts, end_ts, quality, isSync, uid.
     * Five are ints, so swapped int arguments compile and land in the wrong fields.
     */
    public SleepRecord(String id, String devid, int date, int start_ts,
            int end_ts, int quality, int isSync, String uid) {
        this.id = id;
        this.devid = devid;
        this.date = date;
        this.start_ts = start_ts;
        this.end_ts = end_ts;
        this.quality = quality;
        this.isSync = isSync;
        this.uid = uid;
    }

    public int getDate() {
        return date;
    }

    public String getDevid() {
        return devid;
    }

    public int getEnd_ts() {
        return end_ts;
    }

    public String getId() {
        return id;
    }

    public int getIsSync() {
        return isSync;
    }

    public int getQuality() {
        return quality;
    }

    public int getStart_ts() {
        return start_ts;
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

    public void setEnd_ts(int end_ts) {
        this.end_ts = end_ts;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setStart_ts(int start_ts) {
        this.start_ts = start_ts;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Every field is printed, with the three String fields wrapped in single quotes. String
     * concatenation turns a null devid, uid or id into the text null, so an unset field prints as
     * 'null' rather than failing.
     */
    @Override
    public String toString() {
        return "SleepRecord{" +
                "id='" + id + '\'' +
                ", devid='" + devid + '\'' +
                ", date=" + date +
                ", start_ts=" + start_ts +
                ", end_ts=" + end_ts +
                ", quality=" + quality +
                ", isSync=" + isSync +
                ", uid='" + uid + '\'' +
                '}';
    }
}
