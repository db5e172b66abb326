/*
 * Holds a step count for the span from start_ts to stop_ts; the constructor sets all three fields.
 */
package com.dramerel.aceband.ble.bean;

public class UploadStepBean {
    public int start_ts;
    public int stop_ts;
    public int step;
    
    public UploadStepBean(int start_ts, int stop_ts, int step) {
        super();
        this.start_ts = start_ts;
        this.stop_ts = stop_ts;
        this.step = step;
    }
    
    
}
