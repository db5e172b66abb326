/*
 * Counts steps from accelerometer events by tracking turning points in a derived value and
 * comparing successive swings. The three axes of each event are combined into one average; when
 * the direction of change flips, the previous average is stored as a minimum or maximum, and its
 * distance to the opposite extremum is the swing. A swing counts as a step when it exceeds
 * sensitivity, is comparable in size to the previous swing and passes the lastDirection test.
 * State updates run under a lock on the instance.
 */
package com.solrora.step.detect;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.Log;

import com.solrora.step.StepSink;

import java.util.ArrayList;

/** Detects steps and notifies all listeners */
public class StepDetector implements StepListener {
    private static final String TAG = "StepDetector";
    private float sensitivity = 10; // Default sensitivity

    private float[] recentAverages = new float[6];
    private float[] coefficients = new float[2]; // lowpass filter coefficients
    private float[] recentSigns = new float[6];
    private float[][] samples = { new float[6], new float[6] };
    private float[] amplitudes = new float[6];
    private int lastDirection = -1;

    private ArrayList<StepSink> listeners = new ArrayList<StepSink>();
    private float gravityOffset;

    /**
     * With Fps 480, gravityOffset is 240 and coefficients[1], the one accelerometer events use, is
     * about -4.0.
     */
    public StepDetector() {
        int Fps = 480;
        gravityOffset = Fps * 0.5f;
        coefficients[0] = -(gravityOffset * 0.05098581f);
        coefficients[1] = -(gravityOffset * 0.016666668f);
    }

    @Override
    public void setThreshold(float threshold) {
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    public void addListener(StepSink listener) {
        listeners.add(listener);
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        Sensor sensor = event.sensor;
        synchronized (this) {
            if (sensor.getType() != Sensor.TYPE_ORIENTATION) {
                boolean accelerometer = sensor.getType() == Sensor.TYPE_ACCELEROMETER;
                // j is 1 for accelerometer events, so every array below is read at index 0; other
                // non-orientation sensors get j of 2 but skip the block.
                int j = (accelerometer) ? 1 : 2;
                if (accelerometer) {
                    float average = 0.0f;
                    // For readings 0, 0 and 9.81 the average is 240 - 4 × 9.81 / 3, about 226.92.
                    for (int i = 0; i < 3; i++)
                        average += gravityOffset + event.values[i]
                                * coefficients[j];
                    average /= 3.0f;

                    int sign = (average > recentAverages[j - 1]) ? 1
                            : ((average < recentAverages[j - 1]) ? -1 : 0);

                    // A flip means the previous average was a turning point; a zero sign after a
                    // zero sign also passes, since -0 equals 0.
                    if (sign == -recentSigns[j - 1]) {

                        // A rise now means the previous average was a minimum, stored in
                        // samples[0]; a fall means a maximum, stored in samples[1].
                        int derivateIndex = (sign > 0) ? 0 : 1; // Positive -> 0
                                                                // and Negative
                                                                // -> 1
                        samples[derivateIndex][j - 1] = recentAverages[j - 1];

                        float amplitude = Math.abs(samples[derivateIndex][j - 1]
                                - samples[1 - derivateIndex][j - 1]);

                        if (amplitude > sensitivity) {
                            // Together these two tests accept a swing between two thirds and three
                            // times the previous one; e.g. after 30, a swing of 36 passes and one
                            // of 95 fails.
                            boolean goesBeyondMax = amplitude > amplitudes[j - 1]
                                    * 2.0f / 3.0f;
                            boolean exceedsMin = amplitudes[j - 1] > amplitude / 3.0f;
                            // Holds when lastDirection is -1 or equals derivateIndex, since 1 -
                            // derivateIndex is the other kind of turn; a swing over sensitivity
                            // that fails any test resets lastDirection to -1.
                            boolean change = this.lastDirection != (1 - derivateIndex);

                            /*step detected*/
                            if (goesBeyondMax && exceedsMin && change) {
                                Log.i(TAG, "step");
                                for (StepSink listener : listeners)
                                    listener.onStepChanged(1);
                                this.lastDirection = derivateIndex;
                            } else
                                this.lastDirection = -1; // Invalidate
                        }
                        // The swing is stored even when it is at or below sensitivity, so the next
                        // comparison uses it.
                        amplitudes[j - 1] = amplitude;
                    }
                    recentSigns[j - 1] = sign;
                    recentAverages[j - 1] = average;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
