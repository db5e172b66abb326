/*
 * Counts steps from accelerometer samples by finding peaks in the magnitude of each reading.
 * onSensorChanged turns the three axes into one magnitude and passes it to processMagnitude, which
 * asks updatePeakState whether the previous sample was a peak. A peak counts as a step only if at
 * least 250 ms have passed since the last step and its height above the latest valley reaches
 * dynamicThreshold. Each large enough peak-to-valley swing also goes to updateThreshold, which
 * keeps four swings and picks later thresholds from their mean through computeDynamicThreshold.
 * All of this state lives in instance fields.
 */
package com.solrora.step.detect;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.solrora.step.StepSink;

import java.util.ArrayList;

public class PeakStepDetector implements StepListener {

    private ArrayList<StepSink> listeners = new ArrayList<StepSink>();

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private float threshold;

    @Override
    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    public void addListener(StepSink listener) {
        listeners.add(listener);
    }

    final int HISTORY_SIZE = 4;
    float[] lastAcceleration = new float[3];
    /**
     * The last four peak-to-valley swings, oldest first once full; historyCount tells how many
     * slots are filled while the history is still warming up.
     */
    float[] history = new float[HISTORY_SIZE];
    int historyCount = 0;
    /**
     * True while the magnitude is rising or flat, and wasAboveThreshold holds its value from the
     * previous sample; a change between the two marks a turning point.
     */
    boolean aboveThreshold = false;
    /**
     * Length of the current rising run; lastAboveCount keeps the finished run once a fall begins,
     * so a peak reached after a single rising sample can be rejected.
     */
    int aboveCount = 0;
    int lastAboveCount = 0;
    boolean wasAboveThreshold = false;
    float peakValue = 0;
    float valleyValue = 0;
    long lastStepTime = 0;
    long previousStepTime = 0;
    long currentTime = 0;
    float magnitude = 0;
    float lastMagnitude = 0;
    final float minAmplitude = 1.3f;// 振幅的最小值，用于过滤抖动

    // 3. 用计算出来的幅度与设定的阀值进行比较，如果超过阀值，就认定为是检测到了有效的步数
    float dynamicThreshold = 2f;// 初始动态阀值

    @Override
    public void onSensorChanged(SensorEvent event) {
        for (int i = 0; i < 3; i++) {
            lastAcceleration[i] = event.values[i];
        }

        // 1. 计算X、Y、Z向量的幅度
        magnitude = (float) Math.sqrt(lastAcceleration[0] * lastAcceleration[0]
                + lastAcceleration[1] * lastAcceleration[1] + lastAcceleration[2]
                * lastAcceleration[2]);
        processMagnitude(magnitude);
    }

    public void processMagnitude(float magnitude) {
        // A zero lastMagnitude means there is no earlier sample, so the first reading only seeds
        // the comparison and cannot form a peak.
        if (lastMagnitude == 0) {// 初始化lastMagnitude
            lastMagnitude = magnitude;
        } else {
            if (updatePeakState(magnitude, lastMagnitude)) {
                previousStepTime = lastStepTime;
                currentTime = System.currentTimeMillis();
                // 4. 判断是否满足步数计数条件
                // 4.1) 两步之间的间隔时间要>=250ms
                // 4.2) 峰值与谷值之间的差值，即为波形在时间轴上的幅度，要不小于动态阀值
                if (currentTime - previousStepTime >= 250
                        && peakValue - valleyValue >= dynamicThreshold) {
                    // previousStepTime was captured before this block, so updating lastStepTime
                    // here leaves the 250 ms test in the threshold block below unchanged.
                    lastStepTime = currentTime;
                    for (StepSink listener : listeners) {
                        listener.onStepChanged(1);
                    }
                }

                // 5. 根据当前峰值与谷值之间的差值来更新动态阀值
                if (currentTime - previousStepTime >= 250
                        && peakValue - valleyValue >= minAmplitude) {
                    lastStepTime = currentTime;
                    // A swing of at least minAmplitude adapts the threshold even when it was too
                    // small to count as a step; e.g. valley 9.8 and peak 11.2 give 1.4, below the
                    // initial 2 but above 1.3.
                    dynamicThreshold = updateThreshold(peakValue - valleyValue);
                }
            }
        }
        lastMagnitude = magnitude;
    }

    /**
     * 2. 计算当前的幅度与上一次的幅度之间的变动情况，寻找峰值
     */
    public boolean updatePeakState(float magnitude, float lastMagnitude) {
        boolean result = true;

        wasAboveThreshold = aboveThreshold;

        if (magnitude >= lastMagnitude) {// 正在上升时，magnitude
            // >= lastMagnitude
            aboveThreshold = true;
            aboveCount++;
        } else {// 正在下降时，magnitude < lastMagnitude
            lastAboveCount = aboveCount;
            aboveCount = 0;
            aboveThreshold = false;
        }

        if (aboveThreshold == false && wasAboveThreshold == true) {
            // Traced: magnitudes 9.8, 10.5, 11.2, 10.9 set valley 9.8 when the rise starts, build
            // a two-sample rise, then at 10.9 record peak 11.2 and return true. A peak after one
            // rising sample is kept only when it reaches 20.
            if (lastAboveCount >= 2 || lastMagnitude >= 20) {// 过滤掉高频峰值
                peakValue = lastMagnitude;
            } else {
                result = false;
            }
        } else if (wasAboveThreshold == false && aboveThreshold == true) {
            // A switch from falling to rising makes the previous magnitude the valley; this case
            // never reports a peak.
            valleyValue = lastMagnitude;
            result = false;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 5. 动态阀值更新
     */
    public float updateThreshold(float newValue) {
        float sum = 0;

        // Until four swings are stored, the current threshold is returned unchanged.
        if (historyCount < HISTORY_SIZE) {
            history[historyCount] = newValue;
            historyCount++;
        } else {
            // The threshold comes from the four stored swings before newValue is appended, so each
            // swing first affects the following update.
            sum = computeDynamicThreshold(history, HISTORY_SIZE);

            for (int i = 1; i < HISTORY_SIZE; i++) {
                history[i - 1] = history[i];
            }
            history[HISTORY_SIZE - 1] = newValue;

            return sum;
        }

        return dynamicThreshold;
    }

    /**
     * 5. 动态阀值算法：根据历史幅度的平均值选取阀值
     */
    public float computeDynamicThreshold(float[] history, int length) {
        float sum = 0;

        for (int i = 0; i < length; i++) {
            sum += history[i];
        }
        sum /= HISTORY_SIZE;
        // The mean swing is mapped to fixed tiers; e.g. swings 4, 5, 5, 6 average 5 and yield 2.3,
        // while a mean below 3 yields 1.3.
        if (sum >= 8) {
            return 4.3f;
        } else if (sum >= 7 && sum < 8) {
            return 3.3f;
        } else if (sum >= 4 && sum < 7) {
            return 2.3f;
        } else if (sum >= 3 && sum < 4) {
            return 2.0f;
        } else {
            return 1.3f;
        }
    }
}
