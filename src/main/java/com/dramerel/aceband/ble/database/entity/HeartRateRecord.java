/*
 * Holds one heart rate entry as plain fields, filled either one at a time through setters or all
 * at once through the eight-argument constructor. Because it implements Serializable and its
 * fields are only String and int, Java serialization can write it out and read it back whole.
 */
package com.dramerel.aceband.ble.database.entity;

import java.io.Serializable;

public class HeartRateRecord implements Serializable {

    /**
     * With the no-argument constructor the String fields start as null and the int fields as 0,
     * while the one-argument constructor sets only id.
     */
    private String id;

    private String devid;

    private int date;

    private int ts;

    private int heart;

    private int isSync;

    private String uid;

    private int stamps;

    public HeartRateRecord() {
    }

    public HeartRateRecord(String id) {
        this.id = id;
    }

    /**
     * Arguments are assigned in the order id, devid, date, ts, heart, isSync, uid, stamps. Five of
     * them are ints, so swapping two of those still compiles and silently stores values in the
     * wrong fields.
     */
    public HeartRateRecord(String id, String devid, int date, int ts, int heart,
            int isSync, String uid, int stamps) {
        this.id = id;
        this.devid = devid;
        this.date = date;
        this.ts = ts;
        this.heart = heart;
        this.isSync = isSync;
        this.uid = uid;
        this.stamps = stamps;
    }

    public int getDate() {
        return date;
    }

    public String getDevid() {
        return devid;
    }

    public int getHeart() {
        return heart;
    }

    public String getId() {
        return id;
    }

    public int getIsSync() {
        return isSync;
    }

    public int getStamps() {
        return stamps;
    }

    public int getTs() {
        return ts;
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

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public void setStamps(int stamps) {
        this.stamps = stamps;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
