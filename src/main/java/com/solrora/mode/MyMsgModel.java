package com.solrora.mode;

import com.solrora.dao.MyMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 我的消息
 */
public class MyMsgModel extends BaseModel {
	public List<MyMessage> myMessages = new ArrayList<MyMessage>();
	/**
	 * -1 means no position is set; any valid list index is 0 or greater.
	 */
	public int position = -1;
	/**
	 * Id of the message that a delete removed.
	 */
	public long noticeId;

}
