/*
 * Reports login state after a token refresh; isLogined defaults to false, so an unset reply reads
 * as logged out.
 */
package com.solrora.mode;

public class LoginRefreshModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public boolean isLogined;// 用户刷新Token时，返回此状态码
}
