/*
 * Holds help entries as KnowAskAnswer items; despite its field name, this rightMedicine list does
 * not hold RightMedicine objects.
 */
package com.solrora.mode;

import com.solrora.dao.service.KnowAskAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信帮助
 *
 */
public class KnowAnskModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public List<KnowAskAnswer> rightMedicine = new ArrayList<KnowAskAnswer>();

}
