/*
 * Bundles one DaySleepInfo with an untyped list of sleep records. The fields are public and are
 * also exposed through plain getters and setters, so both access paths read and write the same
 * state.
 */
package com.dramerel.aceband.ble.bean;

import com.dramerel.aceband.ble.database.entity.DaySleepInfo;

import java.util.List;

public class QueryDaySleepInfoRecord {
    public DaySleepInfo daySleepInfo;
    public List sleepRecords;

    public DaySleepInfo getDaySleepInfo() {
        return daySleepInfo;
    }

    public void setDaySleepInfo(DaySleepInfo daySleepInfo) {
        this.daySleepInfo = daySleepInfo;
    }

    public List getSleepRecords() {
        return sleepRecords;
    }

    public void setSleepRecords(List sleepRecords) {
        this.sleepRecords = sleepRecords;
    }
}
