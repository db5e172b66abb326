/*
 * Carries an int, a float and a long as public fields, with a fixed serialVersionUID.
 */
package com.solrora.mode;

public class StepSyncModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public int steps;//步数
	public float kilometer;//里程
	public long dailiyActive;//每日活跃度

}
