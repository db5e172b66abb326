/*
 * Carries a sent verification code, the number of the flow that requested it, and a hasRegist
 * flag.
 */
package com.solrora.mode;

/**
 * 发送验证码
 * 
 */
public class IdentifyCodeModel extends BaseModel {

	/** 验证码 */
	public String identifyCode;
	// 来源 0：注册，1：加好友，2：添加成员,3:修改,4:找回密码
	public int from;
	public boolean hasRegist;
}
