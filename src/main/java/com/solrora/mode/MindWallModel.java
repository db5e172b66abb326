package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of gifts on a doctor's mind wall, with the total count.
 */
public class MindWallModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty. count is the total, not the size of this page.
	 */
	public List<DoctorGift> gifts = new ArrayList<DoctorGift>();
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
