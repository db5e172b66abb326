/*
 * Plain holder for ret, msg, scode and expire, whose toString prints all four fields with the
 * three string values wrapped in single quotes.
 */
package com.dramerel.aceband.ble.net.pojo;

/**
 * appid 检测返回信息
 */

public class CheckAppIdResult {

    public int ret;
    public String msg;
    public String scode;
    public String expire;

    @Override
    public String toString() {
        return "CheckAppIdResult{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", scode='" + scode + '\'' +
                ", expire='" + expire + '\'' +
                '}';
    }
}
