/*
 * Keeps a running step total from StepSink events and reports the new total to each listener after
 * every change.
 */
package com.solrora.step;

import java.util.ArrayList;

/**
 * 步数统计和更新
 */
public class StepCounter implements StepSink {
    private ArrayList<StepListener> listeners = new ArrayList<StepListener>();

    // 到目前为止的步数
    private int steps = 0;


    /**
     * Sink 的实现，累加步数并通知监听器
     *
     * @param stepNow
     */
    @Override
    public void onStepChanged(int stepNow) {
        // stepNow is an amount to add, not an absolute count; e.g. events of 8 and then 1 give
        // totals of 8 and 9.
        steps += stepNow;
        notifyListeners();
    }

    public void addListener(StepListener l) {
        listeners.add(l);
    }

    public void notifyListeners() {
        for (StepListener listener : listeners) {
            listener.onStepsChanged(steps);
        }
    }

    @Override
    public void reset() {
        // Listeners are not notified; the next event reports from zero.
        steps = 0;
    }

    /**
     * 步数变化监听器
     *
     */
    public interface StepListener {
        void onStepsChanged(int steps);
    }


}
