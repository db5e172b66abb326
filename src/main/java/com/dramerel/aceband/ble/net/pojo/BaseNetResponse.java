/*
 * Holds a public int ret and a String msg, with no behaviour.
 */
package com.dramerel.aceband.ble.net.pojo;

/**
 * 基本的网络数据返回
 */

public class BaseNetResponse {
    public int ret;
    public String msg;
}
