/*
 * Response that carries raw, untyped lists of step and sleep entries alongside the result code.
 */
package com.dramerel.aceband.ble.bean;

import java.util.List;

public class GetSportDataResponse extends BaseResponse{
    public List steps;
    public List sleeps;
}
