/*
 * Holds advice entries in a list that starts empty, not null.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

public class AdviceDrugRecordModel extends BaseModel {

	public List<AdviceDrug> adviceDrugs = new ArrayList<AdviceDrug>();
}
