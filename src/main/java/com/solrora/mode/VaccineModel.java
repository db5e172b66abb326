/*
 * Wraps a VaccineData holding an initially empty Vaccine list and a count; position starts at -1
 * rather than 0.
 */
package com.solrora.mode;

import com.solrora.dao.Vaccine;

import java.util.ArrayList;
import java.util.List;

public class VaccineModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public class VaccineData {
		public List<Vaccine> vaccines = new ArrayList<Vaccine>();
		public int count;
	}

	public VaccineData data = new VaccineData();
	public int position = -1;
}
