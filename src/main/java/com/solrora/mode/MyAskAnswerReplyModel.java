/*
 * Holds the replies to a question as MyAskReply entries, with a position that defaults to -1 while
 * unset.
 */
package com.solrora.mode;

import com.solrora.dao.MyAskReply;

import java.util.ArrayList;

/**
 * 获取问答消息回复
 *
 */
public class MyAskAnswerReplyModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	public int position = -1;
	public ArrayList<MyAskReply> replies = new ArrayList<MyAskReply>();
}
