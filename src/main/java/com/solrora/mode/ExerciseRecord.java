/*
 * Groups the SportRecord entries logged under one record timestamp; it is Serializable so it can
 * go through Java serialization.
 */
package com.solrora.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExerciseRecord implements Serializable{
	
	private String recorddate;//记录时间 yyyy-MM-dd HH:mm:ss

	public List<SportRecord> sportRecorts = new ArrayList<SportRecord>();

	public String getRecorddate() {
		return recorddate;
	}

	public void setRecorddate(String recorddate) {
		this.recorddate = recorddate;
	}
	

	
}
