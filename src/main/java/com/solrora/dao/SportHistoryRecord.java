/*
 * Serializable holder that groups a date string with a list of nested SportRecord2 entries. The
 * list stays null until setRecords is called, so readers must check it before iterating.
 */
package com.solrora.dao;

import java.io.Serializable;
import java.util.List;

/**
 * The sport records of one day.
 */
public class SportHistoryRecord implements Serializable {

    private String recorddate;
    /**
     * The list is stored as passed, not copied, so later changes the caller makes to it show
     * through getRecords.
     */
    private List<SportRecord2> records;

    public String getRecorddate() {
        return recorddate;
    }

    public void setRecorddate(String recorddate) {
        this.recorddate = recorddate;
    }

    public List<SportRecord2> getRecords() {
        return records;
    }

    public void setRecords(List<SportRecord2> records) {
        this.records = records;
    }

    /**
     * One sport record of the day.
     */
    public class SportRecord2 implements Serializable {

        /**
         * SportRecord2 is an inner, non-static class. Each instance needs an enclosing
         * SportHistoryRecord to be created, and serializing one also serializes that enclosing
         * object.
         */
        private String sportName;
        private String startTime;
        private String endTime;
        private String remark;
        /**
         * duration and calories are ints that default to 0.
         */
        private int duration;
        private int calories;

        public String getSportName() {
            return sportName;
        }

        public void setSportName(String sportName) {
            this.sportName = sportName;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getCalories() {
            return calories;
        }
    }
}
