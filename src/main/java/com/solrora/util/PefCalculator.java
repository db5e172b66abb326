package com.solrora.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Predicted lung function from age (years), height (cm) and sex ("男" / "女"), with the same
 * formulas as LungFucationActivity.
 */
public class PefCalculator {

	/**
	 * Predicted peak expiratory flow in L/min; 0 below 81 cm.
	 */
	public static double calculatePef(int age, int height, String sex) {
		// Below 81 cm none of the formulas apply, so 0 is returned.
		if (height < 81) {
			return 0;
		}
		boolean male = "男".equals(sex);
		if (age <= 15) {
			// Example: a boy of height 140 gives 5.29 × 140 − 427.1 = 313.5 L/min.
			return male ? 5.29 * height - 427.1 : 4.94 * height - 399.8;
		}
		if (male) {
			return 75.6 + 20.4 * age - 0.41 * age * age + 0.002 * age * age * age + 1.19 * height;
		}
		return 282.0 + 1.79 * age - 0.046 * age * age + 0.68 * height;
	}

	/**
	 * Predicted FEV1 in litres.
	 */
	public static double calculateFev1(int age, double height, String sex) {
		boolean male = "男".equals(sex);
		if (age < 18) {
			// Example: a boy of height 150 gives 0.812 × 1.5 × 2.77 ≈ 3.37 L.
			return male ? 0.812d * height / 100 * 2.77 : 0.788d * height / 100 * 2.73;
		}
		if (male) {
			return 0.04525 * height - 0.03509 * age - 2.59946;
		}
		return 0.04071d * height - 0.02147 * age - 2.56958;
	}

	/**
	 * Full years from the birthday to today.
	 */
	public static int calculateAge(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		// Before this year's birthday, one year less: born on day 15 of a month, on day 14 of that
		// month the age is one lower.
		if (month < 0 || (month == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		// A birthday in the future gives 0, not a negative age.
		return age < 0 ? 0 : age;
	}
}
