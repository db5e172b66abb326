package com.dramerel.aceband.ble.task;

import com.dramerel.aceband.ble.util.DateTimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the command packets written to the band's TX characteristic.
 * <p>
 * Packet format (both directions): byte 0 is the command id, the payload follows; numbers are
 * little-endian, times are band timestamps (Unix seconds + DateTimeUtil.timeOffSet). There is no
 * length or checksum byte. The band answers a command with a notification whose byte 0 repeats
 * the command id (DeviceCommandTask, BatchCommandTask and TwoStepCommandTask wait for that):
 * <pre>
 * 0x01 time sync        [01, t0..t3]                      reply [01]
 * 0x02 user info        [02, steps(4), kcal(2), heightCm, weightKg, age, sex(1 male, 0 female)]
 * 0x03 sport data       [03]     reply [03, time(4), steps(4), distance(4), calorie(4), sleep(3)]
 * 0x04 reset            [04]                              reply [04]
 * 0x05 alarm            [05, index, voice, hour, minute, weekMask(bit0 Monday..bit6 Sunday), on]
 * 0x06 (band to phone)  [06, 01] band looks for the phone, [06, 02] take a photo
 * 0x07 alarm label      [07, index, label bytes...]
 * 0x08 find device      [08]
 * 0x09 photo mode       [09, on]
 * 0x0A time format      [0A, 1 = 24 h / 0 = 12 h]
 * 0x0B battery          [0B]     reply [0B, power, charging]   (also pushed by the band)
 * 0x0C device info      [0C]     reply [0C, verLo, verHi, id5..id0, wear]
 * 0x0D target steps     [0D, steps(4)]
 * 0x0E long sitting     [0E, seconds(2), startHour1, startMin1, startHour2, startMin2]
 * 0x0F disconnect remind[0F, on]
 * 0x10 hand light       [10, on]
 * 0x11 sleep time       [11, startHour, startMinute, endHour, endMinute]
 * 0x12 text remind      [12, type, packetCount, packetNo(1..), 16 bytes of UTF-8 "title\0message"]
 * 0x13 auto heart rate  [13, on, interval s(2), duration s(2), noCheckTime(2), businessType]
 * 0x14 (band to phone)  [14, time(4), heartRate]
 * 0x15 heart rate test  [15, 1, duration s(2)] open, [15, 0, 0, 0] close
 * 0x16 heart rate sync  [16, dayOffset(0 today, 1 yesterday)]
 * 0x17 sport/sleep sync [17, dayOffset]
 * 0x18 reboot           [18, ...]
 * 0x1E set IMEI         [1E, 15 ASCII digits]
 * 0x1F get IMEI         [1F]     reply [1F, 15 ASCII digits]
 * </pre>
 * The two sync commands are answered by a stream of notifications with the command id in byte 0
 * and a kind in byte 1: FF no data; F0 header [id, F0, dayStart(4), blockCount(2)]; AA block
 * [id, AA, 5 bytes, recordCount(2)] opens each block of recordCount A0 packets. Heart rate data
 * (read by SyncHeartRateTask): [16, A0, start(4), 2 bytes, 12 readings in bytes 8..19].
 * Sport/sleep data (read by SyncSportSleepTask), one record a packet: [17, A0, start(4), end(4),
 * kind(1 steps, 2 sleep), value(4)], value being the step count or the sleep quality (0 awake,
 * 1 light, 2 deep).
 */
public class CommandBuilder {

    public static final byte CMD_TIME_SYNC = 0x01;
    public static final byte CMD_USER_INFO = 0x02;
    public static final byte CMD_SPORT_DATA = 0x03;
    public static final byte CMD_RESET = 0x04;
    public static final byte CMD_ALARM = 0x05;
    public static final byte CMD_ALARM_LABEL = 0x07;
    public static final byte CMD_FIND_DEVICE = 0x08;
    public static final byte CMD_PHOTO_MODE = 0x09;
    public static final byte CMD_TIME_FORMAT = 0x0A;
    public static final byte CMD_BATTERY = 0x0B;
    public static final byte CMD_DEVICE_INFO = 0x0C;
    public static final byte CMD_TARGET_STEPS = 0x0D;
    public static final byte CMD_LONG_SITTING = 0x0E;
    public static final byte CMD_DISCONNECT_REMIND = 0x0F;
    public static final byte CMD_HAND_LIGHT = 0x10;
    public static final byte CMD_SLEEP_TIME = 0x11;
    public static final byte CMD_TEXT_REMIND = 0x12;
    public static final byte CMD_AUTO_HEART_RATE = 0x13;
    public static final byte CMD_HEART_RATE_TEST = 0x15;
    public static final byte CMD_HEART_RATE_SYNC = 0x16;
    public static final byte CMD_SPORT_SLEEP_SYNC = 0x17;
    public static final byte CMD_REBOOT = 0x18;
    public static final byte CMD_SET_IMEI = 0x1E;
    public static final byte CMD_GET_IMEI = 0x1F;

    /** text bytes carried by one text remind packet */
    private static final int TEXT_CHUNK_SIZE = 16;

    /** the phone's present time for the band clock */
    public static byte[] buildTimeSyncCmd() {
        byte[] cmd = new byte[5];
        cmd[0] = CMD_TIME_SYNC;
        // getCurrentDeviceTimeStamp already carries the band offset, so no timeOffSet is added
        // here.
        putInt(cmd, 1, DateTimeUtil.getCurrentDeviceTimeStamp());
        return cmd;
    }

    public static byte[] buildUserInfoCmd(int targetStep, int targetCalory, float userHeight, float userWeight,
                                          int userAge, String userSex) {
        // Layout is 1 + 4 + 2 + 1 + 1 + 1 + 1 = 11 bytes.
        byte[] cmd = new byte[11];
        cmd[0] = CMD_USER_INFO;
        putInt(cmd, 1, targetStep);
        // Only the low 16 bits go out: 70000 kcal arrives as 4464.
        putShort(cmd, 5, targetCalory);
        // Height and weight are rounded, then cut to one byte. 175.4 cm goes out as 0xAF; over 255
        // wraps.
        cmd[7] = (byte) Math.round(userHeight);
        cmd[8] = (byte) Math.round(userWeight);
        cmd[9] = (byte) userAge;
        // Only the three male spellings give 1. Anything else, null included, gives 0.
        cmd[10] = (byte) ("男".equals(userSex) || "male".equalsIgnoreCase(userSex) || "1".equals(userSex) ? 1 : 0);
        return cmd;
    }

    public static byte[] buildNewSportMsgCmd() {
        return new byte[]{CMD_SPORT_DATA};
    }

    public static byte[] buildResetCmd() {
        return new byte[]{CMD_RESET};
    }

    /**
     * @param weeks one flag per weekday, index 0 Monday .. 6 Sunday; non-zero repeats on that day
     */
    public static byte[] buildAlarmCmd(int index, int voice, int hour, int min, int[] weeks, boolean isOpen) {
        int weekMask = 0;
        // Entries past index 6 are ignored. {1,0,1,0,0,0,0} gives mask 0b101 = 5, Monday and
        // Wednesday.
        for (int i = 0; i < weeks.length && i < 7; i++) {
            if (weeks[i] != 0) {
                weekMask |= 1 << i;
            }
        }
        return new byte[]{CMD_ALARM, (byte) index, (byte) voice, (byte) hour, (byte) min, (byte) weekMask,
                (byte) (isOpen ? 1 : 0)};
    }

    public static byte[] buildAlarmLabelCmd(int index, byte[] label) {
        // A null label throws NullPointerException. An empty one sends just command and index.
        byte[] cmd = new byte[2 + label.length];
        cmd[0] = CMD_ALARM_LABEL;
        cmd[1] = (byte) index;
        System.arraycopy(label, 0, cmd, 2, label.length);
        return cmd;
    }

    public static byte[] buildFindDeviceCmd() {
        return new byte[]{CMD_FIND_DEVICE};
    }

    public static byte[] buildPhotoModeCmd(boolean isOpen) {
        return new byte[]{CMD_PHOTO_MODE, (byte) (isOpen ? 1 : 0)};
    }

    public static byte[] buildTimeFormatCmd(boolean is24Hour) {
        return new byte[]{CMD_TIME_FORMAT, (byte) (is24Hour ? 1 : 0)};
    }

    public static byte[] buildBatteryPowerCmd() {
        return new byte[]{CMD_BATTERY};
    }

    public static byte[] buildDeviceInfoCmd() {
        return new byte[]{CMD_DEVICE_INFO};
    }

    public static byte[] buildTargetStepsCmd(int goalSteps) {
        byte[] cmd = new byte[5];
        cmd[0] = CMD_TARGET_STEPS;
        putInt(cmd, 1, goalSteps);
        return cmd;
    }

    /**
     * @param longSittingSeconds how long sitting still triggers the reminder
     */
    public static byte[] buildLongSittingCmd(int longSittingSeconds, int startHour1, int startMin1,
                                             int startHour2, int startMin2) {
        byte[] cmd = new byte[7];
        cmd[0] = CMD_LONG_SITTING;
        putShort(cmd, 1, longSittingSeconds);
        cmd[3] = (byte) startHour1;
        cmd[4] = (byte) startMin1;
        cmd[5] = (byte) startHour2;
        cmd[6] = (byte) startMin2;
        return cmd;
    }

    public static byte[] buildDisconnectRemindCmd(boolean isOpen) {
        return new byte[]{CMD_DISCONNECT_REMIND, (byte) (isOpen ? 1 : 0)};
    }

    public static byte[] buildHandLightCmd(boolean isOpen) {
        return new byte[]{CMD_HAND_LIGHT, (byte) (isOpen ? 1 : 0)};
    }

    public static byte[] buildSleepTimeCmd(long startHour, long startMinutes, long endHour, long endMinutes) {
        return new byte[]{CMD_SLEEP_TIME, (byte) startHour, (byte) startMinutes, (byte) endHour, (byte) endMinutes};
    }

    /**
     * A message reminder as a list of packets: "title\0message" in UTF-8, 16 bytes a packet.
     *
     * @param type one of MessageRemindType
     */
    public static List<byte[]> buildTextRemindCmds(int type, String message, String title) {
        byte[] titleBytes = utf8(title);
        byte[] messageBytes = utf8(message);
        // The byte between title and message is left at its default 0, the separator the band
        // expects. A null title or message counts as empty.
        byte[] text = new byte[titleBytes.length + 1 + messageBytes.length];
        System.arraycopy(titleBytes, 0, text, 0, titleBytes.length);
        System.arraycopy(messageBytes, 0, text, titleBytes.length + 1, messageBytes.length);

        // Ceiling division: 5 title bytes + 1 + 20 message bytes = 26, so 2 packets of 16 and 10
        // bytes. Empty text still yields one packet of 1 byte.
        int packetCount = (text.length + TEXT_CHUNK_SIZE - 1) / TEXT_CHUNK_SIZE;
        List<byte[]> commands = new ArrayList<byte[]>();
        for (int i = 0; i < packetCount; i++) {
            int offset = i * TEXT_CHUNK_SIZE;
            // Splitting is by bytes, so a multi-byte UTF-8 character can straddle two packets.
            int size = Math.min(TEXT_CHUNK_SIZE, text.length - offset);
            byte[] cmd = new byte[4 + size];
            cmd[0] = CMD_TEXT_REMIND;
            cmd[1] = (byte) type;
            // Count and number are single bytes, so more than 255 packets wrap.
            cmd[2] = (byte) packetCount;
            // Packet numbers start at 1, not 0.
            cmd[3] = (byte) (i + 1);
            System.arraycopy(text, offset, cmd, 4, size);
            commands.add(cmd);
        }
        return commands;
    }

    public static byte[] buildAutoHeartRateTestCmd(boolean isOpen, int intervalSec, int durationSec,
                                                   int noCheckTime, int businessType) {
        byte[] cmd = new byte[9];
        cmd[0] = CMD_AUTO_HEART_RATE;
        cmd[1] = (byte) (isOpen ? 1 : 0);
        // Each of the three durations is cut to 16 bits.
        putShort(cmd, 2, intervalSec);
        putShort(cmd, 4, durationSec);
        putShort(cmd, 6, noCheckTime);
        cmd[8] = (byte) businessType;
        return cmd;
    }

    /**
     * Starts measuring the heart rate for the given number of seconds.
     */
    public static byte[] buildOpenHeartRateCmd(int durationSec) {
        byte[] cmd = new byte[4];
        cmd[0] = CMD_HEART_RATE_TEST;
        cmd[1] = 1;
        // Seconds over 65535 lose their upper bits.
        putShort(cmd, 2, durationSec);
        return cmd;
    }

    public static byte[] buildCloseHeartRateCmd() {
        // Close keeps the open command's 4-byte length, with a zero flag and zero duration.
        return new byte[]{CMD_HEART_RATE_TEST, 0, 0, 0};
    }

    /**
     * Asks for the heart rate readings of a day.
     *
     * @param dayOffset 0 today, 1 yesterday
     */
    public static byte[] buildHeartRateSelectCmd(int dayOffset) {
        return new byte[]{CMD_HEART_RATE_SYNC, (byte) dayOffset};
    }

    /**
     * Asks for the step and sleep records of a day.
     *
     * @param dayOffset 0 today, 1 yesterday
     */
    public static byte[] buildSportSleepSelectCmd(int dayOffset) {
        return new byte[]{CMD_SPORT_SLEEP_SYNC, (byte) dayOffset};
    }

    /**
     * The reboot command followed by the given payload bytes.
     */
    public static byte[] buildRebootCmd(byte[] payload) {
        // A null payload throws NullPointerException.
        byte[] cmd = new byte[1 + payload.length];
        cmd[0] = CMD_REBOOT;
        System.arraycopy(payload, 0, cmd, 1, payload.length);
        return cmd;
    }

    /**
     * @param imei 15 digits
     */
    public static byte[] buildSetImeiCmd(String imei) {
        byte[] digits;
        try {
            digits = imei.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // Always 16 bytes. Digits past 15 are dropped, and a shorter IMEI leaves trailing zero
        // bytes.
        byte[] cmd = new byte[16];
        cmd[0] = CMD_SET_IMEI;
        System.arraycopy(digits, 0, cmd, 1, Math.min(15, digits.length));
        return cmd;
    }

    public static byte[] buildGetImeiCmd() {
        return new byte[]{CMD_GET_IMEI};
    }

    private static void putInt(byte[] target, int offset, int value) {
        // Little-endian: 0x12345678 becomes 78 56 34 12.
        target[offset] = (byte) value;
        target[offset + 1] = (byte) (value >> 8);
        target[offset + 2] = (byte) (value >> 16);
        target[offset + 3] = (byte) (value >> 24);
    }

    private static void putShort(byte[] target, int offset, int value) {
        target[offset] = (byte) value;
        target[offset + 1] = (byte) (value >> 8);
    }

    private static byte[] utf8(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
