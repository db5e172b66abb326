/*
 * Holds SportAfterAssesment entries in a public list named list, which starts empty.
 */
package com.solrora.mode;

import com.solrora.dao.SportAfterAssesment;

import java.util.ArrayList;
import java.util.List;

public class SportAfterAssmentModel extends BaseModel {

	public List<SportAfterAssesment> list = new ArrayList<SportAfterAssesment>();
}
