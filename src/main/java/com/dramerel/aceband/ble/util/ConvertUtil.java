package com.dramerel.aceband.ble.util;

/**
 * Step length and calorie estimates from the user's height and weight.
 */
public class ConvertUtil {

    /** stride is about 0.415 of the body height */
    private static final double STRIDE_FACTOR = 0.415;

    /** kilometres in one mile */
    private static final double KM_PER_MILE = 1.609344;

    /**
     * Length of one step.
     *
     * @param height body height in cm
     * @param unit   GlobalContent.KM_UNIT or GlobalContent.MILE_UNIT
     * @return length of one step in kilometres (or miles for MILE_UNIT)
     */
    public static double getStepDistanceByHeight(float height, int unit) {
        // Height in cm times 0.415 gives stride in cm, and dividing by 100000 turns cm into km.
        // For example, 170 cm gives 70.555 cm, which is 0.00070555 km per step.
        double km = height * STRIDE_FACTOR / 100000.0;
        if (unit == GlobalContent.MILE_UNIT) {
            return km / KM_PER_MILE;
        }
        return km;
    }

    /**
     * Energy used for walking a distance: weight (kg) x distance (km) x 1.036.
     *
     * @return kilocalories
     */
    public static double getCaloryByWeightAndDisStance(float weight, double distanceKm) {
        // distanceKm must be in kilometres even when the step distance was asked for in miles.
        return weight * distanceKm * 1.036;
    }
}
