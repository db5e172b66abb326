/*
 * Daily sport totals: steps, distance, active duration, maximum steps, plus an id and a year
 * string.
 */
package com.solrora.mode;

/**
 * 运动当日统计数据
 */
public class DailySportMeasureModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	public int steps;//当日总步数
	public float kilometer;//当日总距离
	public long dailiyActive;//当日活动时长
	public int maxSteps;//最大日单步步长
	public long id;
	public String year;

}
