/*
 * Carries a saveSuccess flag and an isHave int, which are false and zero by default.
 */
package com.solrora.mode;

public class SaveSuccessModel extends BaseModel {
	public boolean saveSuccess;

	// 调查表是否已经提交
	public int isHave;
}
