/*
 * Holds one step entry covering a span from start_ts to end_ts, filled through setters or the
 * eight-argument constructor. No method checks that end_ts is not below start_ts or relates step
 * to the span, so callers must keep those values consistent. Its fields are only String and int,
 * so Java serialization can store it whole.
 */
package com.dramerel.aceband.ble.database.entity;

import java.io.Serializable;

public class StepRecord implements Serializable {
    private String id;
    private String devid;
    private int date;
    private int start_ts;
    private int end_ts;
    private int step;
    private int isSync;
    private String uid;

    public StepRecord() {

    }

    public StepRecord(String id) {
        this.id = id;
    }

    /**
     * Arguments are assigned in the order id, devid, date, start_ts, end_ts, step, isSync, uid.
     * Since start_ts and end_ts are adjacent ints, passing them reversed compiles and yields an
     * inverted span.
     */
    public StepRecord(String id, String devid, int date, int start_ts,
                      int end_ts, int step, int isSync, String uid) {
        this.id = id;
        this.devid = devid;
        this.date = date;
        this.start_ts = start_ts;
        this.end_ts = end_ts;
        this.step = step;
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

    public int getStart_ts() {
        return start_ts;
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

    public void setEnd_ts(int end_ts) {
        this.end_ts = end_ts;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public void setStart_ts(int start_ts) {
        this.start_ts = start_ts;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
