/*
 * Holds one sleep summary entry of eight fields, filled through setters or the eight-argument
 * constructor and read back through getters. deepDuration and lightDuration are stored separately
 * and nothing sums or checks them. Its fields are only String and int, so Java serialization can
 * store it whole.
 */
package com.dramerel.aceband.ble.database.entity;

import java.io.Serializable;

public class StatisSleepRecord implements Serializable {
    private String id;
    private String devid;
    private int date;
    private int deepDuration;
    private int lightDuration;
    private int isSync;
    private String uid;
    /**
     * baseHeartrate is declared last and is also the last constructor argument. With the shorter
     * constructors it starts at 0.
     */
    private int baseHeartrate;

    public StatisSleepRecord() {

    }

    public StatisSleepRecord(String id) {
        this.id = id;
    }


    /**
     * Arguments are assigned in the order id, devid, date, deepDuration, lightDuration, isSync,
     * uid, baseHeartrate. deepDuration and lightDuration are adjacent ints, so passing them in the
     * wrong order compiles and swaps the two.
     */
    public StatisSleepRecord(String id, String devid, int date, int deepDuration,
            int lightDuration, int isSync, String uid, int baseHeartrate) {
        this.id = id;
        this.devid = devid;
        this.date = date;
        this.deepDuration = deepDuration;
        this.lightDuration = lightDuration;
        this.isSync = isSync;
        this.uid = uid;
        this.baseHeartrate = baseHeartrate;
    }

    public int getBaseHeartrate() {
        return baseHeartrate;
    }

    public int getDate() {
        return date;
    }

    public int getDeepDuration() {
        return deepDuration;
    }

    public String getDevid() {
        return devid;
    }

    public String getId() {
        return id;
    }

    public int getIsSync() {
        return isSync;
    }

    public int getLightDuration() {
        return lightDuration;
    }

    public String getUid() {
        return uid;
    }

    public void setBaseHeartrate(int baseHeartrate) {
        this.baseHeartrate = baseHeartrate;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setDeepDuration(int deepDuration) {
        this.deepDuration = deepDuration;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public void setLightDuration(int lightDuration) {
        this.lightDuration = lightDuration;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
