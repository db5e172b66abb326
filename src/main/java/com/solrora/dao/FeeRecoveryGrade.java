/*
 * Plain serializable bean with three int fields and one String field, reachleveltime, each
 * accessed through a plain getter and setter.
 */
package com.solrora.dao;

import java.io.Serializable;

public class FeeRecoveryGrade implements Serializable {
	/**
	 * The int fields read as 0 until set, so an unset value cannot be told apart from a stored 0.
	 */
	private int kflevel;
	private String reachleveltime;
	private int reachlevelcondition;
	private int beinlevelpeople;
	public int getKflevel() {
		return kflevel;
	}
	public void setKflevel(int kflevel) {
		this.kflevel = kflevel;
	}
	public String getReachleveltime() {
		return reachleveltime;
	}
	public void setReachleveltime(String reachleveltime) {
		this.reachleveltime = reachleveltime;
	}
	public int getReachlevelcondition() {
		return reachlevelcondition;
	}
	public void setReachlevelcondition(int reachlevelcondition) {
		this.reachlevelcondition = reachlevelcondition;
	}
	public int getBeinlevelpeople() {
		return beinlevelpeople;
	}
	public void setBeinlevelpeople(int beinlevelpeople) {
		this.beinlevelpeople = beinlevelpeople;
	}
	
	
	
	
	

}
