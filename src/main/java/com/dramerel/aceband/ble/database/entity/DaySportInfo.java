/*
 * Bundles two public int totals that callers read and write directly, starting at 0.
 */
package com.dramerel.aceband.ble.database.entity;

public class DaySportInfo {

    public int totalSteps;
    public int totalSleepTimeInMinutes;

}
