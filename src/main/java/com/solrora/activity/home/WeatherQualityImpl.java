/*
 * Maps an air quality index to one of six fixed advice records, each with a level, name,
 * description, and mask, exercise and purifier advice.
 */
package com.solrora.activity.home;

import android.content.Context;

public class WeatherQualityImpl implements AirQualityProvider {

	private Context context;
	
	public WeatherQualityImpl(Context context) {
		this.context = context;
	}

	/**
	 * The bands are inclusive: 0–50 is level 1, 51–100 level 2, 101–150 level 3, 151–200 level 4
	 * and 201–300 level 5. Every other value, including negatives and anything above 300, falls to
	 * level 6. For example, 75 gives level 2 and -1 gives level 6.
	 */
	@Override
	public AirQualityInfo getAirQuality(int aqi) {
		AirQualityInfo info;
		if (0 <= aqi && aqi <= 50) {
			info = buildLevel1();
		} else if (51 <= aqi && aqi <= 100) {
			info = buildLevel2();
		} else if (101 <= aqi && aqi <= 150) {
			info = buildLevel3();
		} else if (151 <= aqi && aqi <= 200) {
			info = buildLevel4();
		} else if (201 <= aqi && aqi <= 300) {
			info = buildLevel5();
		} else {
			info = buildLevel6();
		}
		return info;
	}

	/**
	 * Each build method returns a new AirQualityInfo, so a caller can change the returned fields
	 * without affecting later lookups.
	 */
	public AirQualityInfo buildLevel1() {
		 AirQualityInfo info = new AirQualityInfo();
		 info.level = 1;
		 info.levelName = "一级";
		 info.description = "空气正常，出去做运动吧";
		 info.maskAdvice = "无需佩戴口罩";
		 info.exerciseAdvice = "建议多做运动";
		 info.purifierAdvice = "多开窗透气";
		 return info;
	}

	public AirQualityInfo buildLevel2() {
		 AirQualityInfo info = new AirQualityInfo();
		 info.level = 2;
		 info.levelName = "二级";
		 info.description = "空气良好，可以适当运动";
		 info.maskAdvice = "适当佩戴口罩";
		 info.exerciseAdvice = "可以适当运动";
		 info.purifierAdvice = "适当开窗透气";
		 return info;
	}

	public AirQualityInfo buildLevel3() {
		 AirQualityInfo info = new AirQualityInfo();
		 info.level = 3;
		 info.levelName = "三级";
		 info.description = "空气差，  小心症状发作";
		 info.maskAdvice = "需要佩戴口罩";
		 info.exerciseAdvice = "减少运动强度";
		 info.purifierAdvice = "可开启空气净化器";
		 return info;
	}

	public AirQualityInfo buildLevel4() {
		 AirQualityInfo info = new AirQualityInfo();
		 info.level = 4;
		 info.levelName = "四级";
		 info.description = "空气恶劣，容易加剧病情";
		 info.maskAdvice = "需要佩戴口罩";
		 info.exerciseAdvice = "减少户外活动";
		 info.purifierAdvice = "长时间使用空气净化器";
		 return info;
	}

	public AirQualityInfo buildLevel5() {
		 AirQualityInfo info = new AirQualityInfo();
		 info.level = 5;
		 info.levelName = "五级";
		 info.description = "空气非常差，最好有人看护";
		 info.maskAdvice = "一定佩戴口罩";
		 info.exerciseAdvice = "停止户外运动";
		 info.purifierAdvice = "空气净化器不要关";
		 return info;
	}

	public AirQualityInfo buildLevel6() {
		 AirQualityInfo info = new AirQualityInfo();
		 info.level = 6;
		 info.levelName = "六级";
		 info.description = "空气极度恶劣，医院可能满员了";
		 info.maskAdvice = "口罩未必管用了";
		 info.exerciseAdvice = "停止户外活动";
		 info.purifierAdvice = "空气净化器都未必靠得住了";
		 return info;
	}

}
