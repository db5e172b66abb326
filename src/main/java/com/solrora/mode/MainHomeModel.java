/*
 * Carries home-page state: the system time, free and paid recovery objects that are created up
 * front so they start non-null, a flag for whether a service exists, and an expired id.
 */
package com.solrora.mode;

import com.solrora.dao.HaveFeeRecovery;
import com.solrora.dao.NoFeeRecovery;

public class MainHomeModel extends BaseModel {
	
	private long systemtime;// 系统当前时间
	public NoFeeRecovery noFeeRecovery = new NoFeeRecovery();
	public HaveFeeRecovery haveFeeRecovery = new HaveFeeRecovery();
	public boolean isHavePr ;// false没有服务，true有服务
	public String hasexpireid;// 过期的服务
	
	public long getSystemtime() {
		return systemtime;
	}
	public void setSystemtime(long systemtime) {
		this.systemtime = systemtime;
	}
	
	
}
