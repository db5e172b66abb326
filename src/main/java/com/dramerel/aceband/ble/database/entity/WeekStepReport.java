/*
 * Holds a step total, a day count and two double averages, all set and read through plain
 * accessors. Nothing here divides totals by dateCount, so any average is worked out before it is
 * set.
 */
package com.dramerel.aceband.ble.database.entity;

public class WeekStepReport {

    private int totalSteps;
    /**
     * The two averages are doubles while totalSteps and dateCount are ints, so fractional averages
     * are kept without rounding.
     */
    private double avgDistance;
    private double avgKcal;
    private int dateCount;

    public double getAvgDistance() {
        return avgDistance;
    }

    public double getAvgKcal() {
        return avgKcal;
    }

    public int getDateCount() {
        return dateCount;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setAvgDistance(double avgDistance) {
        this.avgDistance = avgDistance;
    }

    public void setAvgKcal(double avgKcal) {
        this.avgKcal = avgKcal;
    }

    public void setDateCount(int dateCount) {
        this.dateCount = dateCount;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }
}
