/*
 * Response that adds a version number, a device ID and a wear flag, which is compared against WEAR
 * and NO_WEAR.
 */
package com.dramerel.aceband.ble.bean;

public class GetBandInfoResponse extends BaseResponse{
    public static final int WEAR = 1; // 佩戴
    public static final int NO_WEAR = 0; // 取下
    public int version;
    public int wear; // 1 佩戴 0 取下
    public String deviceId;
}
