/*
 * Holds MyTakeMedicine entries in a list that starts empty instead of null.
 */
package com.solrora.mode;

import com.solrora.dao.MyTakeMedicine;

import java.util.ArrayList;
import java.util.List;

public class MyTakeMedicineModel extends BaseModel {
	public List<MyTakeMedicine> takeMedicines = new ArrayList<MyTakeMedicine>();

}
