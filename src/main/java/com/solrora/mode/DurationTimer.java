package com.solrora.mode;

import java.math.BigDecimal;

/**
 * One night's sleep from the band: deep and light sleep in minutes, and the total split into hours
 * and minutes or given as decimal hours.
 */
public class DurationTimer {

	private long deepDuration;
	private long lightDuration;

	public long getDeepDuration() {
		return deepDuration;
	}

	public void setDeepDuration(long deepDuration) {
		this.deepDuration = deepDuration;
	}

	public long getLightDuration() {
		return lightDuration;
	}

	public void setLightDuration(long lightDuration) {
		this.lightDuration = lightDuration;
	}

	/** Whole hours of the total sleep. */
	public long getHourPart() {
		// Example: deep 200 plus light 235 is 435 minutes. The hour part is 7, the minute part is
		// 15, and the total is 7.3 hours (7.25 rounded half up).
		return (deepDuration + lightDuration) / 60;
	}

	/** Minutes left over after the whole hours. */
	public long getMinutePart() {
		return (deepDuration + lightDuration) % 60;
	}

	/** Total sleep in hours, one decimal. */
	public double getTotalHours() {
		return new BigDecimal(deepDuration + lightDuration).divide(new BigDecimal(60), 1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
