/*
 * Started service that counts accelerometer steps in the background and passes each increment to
 * the application object and to EventBus subscribers. A detector from StepListenerFactory feeds a
 * StepCounter and a DistanceTracker. Each listener adds the value to FeeDoctorApplication and then
 * resets its source, so every notification carries only the change since the last one. start and
 * stop are the entry points; a screen-off receiver re-registers the sensor and renews a partial
 * wake lock so sampling goes on while the screen is off.
 */
package com.solrora.step;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.solrora.FeeDoctorApplication;
import com.solrora.mode.StepSyncModel;
import com.solrora.step.detect.StepListenerFactory;
import com.solrora.step.detect.StepListener;
import de.greenrobot.event.EventBus;

/**
 * 服务，用于步数统计
 *
 */
public class StepService extends Service {
	
	/**
	 * Set on both the start and stop intents; the explicit component already names the service.
	 */
	public static final String ACTION_STEP_SERVICE = "com.feedoctor.step.ACTION_STEP_SERVICE";

	private String tag = StepService.class.getName();
	private Context appContext;

    // 三个核心类,步数校准，计数，距离统计
    private StepCounter stepCounter;
    private DistanceTracker distanceTracker;
    
    /**
     * 启动
     * @param context
     */
    public static void start(Context context) {
    	Intent intent = new Intent(context, StepService.class);
    	intent.setAction(ACTION_STEP_SERVICE);
    	// Calling start while the service runs only delivers another start request; onCreate and
    	// its wiring run once per service instance.
    	context.startService(intent);
    }
    
    /**
     * 停止
     * @param context
     */
    public static void stop(Context context) {
    	// stopService ends the service, and onDestroy then unregisters the sensor and receiver and
    	// releases the wake lock.
    	Intent intent = new Intent(context, StepService.class);
    	intent.setAction(ACTION_STEP_SERVICE);
    	context.stopService(intent);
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
            Log.i(tag, "[SERVICE] StepDisplayer.Listene stepsChanged: " + stepsNow);

            ((FeeDoctorApplication) appContext).addSteps(stepsNow); //添加增量值
            stepCounter.reset(); //重置
            
            // 计步同步刷新
            StepSyncModel stepSync = new StepSyncModel();
            stepSync.steps = stepsNow;
            // Only steps is set on this post, so subscribers receive separate posts for steps and
            // for distance.
            EventBus.getDefault().post(stepSync);
        }
    };

    /**
     * 里程更新监听器
     */
    private DistanceTracker.DistanceListener distanceListener = new DistanceTracker.DistanceListener() {
        @Override
        public void onDistanceChanged(float distanceNow) {
            Log.i(tag, "[SERVICE] DistanceDisplayer.Listene valueChanged: " + distanceNow);

            ((FeeDoctorApplication) appContext).addKilometers(distanceNow); //添加增量值
            distanceTracker.reset(); //重置
            
            // 计步同步刷新
            StepSyncModel stepSync = new StepSyncModel();
            stepSync.kilometer = distanceNow;
            EventBus.getDefault().post(stepSync);
        }
    };
    
    

    @Override
    public void onCreate() {
        super.onCreate();
        // Both listeners cast this to FeeDoctorApplication, so the app must run with that
        // Application class.
        appContext = getApplicationContext();

        // init
        stepSensorListener = StepListenerFactory.create();

        // 获取传感器manager
        sensorManager = (SensorManager) this
                .getSystemService(Context.SENSOR_SERVICE);

        // 开始
        startStepSensor();

        // 开始监听锁屏事件
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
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


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means bindService cannot attach, so the service is driven only through
        // start and stop.
        return null;
    }

}
