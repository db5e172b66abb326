/*
 * Holds a device ID, a date string, a data type and an untyped List of data.
 */
package com.dramerel.aceband.ble.net.pojo;

import java.util.List;

public class OneDateSleepDataInfo {
    public String devid;//设备ID
    public String ymd;//日期
    public String type;//数据类型
    public List data;
}
