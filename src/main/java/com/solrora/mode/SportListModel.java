/*
 * Wraps a SportList list that starts empty rather than null.
 */
package com.solrora.mode;

import com.solrora.dao.SportList;

import java.util.ArrayList;
import java.util.List;

public class SportListModel extends BaseModel{
	public List<SportList> sportLists = new ArrayList<SportList>();
}
