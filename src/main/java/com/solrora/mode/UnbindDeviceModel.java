/*
 * Carries one int devicePosition on top of BaseModel, defaulting to 0.
 */
package com.solrora.mode;

public class UnbindDeviceModel extends BaseModel {

	public int devicePosition;
}
