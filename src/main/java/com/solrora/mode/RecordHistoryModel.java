/*
 * Bundles four record lists, each starting empty: attacks, symptom strings, detections and
 * UseMedicineRecord entries. It also holds morning and night ints that default to zero.
 */
package com.solrora.mode;

import com.solrora.dao.RecordAttack;
import com.solrora.dao.RecordDetection;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 获取历史病例
 */
public class RecordHistoryModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public List<RecordAttack> attacks = new ArrayList<RecordAttack>();
	public List<String> symptoms = new ArrayList<String>();
	public List<RecordDetection> detections = new ArrayList<RecordDetection>();
	public List<UseMedicineRecord> useMedicines = new ArrayList<UseMedicineRecord>();
	public int morning;
	public int night;
}
