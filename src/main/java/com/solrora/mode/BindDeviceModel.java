package com.solrora.mode;

/**
 * 绑定设备
 */
public class BindDeviceModel extends BaseModel {

}
