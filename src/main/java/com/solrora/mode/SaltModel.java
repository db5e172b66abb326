/*
 * Holds one salt1 string behind a getter and setter; it is null until set.
 */
package com.solrora.mode;

/**
 * @category 获取盐值
 */
public class SaltModel extends BaseModel {

	private String salt1;

	public String getSalt1() {
		return salt1;
	}

	public void setSalt1(String salt1) {
		this.salt1 = salt1;
	}

}
