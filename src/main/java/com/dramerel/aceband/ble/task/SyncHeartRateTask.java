/*
 * Pulls heart-rate packets from the band for today, and also for the previous day when the last
 * sync was not today. It stores them as records 10 seconds apart and derives a resting value from
 * the readings just after waking. doWork sends a select command and waits, while handleResponse
 * sorts each notification by its second byte into no-data, header, select-reply and data cases and
 * updates volatile counters. waitForRecords blocks until those counters reach their expected
 * totals. saveHeartRateRecords then decodes the collected packets, computeStaticHeartRate averages
 * a 15-minute window, and the records are posted as JSON before the sync time is stored and an
 * upload starts.
 */
package com.dramerel.aceband.ble.task;

import android.util.Log;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.database.entity.HeartRateRecord;
import com.dramerel.aceband.ble.database.entity.StaticHeartRateRecord;
import com.dramerel.aceband.ble.database.op.HeartRateRecordOp;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.database.op.StaticHeartReateOp;
import com.dramerel.aceband.ble.net.PrefUtil;
import com.dramerel.aceband.ble.net.pub.UploadDataTask;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.ble.util.Keeper;
import com.dramerel.aceband.ble.util.NumberToByteArray;
import com.dramerel.aceband.sdk.BleTaskListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 此类实现同步心率数据并存入本地数据库：
 * 先发送选择当天数据指令，接收包头、选择数据回应和数据包，保存后计算静态心率；
 * 若上次同步不在今天，再以同样步骤同步前一天的数据
 *
 */
public class SyncHeartRateTask extends BleSyncTask
{
    /** 设备要相应给手机的数据包(大包)数*/
    private volatile int expectedAckCount = 1;
    /** 收到的选择数据回应次数*/
    private volatile int ackCount;
    /** 收到的数据包数 */
    private volatile int recordCount;
    /** 当前选择数据应有的数据包数 */
    private volatile int expectedRecordCount = 1;
    /** 包头中记载的数据时间戳 */
    private int date;
    /** 数据包合集*/
    private List packets = new ArrayList();
    /** databeans*/
    private List records = new ArrayList();
    /** 绑定的用户ID*/
    private String userId;

    /** 早上醒来时间的时间戳*/
    private int wakeUpTime = 0;

    /**
     * 创建一个同步心跳任务
     * 
     * @param listener callback
     */
    public SyncHeartRateTask(BleTaskListener listener)
    {
        super(listener);

    }

    /**
     * compute the static heartrate of the day
     * */
    private void computeStaticHeartRate(int dayoffset)
    {
        // dayoffset 0 means today and -1 yesterday; the calendar is moved that many days before
        // the bounds are computed.
        Calendar calendar = Calendar.getInstance();
       
        if(dayoffset != 0)
        {
            calendar.add(Calendar.DATE, dayoffset);     
        }
        //计算当天开始的秒数
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        // Milliseconds are left as they were, so dividing by 1000 drops them and startTime is that
        // day's midnight in seconds.
        long time = calendar.getTimeInMillis()/1000;
        int startTime = (int) time;


        //计算当天17:00的时间戳
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        time = calendar.getTimeInMillis() / 1000;
        int endTime = (int) time;

        //当天中午12点的时间戳，查询休眠数据
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        time = calendar.getTimeInMillis() / 1000;
        int sleepSearchTime = (int) time;

        // The sleep search runs from 17:00 the day before to 17:00 this day, with noon as the
        // reference point. These bounds go to SleepRecordOp together with midnight.
        calendar.add(Calendar.DATE, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        time = calendar.getTimeInMillis() / 1000;
        int sleepSearchStartTime = (int) time;

        calendar.set(Calendar.HOUR_OF_DAY,17);
        //获得早上醒来的时间
        wakeUpTime = SleepRecordOp.getDaySleepInfo(userId,sleepSearchStartTime,endTime,sleepSearchTime, startTime).getMorningWakeUpTime();
        // wakeUpTime is in seconds, and multiplying by 1000L keeps the product in long range. An
        // int product overflows for any time stamp above about 2.1 million seconds.
        calendar.setTimeInMillis(wakeUpTime*1000L);
        // 查询结束时间：醒来时刻（当天的秒数）加一刻钟
        long  wTime = 15 * 60 + calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 +
        calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
        // The window is the 15 minutes from waking, as seconds into the day. For example, a wake
        // time of 06:45:00 gives 24300, so queryEndTime is 25200 and queryStartTime is 24300.
        int queryEndTime = (int)wTime;
        int queryStartTime = queryEndTime - 15 *60;
        Log.v("wakeupTime",DateTimeUtil.getTimeStringByUnitStamp(wakeUpTime));
        // Records are looked up by the date field from the latest header, not by dayoffset, so the
        // matching select's header must already have been handled.
        Log.v("statichearetequery","dateTime:"+date+" "+" startts:"+queryStartTime+" "+" endts:"+queryEndTime);
        // 获得醒来后十五分钟内的心跳数据
        List hList = HeartRateRecordOp.loadHeartRateRecordsByUidAndTime(userId,date,queryStartTime,queryEndTime);
        //按心跳数量排序
        Collections.sort(hList,new HeartRateComparator(this));
        //去除最大和最小的心跳
        if(hList.size()>3) {
            // After the ascending sort, lists of more than three readings lose their highest and
            // lowest value. For example, 60, 62, 65, 70 leaves 62 and 65. With three or fewer
            // readings, all are kept.
            hList.remove(hList.size()-1);
            hList.remove(0);
        }
        // Nothing is stored when no readings fall in the window.
        if (hList.size() > 0)
        {
            int sheart = 0;
            for (HeartRateRecord hr : (List<HeartRateRecord>)hList)
            {
                sheart = sheart + hr.getHeart();
            }
            // Integer division truncates, so 62 and 65 average to 63.
            sheart = sheart / hList.size();
            // The resting record is keyed by the wake time as a string and stored with isSync 0.
            StaticHeartRateRecord staticHeartRate = new StaticHeartRateRecord(String.valueOf(wakeUpTime));
            staticHeartRate.setDate(date);
            staticHeartRate.setSheart(sheart);
            staticHeartRate.setUid(userId);
            staticHeartRate.setIsSync(0);
            StaticHeartReateOp.insertStaticHeartRate(staticHeartRate);
        }
    }

    /**
     * 重置操作变量
     * */
    private void resetCounters()
    {
        // Expected counts start at 1 so waitForRecords keeps waiting until the header and select
        // replies replace them. Starting at 0 would end the wait at once, since 0 < 0 is false.
        expectedAckCount = 1;
        ackCount = 0;
        expectedRecordCount = 1;
        recordCount = 0;
    }

    /**
     * Counters are written by handleResponse from the observer callback and read here on the task
     * thread, which is why they are volatile.
     */
    private void waitForRecords()
    {
        int lastAck = ackCount;
        int lastRecord = recordCount;
        long lastProgress = System.currentTimeMillis();
        // Exits when both counts are met, when connected turns false, or after 2 s with neither
        // counter changing; any new packet restarts the 2 s window. Example: the header announces
        // 2 select replies and the first reply announces 3 packets. After those 3 packets ackCount
        // is still 1 < 2, so waiting goes on.
        while ((ackCount < expectedAckCount || recordCount < expectedRecordCount) && connected == true)
        {
            if (ackCount != lastAck || recordCount != lastRecord)
            {
                lastAck = ackCount;
                lastRecord = recordCount;
                lastProgress = System.currentTimeMillis();
            }
            else if (System.currentTimeMillis() - lastProgress > 2000)
            {
                break;
            }
        }
    }


    /**
     * 把心跳记录数据包重新进行计算并保存到数据库中
     * */
    private void saveHeartRateRecords()
    {
        // The device id is read once and stored in every record.
        String devId = Keeper.getDevId(AppContextUtil.getInstance());
        //通过数据包组生成心跳数据实体记录并进行保存
        for (int i = 0; i < packets.size(); i++)
        {
            byte[] data = (byte[])packets.get(i);
            int timeStamp = 0;
            // Bytes 2-5 hold the packet start time, shifted by DateTimeUtil.timeOffSet the same
            // way handleResponse shifts it for logging.
            timeStamp = NumberToByteArray.smallBytesToInt(new byte[] { data[2], data[3], data[4],
                    data[5] });
            timeStamp = timeStamp - DateTimeUtil.timeOffSet;
            //获取数据包的开始时间
            int baseTimeStamp = timeStamp;
            //本次数据包的结束时间
            int endTimeStamp = baseTimeStamp +60;
            Calendar c = Calendar.getInstance();
            // Each packet holds 12 readings 10 s apart starting at byte 8; the second loop starts
            // at byte 14 with offsets 60-110 s.
            for (int j = 0; j < 6; j++)
            {
                //获得从开始时间起每十秒钟数据对应的时间
                int dataStamp = baseTimeStamp+ j * 10;
                //取数据包中第j个心跳数据
                c.setTimeInMillis(dataStamp * 1000L);
                // time is the reading's seconds into the day in the default time zone. For
                // example, 08:30:20 gives 8*3600 + 30*60 + 20 = 30620.
                int time = c.get(Calendar.HOUR_OF_DAY) * 60 * 60 + c.get(Calendar.MINUTE) * 60
                        + c.get(Calendar.SECOND);
                // Masking with 0xFF maps bytes above 127 to 128-255 instead of negative values.
                int heart = data[j + 8] & 0xFF;
                
                //记录生成的条目id，id为uid，日期和时间链接而成
                String id = userId + String.valueOf(date) + time;
                // The id joins userId, the header date and the seconds of day, so readings at the
                // same time on the same date share an id.
                HeartRateRecord heartRateRecord = new HeartRateRecord(id, devId, date, time, heart,
                        0,userId,dataStamp);
                // records is not cleared between passes, so after the previous-day pass it holds
                // both days and the final success JSON includes all of them.
                records.add(heartRateRecord);
            }
            for (int j = 0; j < 6; j++)
            {
                int dataStamp= baseTimeStamp + (j + 6) * 10;
                c.setTimeInMillis(dataStamp * 1000L);
                int time = c.get(Calendar.HOUR_OF_DAY) * 60 * 60 + c.get(Calendar.MINUTE) * 60
                        + c.get(Calendar.SECOND);
                int heart = data[j + 14] & 0xFF;
                String id = userId + String.valueOf(date) + time;
                HeartRateRecord heartRateRecord = new HeartRateRecord(id, devId, date, time, heart,
                        0,userId,dataStamp);
                records.add(heartRateRecord);
            }
        }

        // 将生成的心跳数据保存到数据库中
        HeartRateRecordOp.saveHeartRateRecordList(records);
    }

    
    @Override
    public int handleResponse(byte[] data)
    { 
        int result = 0;
        // Any packet with the heart-rate command byte returns 0 whatever its second byte, so each
        // one sets responded. Other commands return -1000.
        if (data[0] == CommandBuilder.CMD_HEART_RATE_SYNC)// 心率数据命令
        {
            // 0xFF means no data. Zeroing the expected counts lets waitForRecords return at once.
            if (data[1] == (byte)0xFF)
            {
                ackCount = 0;
                expectedAckCount = 0;
                expectedRecordCount = 0;
            }
            else if (data[1] == (byte)0xF0)// 包头命令
            {
                // Bytes 7 and 6 go into the last two slots in swapped order to give the number of
                // select replies. Bytes 2-5 give the data date, shifted by timeOffSet.
                byte[] packageSizeArr = { 0, 0, data[7], data[6] };
                expectedAckCount = NumberToByteArray.bytesToInt(packageSizeArr);
                byte[] unitTimeArr = { data[2], data[3], data[4], data[5] };
                date = NumberToByteArray.smallBytesToInt(unitTimeArr);
                date = date - DateTimeUtil.timeOffSet;

            }
            else if (data[1] == (byte)0xAA)// 选择数据回应
            {
                // Each select reply sets how many data packets follow and restarts recordCount, so
                // the wait compares packets against the latest reply only. ackCount counts replies
                // toward the header's total.
                byte[] recordCountArr = { 0, 0, data[8], data[7] };
                expectedRecordCount = NumberToByteArray.bytesToInt(recordCountArr);
                recordCount = 0;
                ackCount++;

            }
            else if (data[1] == (byte)0xA0)// 数据包命令
            {
                // The raw packet is kept for saveHeartRateRecords; the rest of this branch only
                // logs the time and the 12 readings at bytes 8-19.
                packets.add(data);
                recordCount++;
                // logs
                int timeStamp = NumberToByteArray.smallBytesToInt(new byte[] { data[2], data[3],
                        data[4], data[5] });
                timeStamp = timeStamp - DateTimeUtil.timeOffSet;
                String dateTime = DateTimeUtil.getTimeStringByUnitStamp(timeStamp);
                Debug.logBle("当前心率数据时间:" + dateTime);
                StringBuilder value = new StringBuilder();
                for (int j = 0; j < 12; j++)
                {
                    value.append(data[j + 8]).append("  ");
                }
                Debug.logBle("两分钟心率数据:" + value.toString());

            }
        }
        else
        {
            result = -1000;
        }
        return result;
    }

    @Override
    public void doWork()
    {
        // userId is read from preferences before any request and used for record ids, the database
        // lookups and the upload.
        Debug.logBle("BleSyncHeartRateDataTask:dowork");
        //获取用户uid，用于保存数据
        userId = (String) PrefUtil.readPreference("u_id", "");
        // 心跳记录同步分当天数据和前一天数据
        // 当天数据
        resetCounters();
        // Within doWork, argument 0 is used for the today pass and 1 for the previous-day pass.
        byte[] request = CommandBuilder.buildHeartRateSelectCmd(0);
        sendData(request);
        // waitForResponse ends on the first accepted packet of any kind; waitForRecords then
        // awaits the full transfer.
        waitForResponse(2000);
        if (responded == true)// 包头命令
        {
            // 获取数据包
            Debug.logBle("mDeviceRespondOk:true");
            // Waits until all select replies and packets have arrived; a disconnect, or no
            // progress for two seconds, ends it early.
            waitForRecords();
        }
        else
        {
            Debug.logBle("mDeviceRespondOk:false");
            // After a failure the task stops without saving or posting success.
            notifyFailure(-1003);
            return;
        }

        // Saving and the resting value run even when waitForRecords ended early, using whatever
        // packets arrived.
        saveHeartRateRecords();
        computeStaticHeartRate(0);
        // Clearing packets and counters keeps today's packets and totals out of the previous-day
        // pass.
        packets.clear();
        resetCounters();

        // 前一天数据
        if (!DateTimeUtil.lastSyncTimeIsToday())
        {
            // This pass runs only when DateTimeUtil reports that the last sync was not today.
            request = CommandBuilder.buildHeartRateSelectCmd(1);
            sendData(request);
            waitForResponse(2000);
            if (responded == true)// 包头命令
            {
                // 获取数据包
                Debug.logBle("mDeviceRespondOk:true");
                waitForRecords();
            }
            else
            {
                Debug.logBle("mDeviceRespondOk:false");
                notifyFailure(-1003);
                return;
            }

            saveHeartRateRecords();
            // -1 makes the resting-value window use the previous day's wake time.
            computeStaticHeartRate(-1);

        }

        // The sync time is stored and the upload started only after success is posted; a failure
        // return above skips both.
        notifySuccess(new Gson().toJson(records));
        //增加上次同步心跳系统毫秒数
        PrefUtil.writePreference("last_sync_hearate_in_systemmills", System.currentTimeMillis());
        //再次提交个人，设备数据
        UploadDataTask.doUpoadDevTask(userId);
    }

}
