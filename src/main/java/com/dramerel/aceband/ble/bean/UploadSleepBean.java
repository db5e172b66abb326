/*
 * Holds one sleep span, from start_ts to stop_ts, together with its quality value; the constructor
 * sets all three.
 */
package com.dramerel.aceband.ble.bean;

public class UploadSleepBean {
    public int start_ts;
    public int stop_ts;
    public int quality;

    public UploadSleepBean(int start_ts, int stop_ts, int quality) {
        super();
        this.start_ts = start_ts;
        this.stop_ts = stop_ts;
        this.quality = quality;
    }

}
