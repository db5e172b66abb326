/*
 * Holds RightMedicine entries in the rightMedicine list, which starts empty rather than null.
 */
package com.solrora.mode;

import com.solrora.dao.service.RightMedicine;

import java.util.ArrayList;
import java.util.List;

public class RightMedicineModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public List<RightMedicine> rightMedicine = new ArrayList<RightMedicine>();
}
