/*
 * Holds an int ret, a msg string and an untyped all_data list.
 */
package com.dramerel.aceband.ble.net.pojo;

import java.util.List;

public class SyncHeartDataInfoResponse {

    public int ret;
    public String msg;
    public List all_data;
}
