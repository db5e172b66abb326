/*
 * Nests a total and a SeeDoctorRecord list in DoctorRecordData, a non-static inner class created
 * eagerly with the model, so each data object is bound to its model instance.
 */
package com.solrora.mode;

import com.solrora.dao.service.SeeDoctorRecord;

import java.util.ArrayList;
import java.util.List;

public class SeeDoctorRecordModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public DoctorRecordData data = new DoctorRecordData();
	
	public class DoctorRecordData{
		
		public int total;
		public List<SeeDoctorRecord> records = new ArrayList<SeeDoctorRecord>();
	}

}
