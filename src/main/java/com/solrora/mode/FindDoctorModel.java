/*
 * Lists the followed experts as FindDoctor entries in a list that starts empty.
 */
package com.solrora.mode;

import com.solrora.dao.FindDoctor;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的专家
 *
 */
public class FindDoctorModel extends BaseModel {

	public List<FindDoctor> doctors = new ArrayList<FindDoctor>();

}
