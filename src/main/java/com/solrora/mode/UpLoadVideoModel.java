/*
 * Carries an UpLoadVideo object with an int code and a msg string on top of BaseModel.
 */
package com.solrora.mode;

import com.solrora.dao.UpLoadVideo;

public class UpLoadVideoModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public UpLoadVideo upLoadVideo;
	public int code;
	public String msg;

}
