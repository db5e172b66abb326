/*
 * Wraps a list of labeled texts; setList replaces the list reference rather than copying entries.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

public class DoctorDetailEvaluateToalModel extends BaseModel { 
	private List<LabeledText> list = new ArrayList<LabeledText>();

	public List<LabeledText> getList() {
		return list;
	}

	public void setList(List<LabeledText> list) {
		this.list = list;
	}
 
}
