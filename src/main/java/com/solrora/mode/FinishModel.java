package com.solrora.mode;

public class FinishModel extends BaseModel {
	
	/**
	 * Defaults to -1, meaning finished or cancelled, until set to 3 or 4.
	 */
	public int finishCode = -1; // -1:结束或取消完善信息 ； 3：完善信息； 4：更新简介
}
