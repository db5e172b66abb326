package com.solrora.step;

/**
 * 接收器
 *
 */
public interface StepSink {
    /**
     * 计步事件
     *
     * @param stepNow
     */
    void onStepChanged(int stepNow);

    /**
     * Clears the sink's accumulated value; it does not notify listeners.
     */
    void reset();
}
