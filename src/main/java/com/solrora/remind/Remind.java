/*
 * A serializable reminder record, carried in intent extras and in the wrapper cache. type picks
 * which settings object applies. startDate and interval feed AlarmManager directly.
 */
package com.solrora.remind;

import com.solrora.dao.ConsultaionSet;
import com.solrora.dao.UseMedicineSet;

import java.io.Serializable;

/**
 * 
 * 提醒事件
 *
 */
public class Remind implements Serializable{

	/**
	 * Instances are stored in a serialized cache, so changing fields or this value affects whether
	 * cached reminders can still be read.
	 */
	private static final long serialVersionUID = 1L;
	//唯一标识提醒事件的id
	public int id;
	//类型为一次性
	public static final int TYPE_USE_MEDICINE = 1;
	//类型为重复性
	public static final int TYPE_CONSULATION = 2;
	/**
	 * RemindManager arms medicine reminders as one-shot alarms and consultation reminders as
	 * repeating alarms.
	 */
	public int type;
	//开始提醒时间戳
	public long startDate;
	//结束提醒日期
	public String endDate;
	//间隔
	public long interval;
	// 提醒的时间
	public String remindTime;
	/**
	 * RemindManager reads this for medicine reminders and expects it to be non-null there.
	 */
	public UseMedicineSet useMedicineSet;
	public ConsultaionSet consultaionSet;
}
