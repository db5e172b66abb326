/*
 * Holds one long timeStamps value behind a getter and setter; it is zero until set.
 */
package com.solrora.mode;

public class ServiceTimeModel extends BaseModel {

	private long timeStamps;

	public long getTimeStamps() {
		return timeStamps;
	}

	public void setTimeStamps(long timeStamps) {
		this.timeStamps = timeStamps;
	}
	

}
