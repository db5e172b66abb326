/*
 * Contract for step detectors: a sensor listener that also takes a threshold and registers sinks
 * for step counts.
 */
package com.solrora.step.detect;

import android.hardware.SensorEventListener;

import com.solrora.step.StepSink;

public interface StepListener extends SensorEventListener {
    public void setThreshold(float threshold);

    public void addListener(StepSink listener);
}
