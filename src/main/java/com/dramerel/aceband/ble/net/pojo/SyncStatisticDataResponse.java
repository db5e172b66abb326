/*
 * Plain holder of an int ret, a msg string and an untyped all_data list.
 */
package com.dramerel.aceband.ble.net.pojo;

import java.util.List;

/**
 * 每天数据统计信息返回
 */

public class SyncStatisticDataResponse {

    public int ret;
    public String msg;
    public List all_data;

}
