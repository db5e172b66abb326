/*
 * Decodes notifications the band pushes on its own. Byte 0 selects the kind: 6 for camera or
 * find-phone, 11 for battery, 20 for heart rate, 3 for sport and sleep. The rest becomes a value
 * or a Gson JSON string. Each result is posted to the handler as a small runnable that calls the
 * matching SDK manager method, so callbacks run on the handler's thread rather than the caller's.
 */
package com.dramerel.aceband.sdk.service;

import android.os.Handler;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.BandHearate;
import com.dramerel.aceband.ble.bean.BandSportData;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.NumberToByteArray;
import com.dramerel.aceband.sdk.AceBandSDKManager;

/**
 * 解析手环主动推送的数据
 */
public class ParseBandPushData {
    public static void parseData(Handler handler, byte[] rawData, AceBandSDKManager sdkManager) {
        // Every kind reads at least byte 1, so shorter packets are ignored.
        if (rawData == null || rawData.length < 2) {
            return;
        }
        switch (rawData[0]) {
            case 6:
                if (rawData[1] == 0x02) {
                    // 手环拍照
                    handler.post(new TakePhotoRunnable(sdkManager));
                } else if (rawData[1] == 0x01) {
                    // 手环查找手机
                    handler.post(new FindPhoneRunnable(sdkManager));
                }
                break;

            case 11:
                // 推送电量，推送过来的数据就是电量值，不用解析
                int power = rawData[1]&0xff;
                handler.post(new PushBatteryRunnable(sdkManager, power));
                break;

            case 20:
                // 推送心率
                if (rawData.length < 6) {
                    break;
                }
                BandHearate heartRate = new BandHearate();
                heartRate.time = DateTimeUtil.getTimeStringByDeviceTimeStamp(NumberToByteArray.smallBytesToInt(new byte[]{rawData[1], rawData[2], rawData[3], rawData[4]}));
                heartRate.heartRateCount = (rawData[5]&0xff);
                String heartRateJson = new Gson().toJson(heartRate);
                handler.post(new PushHeartRateRunnable(sdkManager, heartRateJson));
                break;
            case 3:
                // 推送运动/睡眠数据
                if (rawData.length < 20) {
                    break;
                }
                BandSportData sportData = new BandSportData();
                sportData.time = DateTimeUtil.getTimeStringByDeviceTimeStamp(NumberToByteArray.smallBytesToInt(new byte[]{rawData[1], rawData[2], rawData[3], rawData[4]}));
                sportData.steps = NumberToByteArray.smallBytesToInt(new byte[]{rawData[5],rawData[6],rawData[7],rawData[8]});
                sportData.distance=NumberToByteArray.smallBytesToInt(new byte[]{rawData[9],rawData[10],rawData[11],rawData[12]});
                sportData.calorie =NumberToByteArray.smallBytesToInt(new byte[]{rawData[13],rawData[14],rawData[15],rawData[16]});
                // Sleep has only three bytes, so a 0 is added as the fourth to fill the four-byte
                // int.
                sportData.sleep =NumberToByteArray.smallBytesToInt(new byte[]{rawData[17],rawData[18],rawData[19],0});
                String json = new Gson().toJson(sportData);
                handler.post(new PushSportDataRunnable(sdkManager, json));
                break;

            default:
                break;
        }
    }

}
