/*
 * Holds a list of Payment options, which starts empty rather than null.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

public class PayMentListModel extends BaseModel {

	public List<Payment> list = new ArrayList<Payment>();

}
