/*
 * Base type whose code field every subclass inherits as its shared result status.
 */
package com.dramerel.aceband.ble.bean;

public class BaseResponse {
    public int code;//0==success
}
