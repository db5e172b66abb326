/*
 * Holds the medicine showcase list together with its own msg and code fields; the list starts
 * empty.
 */
package com.solrora.mode;

import com.solrora.dao.Medicine;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取药品橱窗 
 * 
 */
public class MedicineWarehouseModel extends BaseModel{
	private static final long serialVersionUID = 1L;
	public String msg;
	public int code;
	public List<Medicine> list = new ArrayList<Medicine>();

}
