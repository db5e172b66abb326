/*
 * Base for band tasks that run on a shared single-thread executor. startTask queues the task, and
 * run waits up to 10 s for the band service and then up to 8 s for the TX characteristic. It then
 * registers the task as a GATT observer, calls the subclass doWork and unregisters. Subclasses
 * send with sendData, and notifications pass through bandOnCharacteristicChange to handleResponse,
 * which sets the volatile responded flag their wait loops poll. Results are posted through the
 * handler as SuccessNotifier, FailureNotifier or OkNotifier runnables, so listener callbacks run
 * on that handler's thread.
 */
package com.dramerel.aceband.ble.task;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.dramerel.aceband.sdk.BleTaskListener;
import com.dramerel.aceband.sdk.service.AceBandSerivceManager;
import com.dramerel.aceband.sdk.service.AceBandService;
import com.dramerel.aceband.sdk.service.BluetoothGattObserver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 所有同步类任务的父类，封装一些通用功能/参数，主要包括成功与失败的回调 方式、处理接收到的数据
 * 代理ble操作，但是因为和底层相比有些入参为了方便调用提供了封装
 * 
 */
@SuppressLint("NewApi")
public abstract class BleTask implements BluetoothGattObserver, Runnable
{

    /** 单线程的任务管理器 */
    protected static ExecutorService taskExecutor;

    /** 单线程的序列化子线程管理器（每次只能进行一个任务） */
    protected static ExecutorService serialExecutor;

    /** ble线程池，可以并发执行操作 */
    protected static ExecutorService poolExecutor;

    /**
     * 蓝牙事件的观察者，在线程停止时注销这个观察者
     * */
    private BleTask observer;

    /** 主线程回调用的handler */
    protected Handler handler;

    /** 收到蓝牙相应的数据*/
    protected byte[] lastReceived;

    /** listener of result*/
    protected BleTaskListener listener;

    /** logical connection state */
    protected volatile boolean connected;

    /** indicated that band has send response */
    protected volatile boolean responded;

    /** indicated that request sent to band */
    protected boolean written;

    /** timeout for getting the band service, 10 seconds */
    private final long ackTimeoutMs = 10000;

    /** timeout for finding the tx characteristic, 8 seconds */
    private final long characteristicTimeoutMs =  8000;
    
    /** 60 seconds */
    protected final long taskTimeoutMs =  60000;
    
    /**
     * Used for sending and observer registration. It may be null after construction, in which case
     * run keeps fetching it from AceBandSerivceManager until it appears or 10 s pass.
     */
    protected AceBandService bandService;

    /**
     * Watch out!! bleservice must be started first
     * */
    public BleTask(BleTaskListener listener)
    {
        // The handler and band service are read from the singletons at construction, so the SDK
        // manager must already be set up. A null band service is tolerated here and retried in
        // run.
        this.handler = AceBandSDKManager.getInstance().getmHandler();
        this.listener = listener;        
        bandService = AceBandSerivceManager.getInstance().getAceBandService();
    }

    public static void runOnPool(Runnable r)
    {
        // Creates the three-thread pool on first use, so runOnPool works even if initExecutors
        // never ran.
        if (poolExecutor == null)
        {
            poolExecutor = Executors.newFixedThreadPool(3);
        }
        poolExecutor.execute(r);
    }

    /**
     * 初始化线程池
     */
    public static void initExecutors()
    {
        // Each executor is created only when null, so repeated calls keep existing ones. The task
        // and serial executors run one job at a time, so queued tasks execute in submission order.
        if (taskExecutor == null)
        {
            taskExecutor = Executors.newSingleThreadExecutor();
        }

        if (serialExecutor == null)
        {
            serialExecutor = Executors.newSingleThreadExecutor();
        }

        if (poolExecutor == null)
        {
            poolExecutor = Executors.newFixedThreadPool(3);
        }
    }

    /**
     * 关闭任务线程和序列化线程
     */
    public static void shutdownExecutors()
    {
        // Only the task and serial executors are stopped and cleared; poolExecutor keeps running.
        // shutdownNow interrupts running work, and a later initExecutors creates fresh executors.
        if (taskExecutor != null)
        {
            taskExecutor.shutdownNow();
            taskExecutor = null;
        }

        if (serialExecutor != null)
        {
            serialExecutor.shutdownNow();
            serialExecutor = null;
        }
    }

    /**
     * 提供给子类重写的处理收到数据的方法，将具体的实现放到子类中去
     * @return 0 表示数据被接受，其他值为错误码
     * */
    public abstract int handleResponse(byte[] data);

    /**
     * 提供给子类重写的方法，此方法才是执行任务的
     * */
    public abstract void doWork();

    /**
     * 子类完成后调此方法来通知成功
     * @param result 任务执行成功结果
     * */
    public void notifySuccess(String result)
    {
        // Posting moves the listener call to the handler's thread, so doWork returns without
        // waiting for it.
        handler.post(new SuccessNotifier(this, result));
    }

    /**
     * 此方法请求以独立的线程模式来做
     * */
    public void startTask()
    {
        // If initExecutors has not run, or shutdownExecutors cleared the executor, the task is
        // only logged. Neither doWork nor any listener callback happens.
        if (taskExecutor == null)
        {
            Debug.logV("AceBandService",
                    "taskExecutorService is null task fail");   
        }
        else
        {
            taskExecutor.execute(this);
        }
    }

    /**
     * 子类完成后走到这里来通知失败
     * @param reasonCode 任务执行失败的指令错误码
     * */
    public void notifyFailure(int reasonCode)
    {
        handler.post(new FailureNotifier(this, reasonCode));
    }

    /**
     * 发送数据到GATT连接，中间封装了检测写特征是否为空
     * @param reqBytes 要发送到手环的请求数据
     */
    public void sendData(byte[] reqBytes)
    {
        // The TX characteristic is looked up on every send. When it is missing nothing is written,
        // and the caller's wait for a reply simply runs out.
        BluetoothGattCharacteristic characteristic = bandService.characteristicMap.get(AceBandService.UUID_BLE_SHIELD_TX);
        if (characteristic != null)
        {
            characteristic.setValue(reqBytes);
            // The write's completion status arrives later in bandOnCharacteristicWrite, which sets
            // written.
            bandService.writeCharacteristic(characteristic);
        }
        else
        {
            Debug.logBleByTag("AceBandService", "characteristic tx is null can not send data to device") ;
        }
    }

    @Override
    public void bandConnected()
    {
    }

    /**
     *  标记为未连接并退出序列化线程*/
    @Override
    public void bandDisConnect()
    {
        // Clearing connected ends loops that poll it, such as SyncHeartRateTask's record wait. The
        // serial executor is shut down but its reference is not set to null.
        connected = false;
        if (serialExecutor != null)
        {
            serialExecutor.shutdownNow();
        }
    }

    /**
     * 收到了蓝牙设备传回的数据，交给子类处理
     * 根据handleResponse返回的信息判断是否已收到回应
     * */
    @Override
    public void bandOnCharacteristicChange(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        lastReceived = characteristic.getValue();
        // Only a return of 0 sets responded. On an error code the flag stays as it was, so the
        // subclass keeps waiting until its timeout.
        if(handleResponse(lastReceived) == 0)
        {
          //data accepted by the subclass
            responded = true;
        }
    }

    @Override
    public void bandOnCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
    }

    @Override
    public void bandOnCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        // written reflects only the status of the most recent write callback.
        if (status == BluetoothGatt.GATT_SUCCESS)
        {
            written = true;
        }
        else
        {
            written = false;
        }
    }

    @Override
    public void bandOnReadRemoteRssi(int rssi, int status)
    {
    }

    @Override
    public void bandOnServicesDiscovered(BluetoothGatt gatt, int status)
    {
       
    }

    /**
     * 堵塞线程，不断循环直到收到回应或者等待超时
     * @param timeoutMsecond 超时时间（毫秒）
     * @return 是否在超时前收到回应
     * */
    public boolean waitForResponse(int timeoutMsecond)
    {
        // Polls every 10 ms for timeout/10 rounds, counting down before each check. With 2000 ms,
        // i starts at 200, and the call returns true if responded is seen while i is 199 to 1, or
        // false after about 1990 ms. A timeout under 20 ms gives i <= 0 on the first check, so it
        // returns false even if responded is already true.
        int i = timeoutMsecond / 10;
        do
        {
            --i;
            if (i <= 0 || responded)
            {
                break;
            }
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                // An interrupt is printed and the loop continues, so the wait still lasts until
                // responded is set or the count runs out.
                e.printStackTrace();
            }
        }
        while (true);
        return i > 0;
    }

    /**
     * 通知任务完成成功
     * */
    public void notifyOk()
    {
        handler.post(new OkNotifier(this));
    }

    /**监听硬件返回的数据*/
    public void registerObserver()
    {
        // Keeping the reference lets unregisterObserver remove the same object. If registration
        // never ran, observer is still null when unregisterObserver passes it on.
        observer = this;
        if(bandService != null)
        {
            bandService.registerObserver(observer);
        }
       
    }

    /**取消注册监听*/
    public void unregisterObserver()
    {
        if(bandService != null)
        {
           bandService.unRegisterObserver(observer);
        }
        
    }

    /**
     * 线程的run方法，等待bandservice和写特征准备好后执行任务
     * 做了一些超时判断的功能
     * */
    @Override
    public void run()
    {
    	//时间戳，封装操作前用来判断操作是否已经超时
        long time = System.currentTimeMillis();
        // This loop only repeats while bandService is null, because once the service exists the
        // inner loop always returns. The 10 s ackTimeoutMs check therefore applies only to
        // obtaining the service.
        while(true)
        {
            if(bandService != null)
            {
                //获得蓝牙写指令的characteristic
                BluetoothGattCharacteristic bleService;
                // time2 starts the separate 8 s wait for the TX characteristic.
                long time2 = System.currentTimeMillis();
                // The characteristic is looked up again on every pass, so a TX that appears within
                // 8 s is still used; otherwise the task fails.
                while(true)
                {
                    bleService = bandService.characteristicMap.get(AceBandService.UUID_BLE_SHIELD_TX);
                    if(bleService != null)
                    {
                        // characteristic found
                        connected = true;
                        // Registration comes before doWork so replies to its first request reach
                        // handleResponse. doWork runs synchronously on this executor thread, and
                        // the observer is removed once it returns.
                        registerObserver();
                        doWork();
                        unregisterObserver();
                        return;
                    }
                    
                    //判断是否等待bandService获取characteristic时已经超时
                    if(System.currentTimeMillis() - time2 > characteristicTimeoutMs)
                    {
                        bleService = bandService.characteristicMap.get(AceBandService.UUID_BLE_SHIELD_TX);
                        Debug.logBle( "获取读写服务超时，任务失败");
                        // Both timeout paths report -1002 to the listener and leave connected
                        // false.
                        notifyFailure(-1002);
                        connected = false;
                        unregisterObserver();
                        return;
                    }
                }
            }
            else
            {
                //初始化bandService或许需要点时间
                bandService = AceBandSerivceManager.getInstance().getAceBandService(); 
            }
            
            if(System.currentTimeMillis() - time > ackTimeoutMs)
            {
                //连接超时超时
                Debug.logBle( "连接bleservice，超时，任务失败");
                unregisterObserver();
                notifyFailure(-1002);
                return;
            }
        }
    }

}
