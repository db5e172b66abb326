/*
 * Response that adds a power level and a charging state to the inherited result code.
 */
package com.dramerel.aceband.ble.bean;

public class GetPowerResponse extends BaseResponse{
    public int power;
    public int chargingState;// 0 没有充电 1 充电中
}
