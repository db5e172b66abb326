/*
 * Carries a MyDevice list, which is null until assigned, and an int count.
 */
package com.solrora.mode;

import com.solrora.dao.MyDevice;

import java.util.List;

public class MyDeviceModel extends BaseModel {

	public List<MyDevice> myDevices;
	public int count;

}
