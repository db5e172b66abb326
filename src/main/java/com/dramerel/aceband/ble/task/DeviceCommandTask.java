/*
 * Sends one request to the band and waits up to 2 s for a reply whose first byte equals the
 * request's first byte. It then turns that reply into a JSON result chosen by the command byte.
 * handleResponse, reached through BleTask's notification path, stores the matching reply and
 * returns 0 so the base class sets responded. doWork busy-polls that flag, decodes fixed byte
 * offsets of the stored reply, and posts the result or a failure code.
 */
package com.dramerel.aceband.ble.task;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.BandSportData;
import com.dramerel.aceband.ble.bean.BaseResponse;
import com.dramerel.aceband.ble.bean.GetBandImeiResponse;
import com.dramerel.aceband.ble.bean.GetBandInfoResponse;
import com.dramerel.aceband.ble.bean.GetPowerResponse;
import com.dramerel.aceband.ble.bean.UnDefineResponse;
import com.dramerel.aceband.ble.net.PrefUtil;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.DebugUtil;
import com.dramerel.aceband.ble.util.Helper;
import com.dramerel.aceband.ble.util.Keeper;
import com.dramerel.aceband.ble.util.NumberToByteArray;
import com.dramerel.aceband.sdk.BleTaskListener;

import java.io.UnsupportedEncodingException;

/**
 * 此任务用来发送单条命令到手环，并解析手环返回的参数，如电量、运动数据、版本号、IMEI等
 * */
public class DeviceCommandTask extends BleTask
{

    /**
     * Holds the last reply whose first byte matched command. It is set from the observer callback
     * and read by doWork after responded turns true.
     */
    private byte[] response;

    private String resultJson;

    private Gson gson;

    /** 此任务所要发送的请求*/
    private byte[] request;
    
    /** 请求的指令对应的指令号*/
    private byte command;

    /**
   * create a command task to send to band
   * @param listener callback of result 
   * @param request command to send
   * */
    public DeviceCommandTask(BleTaskListener listener,byte[] request)
    {
        super(listener);
        // The first request byte is the command number, so an empty array throws here.
        this.command = request[0];
        this.request = request;
    }




    /**
     * call by superclass when band return data is recevived
     * */
    @Override
    public int handleResponse(byte[] data)
    {
        int result = 0;
        // Replies for other commands return -1000 and leave responded unchanged, so they neither
        // end the wait nor replace response.
        if(data[0] == command)
        {
            response = data;
        }
        else
        {
            result = -1000;
        }
        return result;
    }

    /**
     * complete the sending task
     * */
    @Override
    public void doWork()
    {
        sendData(request);
        long time = System.currentTimeMillis();
        responded = false;
        // Busy-polls without sleeping for at most 2000 ms, ending as soon as handleResponse
        // accepts a matching reply.
        while(responded == false && (System.currentTimeMillis() - time <= 2000))
        {
            //do nothing 是为了堵塞线程
        }

        if(responded)
        {
            gson = new Gson();
            switch (command)
            {
            // Time sync only records when the band last had its time set, under a preference key
            // prefixed with the device id.
            case CommandBuilder.CMD_TIME_SYNC:
                // 记录上次设置手环时间的系统毫秒数
                PrefUtil.writePreference(Keeper.getDevId(AppContextUtil.getInstance()) + "last_set_time_to_device",
                        System.currentTimeMillis());
                break;

            case CommandBuilder.CMD_SPORT_DATA:
                BandSportData sportData = new BandSportData();
                // The sport reply layout is: bytes 1-4 time stamp, 5-8 steps, 9-12 distance, 13-16
                // calories, and 17-19 sleep with a zero fourth byte. The reply must therefore have
                // at least 20 bytes.
                byte[] unitTimeArr = { response[1], response[2], response[3], response[4] };
                int unitTimeStamp = NumberToByteArray.smallBytesToInt(unitTimeArr);
                DebugUtil.logBle("时间戳："+unitTimeStamp);
                sportData.time = DateTimeUtil.getTimeStringByDeviceTimeStamp(unitTimeStamp);
                //获取手环运动数据
                byte[] arrSteps = { response[5], response[6], response[7], response[8] };
                sportData.steps = NumberToByteArray.smallBytesToInt(arrSteps);
                byte[] arrDistance = { response[9], response[10], response[11], response[12] };
                sportData.distance = NumberToByteArray.smallBytesToInt(arrDistance);
                byte[] arrCal = { response[13], response[14], response[15], response[16] };
                sportData.calorie = NumberToByteArray.smallBytesToInt(arrCal);
                byte[] arrSleep = { response[17], response[18], response[19], 0 };
                sportData.sleep = NumberToByteArray.smallBytesToInt(arrSleep);
                resultJson = gson.toJson(sportData);
                break;

            case CommandBuilder.CMD_RESET:
                // 返回空的结果对象
                BaseResponse emptyResponse = new BaseResponse();
                resultJson = gson.toJson(emptyResponse);
                break;

            case CommandBuilder.CMD_BATTERY:
                GetPowerResponse powerResponse = new GetPowerResponse();
                powerResponse.code = 0;
                // Masking with 0xFF reads the byte as 0-255, so a raw byte of -1 becomes 255.
                powerResponse.power = (response[1]&0xFF);
                powerResponse.chargingState = (response[2]&0xFF);
                resultJson = gson.toJson(powerResponse);
                break;

            case CommandBuilder.CMD_DEVICE_INFO:
                GetBandInfoResponse infoResponse = new GetBandInfoResponse();
                infoResponse.code = 0;
                //软件版本号 
                byte[] arrSoftVer = { response[1], response[2], 0, 0 };
                // The version uses bytes 1-2, with two zero bytes added to fill the four-byte
                // conversion.
                infoResponse.version = NumberToByteArray.smallBytesToInt(arrSoftVer);
                //Mac地址
                byte[] deviceId = new byte[6];
                // Bytes 3-8 hold the device id in reverse order, so they are copied back to front:
                // byte 8 becomes the first id byte and byte 3 the last. Byte 9, the wear flag, is
                // taken unmasked.
                deviceId[0] = response[8];
                deviceId[1] = response[7];
                deviceId[2] = response[6];
                deviceId[3] = response[5];
                deviceId[4] = response[4];
                deviceId[5] = response[3];
                //是否佩戴
                infoResponse.wear = response[9];
                infoResponse.deviceId = Helper.bytesToDeviceId(deviceId);
                resultJson = gson.toJson(infoResponse);

                break;

            case CommandBuilder.CMD_GET_IMEI:
                GetBandImeiResponse imeiResponse = new GetBandImeiResponse();
                imeiResponse.code = 0;
                // The IMEI is the 15 bytes after the command byte, so the reply needs at least 16
                // bytes.
                byte[] imeiArr = new byte[15];
                for (int i = 0; i < imeiArr.length; i++)
                {
                    imeiArr[i] = response[i + 1];
                }
                try
                {
                    // US-ASCII is a charset every Java platform must support, so the catch is not
                    // expected to run.
                    imeiResponse.imei = new String(imeiArr, "US-ASCII");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                resultJson = gson.toJson(imeiResponse);
                break;
            // Any other command counts as success once a matching reply has arrived, and is
            // reported as an UnDefineResponse with code 0.
            default:
              //其他命令号以正常发送为标准返回未定义命令的结果
                BaseResponse baseResponse = new UnDefineResponse();
                baseResponse.code = 0;
                resultJson = gson.toJson(baseResponse);      
                break;
            }
            DebugUtil.logBle("bletask jsonresult:"+resultJson+" cmd is " +command);
            notifySuccess(resultJson);
        }
        else
        {
           // Reports -1000 when a matching reply was stored, and -1003 when none arrived within
           // the wait.
           notifyFailure((response != null) ?  -1000 : -1003);
        }

    }

}
