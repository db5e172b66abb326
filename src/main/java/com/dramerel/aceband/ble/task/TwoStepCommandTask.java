package com.dramerel.aceband.ble.task;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.BaseResponse;
import com.dramerel.aceband.sdk.BleTaskListener;

/**
 * 此类提供两步操作的封装，其步骤和任务分别为: - 发送设置提醒命令 - 发送数据包 两指令发送成功才上报成功，否则释放为发送失败
 *
 */
public class TwoStepCommandTask extends BleTask {

    private byte[] firstRequest;

    private byte[] secondRequest;

    private byte[] response;

    private byte expectedCommand;

    private String resultJson;

    // 谷歌json转化工具
    private Gson gson;

    /**
     * 创建发送提醒设置命令和提醒内容数据包的任务，先发设置命令，收到回应后再发数据包
     * 
     * @param reminderId reminder id to be set
     * @param voice voice of the reminder
     * @param hour Hour of the reminder
     * @param minute Minute of the reminder
     * @param weeks week control
     * @param content content of the reminder
     * @param enable is the reminder enabled
     */
    public TwoStepCommandTask(BleTaskListener listener, int reminderId, int voice, int hour,
            int minute, int[] weeks, String content, boolean enable) {
        super(listener);
        firstRequest = CommandBuilder.buildAlarmCmd(reminderId, voice, hour, minute, weeks,
                enable);
        // The first reply is matched against the alarm command byte; it is switched to the data
        // packet command before the second send.
        this.expectedCommand = firstRequest[0];
        // content.getBytes() uses the platform default charset, so a null content throws here.
        secondRequest = CommandBuilder.buildAlarmLabelCmd(reminderId, content.getBytes());

    }

    @Override
    public int handleResponse(byte[] data) {
        // response is stored even when the command does not match, which lets doWork tell "no
        // reply" (-1003) from "wrong reply" (-1000).
        response = data;
        if (data[0] != expectedCommand) {
            return -1000;
        }
        return 0;
    }

    @Override
    public void doWork() {
        sendData(firstRequest);
        long time = System.currentTimeMillis();
        responded = false;
        while (responded == false && (System.currentTimeMillis() - time <= 2000)) {
            // 堵塞线程
        }
        // 成功则发送下一条命令，不成功则返回给调用者错误码
        if (responded) {
            // The expected command is switched before sending, so a late reply to the first
            // command is rejected.
            expectedCommand = secondRequest[0];
            sendData(secondRequest);
            time = System.currentTimeMillis();
            responded = false;
            while (responded == false && (System.currentTimeMillis() - time <= 2000)) {
                // 堵塞线程
            }
            // 成功和失败分别返回不同的结果
            if (responded) {
                BaseResponse result = new BaseResponse();
                result.code = 0;
                gson = new Gson();
                resultJson = gson.toJson(result);
                notifySuccess(resultJson);
            }
            else {
                int reason = (response == null) ? -1003
                        : -1000;
                notifyFailure(reason);
            }
        }
        // 第一条命令失败则直接返回错误码
        else {
            int reason = (response == null) ? -1003 : -1000;
            notifyFailure(reason);
        }

    }
}
