/*
 * Holds an initially empty list of String-to-String maps and an int count that is set
 * independently of the list size.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StandardTreatmentBannerModel extends BaseModel {

	public List<HashMap<String, String>> urls = new ArrayList<HashMap<String, String>>();
	public int count;

}
