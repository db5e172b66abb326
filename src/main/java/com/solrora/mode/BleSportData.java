package com.solrora.mode;

import java.math.BigDecimal;

/**
 * The band's current sport figures: steps, distance in metres, calories in small calories, sleep
 * and the time of the reading.
 */
public class BleSportData {

	private int step;
	private int distance;
	private int calorie;
	private int sleep;
	private String time;

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/** Distance in kilometres, two decimals. */
	public double getDistanceByKiloMetre() {
		// Metres to kilometres, rounded half up to two decimals: 1234 gives 1.23, 1235 gives 1.24.
		return new BigDecimal(distance).divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	/** Calories in kilocalories, one decimal. */
	public double getKiloCalorie() {
		// Rounded half up to one decimal: 1250 gives 1.3, 1240 gives 1.2.
		return new BigDecimal(calorie).divide(new BigDecimal(1000), 1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public void setSleep(int sleep) {
		this.sleep = sleep;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
