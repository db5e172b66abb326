package com.solrora.mode;

/**
 * One drug record: when it was taken and what was taken.
 */
public class DrugRecord {

	/**
	 * Both fields are free-form strings; no format is checked here.
	 */
	private String time;
	private String details;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
