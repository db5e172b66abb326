/*
 * Carries replies to a question; position starts at -1, meaning none chosen.
 */
package com.solrora.mode;

import com.solrora.dao.AskReply;

import java.util.ArrayList;

public class AskAnswerReplyModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public ArrayList<AskReply> replies = new ArrayList<AskReply>();
	public int position = -1;
}
