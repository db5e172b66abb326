/*
 * Holds a Doctoradvice list that starts empty, and a count field that is not derived from the list
 * size.
 */
package com.solrora.mode;

import com.solrora.dao.Doctoradvice;

import java.util.ArrayList;
import java.util.List;

public class MyDoctorDetialModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public List<Doctoradvice> doctoradvices = new ArrayList<Doctoradvice>();
	public int count;

}
