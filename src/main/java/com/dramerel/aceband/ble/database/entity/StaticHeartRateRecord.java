/*
 * Holds one entry of five fields, an id, date, sheart, isSync and uid, filled through setters or
 * the five-argument constructor. It implements Serializable and has only String and int fields, so
 * Java serialization can store it whole.
 */
package com.dramerel.aceband.ble.database.entity;

import java.io.Serializable;

public class StaticHeartRateRecord implements Serializable {
    private String id;
    private int date;
    private int sheart;
    private int isSync;
    private String uid;

    public StaticHeartRateRecord() {

    }

    public StaticHeartRateRecord(String id) {
        this.id = id;
    }


    /**
     * Arguments are assigned in the order id, date, sheart, isSync, uid. The three middle ints
     * share a type, so swapping them compiles without error.
     */
    public StaticHeartRateRecord(String id, int date, int sheart, int isSync,
            String uid) {
        this.id = id;
        this.date = date;
        this.sheart = sheart;
        this.isSync = isSync;
        this.uid = uid;
    }

    public int getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public int getIsSync() {
        return isSync;
    }

    public int getSheart() {
        return sheart;
    }

    public String getUid() {
        return uid;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public void setSheart(int sheart) {
        this.sheart = sheart;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
