/*
 * Result model carrying a single attack count, zero until set.
 */
package com.solrora.mode;

public class AttackTimeModel extends BaseModel {

	/** 发作次数 */
	public int attackTime;
}
