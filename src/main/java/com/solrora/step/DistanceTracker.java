/*
 * Accumulates distance in kilometres from step events, adding a fixed 55 cm per event and pushing
 * the new total to every registered listener.
 */
package com.solrora.step;

import java.util.ArrayList;

/**
 * 描述：里程统计
 */
public class DistanceTracker implements StepSink {

    //每步增加的距离,单位:cm
    private int stepLength = 55;

    //这里统计的是里程，单位公里
    float distance = 0;

    private ArrayList<DistanceListener> listeners = new ArrayList<DistanceListener>();

    /**
     * 步数变化时，增加里程，通知监听器
     */
    @Override
    public void onStepChanged(int stepNow) {
        //累加步长
        distance += (float) (stepLength / 100000.0);
        //逐个通知监听器
        notifyDistance();
    }

    public void addListener(DistanceListener l) {
        listeners.add(l);
    }

    public void notifyDistance() {
        for (DistanceListener listener : listeners) {
            listener.onDistanceChanged(distance);
        }
    }

    /**
     * 里程监听器
     */
    public interface DistanceListener {
        void onDistanceChanged(float distance);
    }

    @Override
    public void reset() {
        // Listeners are not told about the reset.
        distance = 0;
    }
}
