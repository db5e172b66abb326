package com.solrora.activity.home;

/**
 * 空气质量等级及对应的建议，由 AirQualityProvider 按 AQI 生成
 */
public class AirQualityInfo {

	/**
	 * Filled by AirQualityProvider. Only level is numeric; the other fields are display texts.
	 */
	public int level;//等级 1-6
	public String levelName;//等级名称
	public String description;//描述
	public String maskAdvice;//口罩建议
	public String exerciseAdvice;//运动建议
	public String purifierAdvice;//空气净化器建议

}
