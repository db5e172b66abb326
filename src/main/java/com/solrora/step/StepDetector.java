/*
 * Detects steps from three-axis accelerometer samples. processSamples smooths each axis with a
 * four-sample moving average, recomputes each axis's midline, amplitude and threshold every 600
 * ms, picks the axis with the largest amplitude, and calls detectStep when that axis crosses its
 * midline downward. detectStep applies timing rules through a three-state machine, so isolated
 * crossings are held back until a run of regular steps is confirmed. All state lives in
 * unsynchronised fields, so calls must come from one thread.
 */
package com.solrora.step;

public class StepDetector {

    //普通模式
    private static final long MIN_INTERVAL_MS = 200;// 两步之间的最短间隔
    private static final long MAX_INTERVAL_MS = 2000;// 两步之间的最长间隔


    /**
     * Length of the window after which amplitude, midline and threshold are recomputed from that
     * window's extremes.
     */
    private final long WINDOW_MS = 600;

    private final float zeroLevel = 0.0f;

    /**
     * Start value for minValley after each window, so any real average becomes the new minimum.
     */
    private final float maxRange = 4096;

    /**
     * Candidate steps needed before a run is confirmed and reported.
     */
    private final int minSteps = 8;
    /**
     * Number of too-fast crossings in the confirmed state that drops the run back to counting.
     */
    private final int maxSteps = 8;

    private long lastStepTime = 0;


    private int stepCount = 0;
    private int idleCount = 0;
    /**
     * 2 means no crossing yet, 1 means counting candidate steps, and 0 means the run is confirmed
     * and each step is reported as it comes.
     */
    private int state = 2;

    private float[] current = {1, 1, 1};
    private float[] prev1 = {1, 1, 1};
    private float[] prev2 = {0, 0, 0};
    private float[] prev3 = {0, 0, 0};

    private float[] maxPeak = {0, 0, 0};
    private float[] minValley = {4096, 4096, 4096};

    private float average[] = {0, 0, 0};

  	// 分割线
    private float[] midline = {500, 500, 500};
    // 振幅
    private float[] amplitude = {30, 30, 30};
    // 阀值
    private float[] threshold = {5, 5, 5};

    private float[] lastAverage = {0, 0, 0};
    private float[] peakAverage = {5, 5, 5};

    private boolean[] flatAxis = {false, false, false};

    private long windowStart = 0;

    /**
     * windowStart starts at 0, so without a reset the first processSamples call already closes a
     * window.
     */
    public void reset() {
        state = 2;
        stepCount = 0;
        windowStart = System.currentTimeMillis();

    }


    /**
     * 根据传感数据检测计步步数
     * @return 本次确认的步数，没有则为0
     */
    public int detectStep() {

        int steps_acumulated = 0;

        // The first crossing after construction or reset becomes candidate one and is never
        // reported on its own.
        if (state == 2) {
            //初始状态，进入计步阶段
            stepCount++;
            lastStepTime = System.currentTimeMillis();
            state = 1;
            idleCount = 0;

        } else {

            long latencyMs = System.currentTimeMillis() - lastStepTime;
            if (latencyMs >= MIN_INTERVAL_MS && latencyMs <= MAX_INTERVAL_MS) {
                idleCount = 0;
                
                if (state == 1) {
                    stepCount++;

                    // E.g. eight crossings each 200 to 2000 ms apart: the eighth returns 8 at once
                    // and moves to state 0, so the first eight steps are reported together.
                    if (stepCount >= minSteps) {
                        steps_acumulated = stepCount;
                        stepCount = 0;
                        state = 0;
                    }
                    lastStepTime = System.currentTimeMillis();
                } else if (state == 0) {
                    // In the confirmed state each in-range crossing is reported alone as 1.
                    stepCount = 0;
                    steps_acumulated = 1;
                    lastStepTime = System.currentTimeMillis();
                }

            } else if (latencyMs < MIN_INTERVAL_MS) {
                if (state == 0) {


                    // Capped at 255 so a long burst of fast crossings cannot overflow the counter.
                    if (idleCount < 0xFF) {
                        idleCount ++;
                    }

                    // After 8 too-fast crossings the run falls back to state 1 with one candidate,
                    // so 7 more good crossings must follow before anything is reported again.
                    if (idleCount >= maxSteps) {
                        idleCount = 0;
                        stepCount = 1;
                        state = 1;

                        lastStepTime = System.currentTimeMillis();
                    } else {
                        lastStepTime = System.currentTimeMillis();
                    }


                } else if (state == 1) {
                    // In state 1 a too-fast crossing restarts the candidate count at 1.
                    idleCount = 0;
                    state = 1;
                    stepCount = 1;

                    lastStepTime = System.currentTimeMillis();
                }


            } else if (latencyMs > MAX_INTERVAL_MS) {
                // A gap over 2000 ms drops either state back to counting from 1, discarding
                // unreported candidates.
                idleCount = 0;
                state = 1;
                stepCount = 1;

                lastStepTime = System.currentTimeMillis();
            }
        }
        return steps_acumulated;
    }


    /**
     * 因为传感器有时会出现噪音，所以我们使用四阶滑动的平滑方法去噪：
     * 每个轴保留最近四次数据并取均值。

     *
     * @param sampleIn  the sample in
     * @param count     the count
     * @return 检测到的步数，未检测到为0
     */
    public int processSamples(float[] sampleIn, int count) {

        int stepDetected = 0;


        // current has three entries, so samples of any other length are ignored and return 0.
        if (count == current.length) {

            for (int i = 0; i < count; i++) {
                prev3[i] = prev2[i];
                prev2[i] = prev1[i];
                prev1[i] = current[i];
                current[i] = sampleIn[i];
                // prev2 and prev3 start at 0 and prev1 and current at 1, so the first few averages
                // are pulled toward zero.
                average[i] = (prev3[i] + prev2[i] + prev1[i] + current[i]) / 4;

                if (average[i] > maxPeak[i]) {
                    maxPeak[i] = average[i];
                }

                if (average[i] < minValley[i]) {
                    minValley[i] = average[i];
                }
            }

            if ((System.currentTimeMillis() - windowStart) >= WINDOW_MS) {

                windowStart = System.currentTimeMillis();

                for (int i = 0; i < count; i++) {
                    //每次定义一个窗口都需要对数据进行初始化
                    amplitude[i] = maxPeak[i] - minValley[i];
                    //以波峰和波谷的中点作为分割线
                    midline[i] = minValley[i] + (amplitude[i] / 2);
                    //重置
                    maxPeak[i] = 0;
                    minValley[i] = maxRange;
                    //重置水平线标志位
                    flatAxis[i] = false;
                    // Amplitude of 160 or more gives amplitude/32, 50 to 160 gives 5, 15 to 50
                    // gives 3, and below 15 gives 2 and marks the axis flat so it cannot trigger a
                    // step.
                    if (amplitude[i] >= 160.0f) {
                        threshold[i] = amplitude[i] / 32;
                    } else if (amplitude[i] >= 50.0f && amplitude[i] < 160.0f) {
                        threshold[i] = 5;
                    } else if (amplitude[i] >= 15.0f && amplitude[i] < 50.0f) {
                        threshold[i] = 3;
                    } else {
                        threshold[i] = 2;
                        // 水平线
                        flatAxis[i] = true;
                    }

                }
            }

            for (int i = 0; i < count; i++) {
                //保存上一次计算的均值
                lastAverage[i] = peakAverage[i];
                //均值变化达到阀值时替换峰值均值
                if (Math.abs(peakAverage[i] - average[i]) >= threshold[i]) {
                    peakAverage[i] = average[i];
                }
            }

            //默认获取第一轴为主要轴
            int primaryAxis = 0;
            //分别遍历xyz轴找到幅度最大的那个轴
            for (int i = 1; i < count; i++) {
                // Strict greater-than keeps the lower index on ties, so equal amplitudes select
                // axis 0.
                if (amplitude[i] > amplitude[primaryAxis]) {
                    primaryAxis = i;
                }
            }


            //若该轴上一次均值不低于分割线，当前均值低于分割线，并且该轴不是水平线
            if (lastAverage[primaryAxis] >= midline[primaryAxis] &&
                    peakAverage[primaryAxis] < midline[primaryAxis] &&
                    !flatAxis[primaryAxis]) {
                //调用计步模块的检测机制
                stepDetected = detectStep();
            }
        }

        return stepDetected;
    }


}
