/*
 * Holds a list of diseases that starts empty rather than null.
 */
package com.solrora.mode;

import com.solrora.dao.Disease;

import java.util.ArrayList;

public class DiseaseListMode extends BaseModel {
	public ArrayList<Disease> diseasesList = new ArrayList<Disease>();
}
