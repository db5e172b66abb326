/*
 * Holds one heart-rate reading as a time string and a count, with a toString that lists both
 * fields.
 */
package com.dramerel.aceband.ble.bean;

public class BandHearate {
    public String time;
    public int heartRateCount;

    @Override
    public String toString() {
        return "BandHearate [time=" + time + ", heartRateCount=" + heartRateCount + "]";
    }
    
    
}
