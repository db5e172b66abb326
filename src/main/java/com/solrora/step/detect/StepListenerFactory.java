/*
 * Supplies the StepListener implementation; create returns a new StepCounter on each call.
 */
package com.solrora.step.detect;

public class StepListenerFactory {
    public static StepListener create() {
        StepListener listener = null;

        listener = new StepCounter();

        return listener;
    }
}
