/*
 * Holds a heart value together with its off_ts field; the constructor sets both.
 */
package com.dramerel.aceband.ble.bean;

public class UploadHeartBean {
    public int off_ts;
    public int heart;
    
    public UploadHeartBean(int off_ts, int heart) {
        super();
        this.off_ts = off_ts;
        this.heart = heart;
    }
    
    
}
