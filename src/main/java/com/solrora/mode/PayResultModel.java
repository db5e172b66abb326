/*
 * Holds a forum id and a paid flag. Paid starts true, so it reads true unless setPaid(false) is
 * called.
 */
package com.solrora.mode;

public class PayResultModel extends BaseModel {

	private long forumid;
	private boolean paid = true;

	public long getForumid() {
		return forumid;
	}

	public void setForumid(long forumid) {
		this.forumid = forumid;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

}
