/*
 * Groups steps, distance, calorie, sleep and a time string for one sport record. Its toString
 * labels the output BandPushData rather than using this class's name.
 */
package com.dramerel.aceband.ble.bean;

public class BandSportData {

    public int steps;
    public int distance;
    public int calorie;
    public int sleep;
    public String time;

    @Override
    public String toString() {
        return "BandPushData{" +
                "steps=" + steps +
                ", distance=" + distance +
                ", calorie=" + calorie +
                ", sleep=" + sleep +
                ", time='" + time + '\'' +
                '}';
    }
}
