/*
 * Callback pair for a request: onResponse receives a JSON string and onFail receives an error
 * message.
 */
package com.dramerel.aceband.ble.net.pub;

/**
 * 请求结果回调
 */
public interface HttpTaskCallback {

    public abstract void onResponse(String jsonStr);

    public abstract void onFail(String errMsg);


}
