/*
 * Holds a MyDoctor list, initialized empty so it is non-null until reassigned, and a separate
 * count field.
 */
package com.solrora.mode;

import com.solrora.dao.MyDoctor;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 获取我的专家
 */
public class MyDoctorModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public List<MyDoctor> myDoctors = new ArrayList<MyDoctor>();

	public int count;

}
