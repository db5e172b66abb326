/*
 * Holds carousel entries, each a string-to-string map, plus a count that is set separately from
 * urls.size().
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainCarouseModel extends BaseModel {

	public int count;
	
	public List<HashMap<String,String>> urls = new ArrayList<HashMap<String,String>>();
}
