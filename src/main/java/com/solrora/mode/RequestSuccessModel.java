/*
 * Carries requestCode and code, both -1 until assigned.
 */
package com.solrora.mode;

public class RequestSuccessModel extends BaseModel {

	// 用于确定是什么请求
	public int requestCode = -1;
	public int code = -1;

}
