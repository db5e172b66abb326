package com.solrora.mode;

/**
 * 消息通知-确认不为0
 *
 */
public class MsgEmptyModel extends BaseModel{
	
}
