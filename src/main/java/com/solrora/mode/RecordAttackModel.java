/*
 * Holds RecordAttack entries in a list that starts empty, plus a position that defaults to -1,
 * which is outside any list index.
 */
package com.solrora.mode;

import com.solrora.dao.RecordAttack;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 获取发作记录
 */
public class RecordAttackModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public List<RecordAttack> attacks = new ArrayList<RecordAttack>();
	public int position = -1;
}
