/*
 * Carries two unread counts, for replies and for system messages, both defaulting to 0.
 */
package com.solrora.mode;

/**
 * 消息通知-不为空
 *
 */
public class MsgNotEmptyModel extends BaseModel {

	public int ask_new_num;//还未浏览的回复数
	public int msg_new_num;//还未浏览的系统消息数
}
