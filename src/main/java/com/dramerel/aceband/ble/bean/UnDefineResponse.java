/*
 * Response that keeps the raw payload as a hex string beside the result code.
 */
package com.dramerel.aceband.ble.bean;

public class UnDefineResponse extends BaseResponse{
    public String hexString;
}
