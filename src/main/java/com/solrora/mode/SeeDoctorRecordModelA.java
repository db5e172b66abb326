/*
 * Same shape as SeeDoctorRecordModel, with its own non-static inner DoctorRecordDataA holding a
 * total and a SeeDoctorRecord list, created eagerly with the model.
 */
package com.solrora.mode;

import com.solrora.dao.service.SeeDoctorRecord;

import java.util.ArrayList;
import java.util.List;

public class SeeDoctorRecordModelA extends BaseModel {
	private static final long serialVersionUID = 1L;

	public DoctorRecordDataA data = new DoctorRecordDataA();
	
	public class DoctorRecordDataA{
		
		public int total;
		public List<SeeDoctorRecord> records = new ArrayList<SeeDoctorRecord>();
	}

}
