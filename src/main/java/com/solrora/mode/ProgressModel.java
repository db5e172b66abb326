/*
 * Carries a single long current value, which is zero until set.
 */
package com.solrora.mode;

public class ProgressModel extends BaseModel {

	public long current;
}
