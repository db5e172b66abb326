/*
 * Both public int codes start at -1 rather than 0, so an unset code reads as -1.
 */
package com.solrora.mode;

public class TerminalAssesmentModel extends BaseModel {

	public int code = -1;
	public int requestCode = -1;

}
