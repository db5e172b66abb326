/*
 * Holds a device ID, a date string, a type and an untyped data list.
 */
package com.dramerel.aceband.ble.net.pojo;

import java.util.List;

public class OneDateHeartDataInfo {
    public String devid;//设备ID
    public String ymd;//日期
    public String type;
    public List data;
}
