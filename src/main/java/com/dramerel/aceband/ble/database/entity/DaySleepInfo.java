/*
 * Holds ten int sleep values, each read and written only through a matching get and set pair, with
 * no checks, conversions or derived values. There is no constructor, so every field stays 0 until
 * its setter is called, and a caller cannot tell an unset field from one set to 0.
 */
package com.dramerel.aceband.ble.database.entity;

public class DaySleepInfo {
    /**
     * The begin and end values, like the enter and wake pairs below, are independent ints, and
     * nothing here checks that an end value comes after its begin value.
     */
    private int recordBeginTime;
    private int recordEndTime;
    private int nightEenterSleepTime;
    private int morningWakeUpTime;
    private int avgHeartRate;
    private int noonEnterSleepTime;
    private int noonWakeUpTime;
    /**
     * deepDuration and lightDuration are stored apart and no total is computed here, so a caller
     * that needs their sum adds them itself.
     */
    private int deepDuration;
    private int lightDuration;
    /**
     * The setter stores sleepRating as given, with no range enforced.
     */
    private int sleepRating;

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public int getDeepDuration() {
        return deepDuration;
    }

    public int getLightDuration() {
        return lightDuration;
    }

    public int getMorningWakeUpTime() {
        return morningWakeUpTime;
    }

    public int getNightEenterSleepTime() {
        return nightEenterSleepTime;
    }

    public int getNoonEnterSleepTime() {
        return noonEnterSleepTime;
    }

    public int getNoonWakeUpTime() {
        return noonWakeUpTime;
    }

    public int getRecordBeginTime() {
        return recordBeginTime;
    }

    public int getRecordEndTime() {
        return recordEndTime;
    }

    public int getSleepRating() {
        return sleepRating;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public void setDeepDuration(int deepDuration) {
        this.deepDuration = deepDuration;
    }

    public void setLightDuration(int lightDuration) {
        this.lightDuration = lightDuration;
    }

    public void setMorningWakeUpTime(int morningWakeUpTime) {
        this.morningWakeUpTime = morningWakeUpTime;
    }

    public void setNightEenterSleepTime(int nightEenterSleepTime) {
        this.nightEenterSleepTime = nightEenterSleepTime;
    }

    public void setNoonEnterSleepTime(int noonEnterSleepTime) {
        this.noonEnterSleepTime = noonEnterSleepTime;
    }

    public void setNoonWakeUpTime(int noonWakeUpTime) {
        this.noonWakeUpTime = noonWakeUpTime;
    }

    public void setRecordBeginTime(int recordBeginTime) {
        this.recordBeginTime = recordBeginTime;
    }

    public void setRecordEndTime(int recordEndTime) {
        this.recordEndTime = recordEndTime;
    }

    public void setSleepRating(int sleepRating) {
        this.sleepRating = sleepRating;
    }
}
