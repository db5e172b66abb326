/*
 * Carries the online ask id as a long, which is zero until set.
 */
package com.solrora.mode;

public class CreateOnlineAskModel extends BaseModel {
	private long onlineaskid; // jt中一个属性（服务表，微服务表）

	public long getOnlineaskid() {
		return onlineaskid;
	}

	public void setOnlineaskid(long onlineaskid) {
		this.onlineaskid = onlineaskid;
	}
}
