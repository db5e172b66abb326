/*
 * Carries a medicine list; its code and msg hide BaseModel's fields of the same names.
 */
package com.solrora.mode;

import com.solrora.dao.Medicine;

import java.util.ArrayList;
import java.util.List;

public class AcuteMedicineModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public int code;
	public String msg;
	public List<Medicine> list = new ArrayList<Medicine>();
}
