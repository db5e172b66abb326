/*
 * Carries just one sport record code string beyond the inherited status fields.
 */
package com.solrora.mode;

public class CommitSportDataModel extends BaseModel{
	
	private String sportsubcode;
	public String getSportsubcode() {
		return sportsubcode;
	}
	public void setSportsubcode(String sportsubcode) {
		this.sportsubcode = sportsubcode;
	}
}
