/*
 * Response that adds an IMEI string to the inherited result code.
 */
package com.dramerel.aceband.ble.bean;

public class GetBandImeiResponse extends BaseResponse {
    public String imei;
}
