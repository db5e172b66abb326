/*
 * Counts down from an initial value in steps of interval, one step per second, and delivers ticks
 * on the thread whose Looper created the handler. A java.util.Timer thread posts an empty message
 * every 1000 ms. The handler subtracts interval, reports onTick, and stops and reports onFinish
 * once remaining is at or below zero. start resets remaining to initial and replaces any running
 * timer.
 */
package com.solrora.step;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时
 *
 */
public class CountdownTimer {
    private Timer timer = new Timer();
    /**
     * The no-argument Handler binds to the creating thread's Looper, so the timer must be built on
     * a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (listener != null) {
                // Remaining drops only while a listener is set; e.g. initial 10000 and interval
                // 1000 give ticks 9000, 8000 and so on down to 0, then onFinish after the tenth
                // message.
                remaining = remaining - interval;
                listener.onTick(remaining);
            }
            if (remaining <= 0) {
                stop();
                if (listener != null) listener.onFinish();
            }
        }
    };

    private long remaining;
    private long initial;
    private long interval;

    private TimerListener listener;

    public CountdownTimer() {
    }

    public CountdownTimer(long initial, long interval) {
        this.remaining = initial;
        this.initial = initial;
        this.interval = interval;
    }

    public void start() {
        remaining = initial;
        // stop cancels the old Timer, and a cancelled Timer cannot be scheduled again, hence the
        // new instance.
        stop();
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);

            }
        }, 1000, 1000);
    }

    public void stop() {
        // Clears ticks that were already posted but not yet handled.
        handler.removeMessages(0);
        timer.cancel();
    }

    public interface TimerListener {
        void onStart();

        void onTick(long remaining);

        void onFinish();
    }


    public TimerListener getListener() {
        return listener;
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public long getRemaining() {
        return remaining;
    }

    public void setRemaining(long remaining) {
        this.remaining = remaining;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
