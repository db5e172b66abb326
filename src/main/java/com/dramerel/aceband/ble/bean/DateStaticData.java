/*
 * Attaches a StatisticData value to the ymd date string it belongs to.
 */
package com.dramerel.aceband.ble.bean;

public class DateStaticData {
    public StatisticData data;
    public String ymd;
}
