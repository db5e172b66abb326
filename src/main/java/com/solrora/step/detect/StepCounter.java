/*
 * Turns each accelerometer event into one scaled magnitude and passes it to the StepDetector
 * imported from com.solrora.step, forwarding any positive step count it returns to every
 * registered sink. The first event after construction is skipped, and the value given to
 * setThreshold sets the scale.
 */
package com.solrora.step.detect;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.solrora.step.StepDetector;
import com.solrora.step.StepSink;

import java.util.ArrayList;

/**
 * Scales each accelerometer axis by the threshold, reduces them to one norm and lets StepDetector
 * decide whether a step occurred.
 */
public class StepCounter implements StepListener {
    private ArrayList<StepSink> listeners = new ArrayList<StepSink>();
    private StepDetector stepDetector = new StepDetector();
    private float threshold;
    private boolean initialized;

    public StepCounter() {
    }

    @Override
    public void setThreshold(float param) {
        this.threshold = param;
    }

    @Override
    public void addListener(StepSink listener) {
        listeners.add(listener);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int num = 0;
        // The first event only sets this flag; each later event is processed.
        if (!initialized) {
            initialized = true;
        } else {
            num = 3;
            float alpha = 0.8f;
            float[] input = new float[num];
            float[] output = new float[num];

            input[0] = alpha * input[0] + (1 - alpha) * event.values[0];
            input[1] = alpha * input[1] + (1 - alpha) * event.values[1];
            input[2] = alpha * input[2] + (1 - alpha) * event.values[2];
            /*scale each axis value into the range used by the step processor (4096 per threshold)*/
            output[0] = ((event.values[0] + threshold / 2) * (4096)) / threshold;
            output[1] = ((event.values[1] + threshold / 2) * (4096)) / threshold;
            output[2] = ((event.values[2] + threshold / 2) * (4096)) / threshold;

            /*calculate the norm*/
            output[0] = (float) (Math.sqrt(output[0] * output[0] + output[1]
                    * output[1] + output[2] * output[2])) / 3;
            // Only slot 0 carries the norm, divided by 3; the other two slots are zeroed before
            // the array goes to processSamples with length 3.
            output[1] = 0;
            output[2] = 0;

            /*process step*/
            int step_number = stepDetector.processSamples(output, 3);

            // Only a positive result reaches the sinks, and each receives that count.
            if (step_number > 0) {
                System.out.println("ONEEEE STEPP");
                for (StepSink listener : listeners) {
                    listener.onStepChanged(step_number);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Resets only the delegate detector; the initialized flag stays set.
     */
    public void reset() {
        stepDetector.reset();
    }
}
