/*
 * Reports a failed login; code stays -1 until a real code is set.
 */
package com.solrora.mode;

/**
 * 用户登录失败
 *
 */
public class LoginFailedModel extends BaseModel{
	
	public int code = -1;

}
