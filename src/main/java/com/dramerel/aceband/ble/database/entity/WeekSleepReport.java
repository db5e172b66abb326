/*
 * Holds two ints, avgDuration and dateCount, both starting at 0. The average is stored as given
 * rather than computed from the count.
 */
package com.dramerel.aceband.ble.database.entity;

public class WeekSleepReport {

    private int avgDuration;
    private int dateCount;

    public int getAvgDuration() {
        return avgDuration;
    }

    public int getDateCount() {
        return dateCount;
    }

    public void setAvgDuration(int avgDuration) {
        this.avgDuration = avgDuration;
    }

    public void setDateCount(int dateCount) {
        this.dateCount = dateCount;
    }
}
