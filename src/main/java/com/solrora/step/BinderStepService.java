/*
 * Bound service that counts steps from the accelerometer and pushes running step and distance
 * totals to one registered StepCallback. onCreate registers a detector from StepListenerFactory
 * with the sensor manager, then feeds its output into a StepCounter and a DistanceTracker, whose
 * listeners forward totals to the callback. A screen-off receiver re-registers the sensor and
 * renews a partial wake lock so sampling continues while the screen is off. Clients bind, get the
 * instance through LocalBinder.getService, then call setListener and the reset methods.
 */
package com.solrora.step;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.solrora.step.detect.StepListenerFactory;
import com.solrora.step.detect.StepListener;

/**
 * 绑定的service，用于步数统计
 *
 */
public class BinderStepService extends Service {

    private String tag = BinderStepService.class.getName();


    /**
     * Single callback slot: setting a new one replaces the old, and null stops forwarding while
     * counting goes on.
     */
    private StepCallback listener;

    // 三个核心类,步数校准，计数，距离统计
    private StepCounter stepCounter;
    private DistanceTracker distanceTracker;

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(StepCallback listener) {
        this.listener = listener;
    }

    private SensorManager sensorManager;
    private Sensor stepSensor;


    // 加速度感应器监听器
    private StepListener stepSensorListener;

    // 唤醒锁
    private PowerManager.WakeLock wakeLock;
    /**
     * 过滤系统广播，为了屏幕关闭时，可以继续高频率获取加速度传感值
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-registers the sensor and swaps the wake lock; this relies on onCreate having
            // already set sensorManager, stepSensorListener and wakeLock.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                stopStepSensor();
                startStepSensor();
                wakeLock.release();
                acquireWakeLock();
            }
        }
    };


    /**
     * 步数改变监听器
     */
    private StepCounter.StepListener stepListener = new StepCounter.StepListener() {
        @Override
        public void onStepsChanged(int stepsNow) {
            // Steps that arrive before setListener are not replayed, but the next change still
            // carries the full running total.
            if (listener != null) {
                listener.onStepsChanged(stepsNow);
            }
        }
    };

    /**
     * 里程更新监听器
     */
    private DistanceTracker.DistanceListener distanceListener = new DistanceTracker.DistanceListener() {

        @Override
        public void onDistanceChanged(float distanceNow) {
            if (listener != null) {
                listener.onDistanceChanged(distanceNow);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // init
        stepSensorListener = StepListenerFactory.create();

        // 获取传感器manager
        sensorManager = (SensorManager) this
                .getSystemService(Context.SENSOR_SERVICE);

        // 开始
        startStepSensor();

        // 开始监听锁屏事件
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, so this cannot
        // be moved to the manifest.
        registerReceiver(screenOffReceiver, filter);

        // 获得一个锁,保证服务一直运行
        acquireWakeLock();


        // 步数统计器
        stepCounter = new StepCounter();
        //步数监听器，当步数变化时触发
        stepCounter.addListener(stepListener);
        //定义一个sink用于监听加速度变化，步数改变会调用步数监听器
        stepSensorListener.addListener(stepCounter);

        //里程统计器
        distanceTracker = new DistanceTracker();
        //添加一个监听器
        distanceTracker.addListener(distanceListener);
        //加加速度变化监听
        stepSensorListener.addListener(distanceTracker);
    }

    @Override
    public void onDestroy() {
        Log.i(tag, "[SERVICE] onDestroy");
        // 取消注册，节省资源
        unregisterReceiver(screenOffReceiver);
        stopStepSensor();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }


    /**
     * 开始监听加速度传感值变化
     */
    private void startStepSensor() {
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The detector's threshold is taken from the sensor's maximum range in m/s² before
        // registration.
        stepSensorListener.setThreshold(stepSensor.getMaximumRange());
        sensorManager.registerListener(stepSensorListener, stepSensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * 停止监听加速度传感值变化
     */
    private void stopStepSensor() {
        sensorManager.unregisterListener(stepSensorListener);
    }

    /**
     * 唤醒锁的获取
     */
    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        wakeLock.acquire();
    }


    /**
     * binder相关定义
     */
    private final IBinder binder = new LocalBinder();

    // 返回服务实例的binder
    public class LocalBinder extends Binder {
        /**
         * Hands out the service object itself, so this works only for clients in the same process.
         */
        public BinderStepService getService() {
            return BinderStepService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(tag, "onBind()/.....................");
        return binder;
    }

    /**
     * 重置步数
     */
    public void resetSteps() {
        // Zeroes the running total; listeners hear nothing until the next detected step.
        stepCounter.reset();
    }

    /**
     * 重置里程
     */
    public void resetDistance() {
        distanceTracker.reset();
    }

	/**
     * 步数和记录，里程监听器及其回调
     */
    public interface StepCallback {
        /**
         * 步数改变
         *
         * @param steps
         */
        void onStepsChanged(int steps);

        /**
         * 里程改变
         *
         * @param distance
         */
        void onDistanceChanged(float distance);
    }


}
