/*
 * Pairs consultation sets with medicine-use sets; both lists are null until assigned.
 */
package com.solrora.mode;

import com.solrora.dao.ConsultaionSet;
import com.solrora.dao.UseMedicineSet;

import java.util.List;

public class ConsuMedicineModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public List<ConsultaionSet> consultaions;
	public List<UseMedicineSet> useMedicines;
}
