/*
 * doWork calls syncDay once or twice. syncDay sends the select command and polls counters that
 * handleResponse updates from the band's replies, until the announced blocks and records are in.
 * saveRecords then decodes the buffered record packets, writes them through StepRecordOp and
 * SleepRecordOp, and appends them to stepRecords and sleepRecords, which buildResult serialises
 * with Gson. The last-sync preference is written only after every day has succeeded.
 */
package com.dramerel.aceband.ble.task;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.GetSportDataResponse;
import com.dramerel.aceband.ble.database.entity.SleepRecord;
import com.dramerel.aceband.ble.database.entity.StepRecord;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.database.op.StepRecordOp;
import com.dramerel.aceband.ble.net.PrefUtil;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.ble.util.Keeper;
import com.dramerel.aceband.ble.util.NumberToByteArray;
import com.dramerel.aceband.sdk.BleTaskListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pulls the step and sleep records of today (and of yesterday when the last sync was not today)
 * from the band and stores them in the local database. Each day is asked for with the select
 * command 0x17; the band answers with a header (F0), then per block a block reply (AA) and its
 * record packets (A0), or FF when it has nothing (see CommandBuilder). Success carries a
 * GetSportDataResponse with the stored records.
 */
public class SyncSportSleepTask extends BleSyncTask {

    private static final int KIND_STEP = 1;
    private static final int KIND_SLEEP = 2;

    /**
     * These counters are shared between handleResponse and the polling loop in syncDay. Acks count
     * block replies against the header's block count; records count the packets of the current
     * block only.
     */
    private volatile int expectedAckCount;
    private volatile int ackCount;
    private volatile int expectedRecordCount;
    private volatile int recordCount;
    /** day of the records (Unix seconds of its start), from the header */
    private volatile int date;
    private final List<byte[]> packets = Collections.synchronizedList(new ArrayList<byte[]>());

    protected final List<StepRecord> stepRecords = new ArrayList<StepRecord>();
    protected final List<SleepRecord> sleepRecords = new ArrayList<SleepRecord>();

    public SyncSportSleepTask(BleTaskListener listener) {
        super(listener);
    }

    @Override
    public int handleResponse(byte[] data) {
        // A reply that is too short or belongs to another command is rejected with -1000 and
        // changes no counter.
        if (data.length < 2 || data[0] != CommandBuilder.CMD_SPORT_SLEEP_SYNC) {
            return -1000;
        }
        // FF zeroes both targets, so the wait in syncDay ends at once with no packets.
        if (data[1] == (byte) 0xFF) {
            // no records for this day
            ackCount = 0;
            expectedAckCount = 0;
            expectedRecordCount = 0;
        } else if (data[1] == (byte) 0xF0) {
            // Bytes 2-5 of the header are the day start in band time, little-endian; subtracting
            // timeOffSet gives Unix seconds. Bytes 6-7 are the block count, so 02 00 means two
            // blocks.
            date = NumberToByteArray.smallBytesToInt(new byte[]{data[2], data[3], data[4], data[5]})
                    - DateTimeUtil.timeOffSet;
            expectedAckCount = NumberToByteArray.smallBytesToInt(new byte[]{data[6], data[7], 0, 0});
        } else if (data[1] == (byte) 0xAA) {
            // Bytes 7-8 give this block's record count; recordCount restarts so the wait tracks
            // only this block.
            expectedRecordCount = NumberToByteArray.smallBytesToInt(new byte[]{data[7], data[8], 0, 0});
            recordCount = 0;
            ackCount++;
        } else if (data[1] == (byte) 0xA0) {
            packets.add(data);
            recordCount++;
        }
        return 0;
    }

    @Override
    public void doWork() {
        // If the last sync was before today, or there was none, yesterday (offset 1) is pulled
        // too.
        int days = DateTimeUtil.lastSyncTimeIsToday() ? 1 : 2;
        for (int dayOffset = 0; dayOffset < days; dayOffset++) {
            int result = syncDay(dayOffset);
            if (result != 0) {
                notifyFailure(result);
                return;
            }
            // With two days this reports 50 and then 100; with one day it reports 100.
            notifyProgress((dayOffset + 1) * 100 / days);
            if (dayOffset == 0) {
                notifyTodayDataOver();
            }
        }
        String devId = Keeper.getDevId(AppContextUtil.getInstance());
        PrefUtil.writePreference(devId + "last_sync_time", (int) (System.currentTimeMillis() / 1000));
        notifySuccess(buildResult());
    }

    /**
     * Asks the band for one day and stores what it sends.
     *
     * @param dayOffset 0 today, 1 yesterday
     * @return 0, or -1003 when the band does not answer in time, -1002 when it disconnects
     */
    protected int syncDay(int dayOffset) {
        // The counters are reset before the command goes out, so the previous day's counts cannot
        // end this wait. Both targets start at 1, so the loop keeps waiting until the header or FF
        // arrives.
        expectedAckCount = 1;
        ackCount = 0;
        expectedRecordCount = 1;
        recordCount = 0;
        packets.clear();
        responded = false;

        sendData(CommandBuilder.buildSportSleepSelectCmd(dayOffset));
        if (!waitForResponse(2000)) {
            Debug.logBle("SyncSportSleepTask: no answer for day offset " + dayOffset);
            return -1003;
        }
        long start = System.currentTimeMillis();
        // For example, the header announces 2 blocks; an AA expecting 3 is followed by three A0,
        // then an AA expecting 2 by two A0. That leaves ackCount 2 and recordCount 2, and the loop
        // ends. A lost connection returns -1002, and a timeout or an interrupt returns -1003; in
        // either case nothing of this day is saved.
        while (ackCount < expectedAckCount || recordCount < expectedRecordCount) {
            if (!connected) {
                return -1002;
            }
            if (System.currentTimeMillis() - start > taskTimeoutMs) {
                return -1003;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return -1003;
            }
        }
        saveRecords();
        return 0;
    }

    private void saveRecords() {
        String userId = (String) PrefUtil.readPreference("u_id", "");
        String devId = Keeper.getDevId(AppContextUtil.getInstance());
        List<StepRecord> daySteps = new ArrayList<StepRecord>();
        List<SleepRecord> daySleeps = new ArrayList<SleepRecord>();
        List<byte[]> received;
        // Iterating a synchronized list needs its lock; the copy lets decoding run without holding
        // it.
        synchronized (packets) {
            received = new ArrayList<byte[]>(packets);
        }
        for (byte[] data : received) {
            // In each packet, bytes 2-5 are the start and bytes 6-9 the end, both in band time;
            // byte 10 is the kind and bytes 11-14 the value, all little-endian. Packets shorter
            // than 15 bytes are skipped.
            if (data.length < 15) {
                continue;
            }
            int startTs = NumberToByteArray.smallBytesToInt(new byte[]{data[2], data[3], data[4], data[5]})
                    - DateTimeUtil.timeOffSet;
            int endTs = NumberToByteArray.smallBytesToInt(new byte[]{data[6], data[7], data[8], data[9]})
                    - DateTimeUtil.timeOffSet;
            int value = NumberToByteArray.smallBytesToInt(new byte[]{data[11], data[12], data[13], data[14]});
            String id = userId + startTs;
            if (data[10] == KIND_STEP) {
                daySteps.add(new StepRecord(id, devId, date, startTs, endTs, value, 0, userId));
            } else if (data[10] == KIND_SLEEP) {
                daySleeps.add(new SleepRecord(id, devId, date, startTs, endTs, value, 0, userId));
            }
        }
        Debug.logBle("SyncSportSleepTask: " + daySteps.size() + " step and " + daySleeps.size() + " sleep records");
        StepRecordOp.saveStepRecordList(daySteps);
        SleepRecordOp.saveSleepRecordList(daySleeps);
        // With two days, both lists hold today's records first and yesterday's after them.
        stepRecords.addAll(daySteps);
        sleepRecords.addAll(daySleeps);
    }

    protected String buildResult() {
        GetSportDataResponse response = new GetSportDataResponse();
        response.code = 0;
        response.steps = stepRecords;
        response.sleeps = sleepRecords;
        return new Gson().toJson(response);
    }
}
