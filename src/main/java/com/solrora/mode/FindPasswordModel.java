package com.solrora.mode;

/**
 * 找回密码-通过手机号码
 * 
 */
public class FindPasswordModel extends BaseModel {

	/** 用户ID */
	public String userId;
}
