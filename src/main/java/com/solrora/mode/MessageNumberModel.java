/*
 * Holds unread counts for questions and messages, plus a position that defaults to -1.
 */
package com.solrora.mode;

public class MessageNumberModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public MessageCounts data = new MessageCounts();
	public int position = -1;

	/**
	 * A non-static inner class, so each MessageCounts instance is tied to an enclosing
	 * MessageNumberModel.
	 */
	public class MessageCounts {
		public int askNum;
		public int msgNum;
	}
}
