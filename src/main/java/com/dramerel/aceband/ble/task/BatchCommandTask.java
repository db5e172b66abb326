/*
 * Sends each byte-array command in turn on the task thread, waiting up to 2 s for a reply whose
 * first byte matches the command just sent. It reports success only if the number of matching
 * replies reaches the number of commands; otherwise it reports -1003.
 */
package com.dramerel.aceband.ble.task;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.BaseResponse;
import com.dramerel.aceband.sdk.BleTaskListener;

import java.util.List;

/**
 * 此类提供发送一批指令的功能，全部指令都收到确认才返回成功，否则返回失败
 *
 */
public class BatchCommandTask extends BleTask {

    /** 记住要发送的命令*/
    private List commands;
    /** 此最后发送的命令号*/
    private byte  lastCommand;
    /** 收到的确认次数*/
    private int ackCount;
    
    /**
     * @param listener callback of result 
     * @param commands to be send once,must be in List<byte[]> type
     */
    public BatchCommandTask(BleTaskListener listener, List commands) {
        super(listener);
        this.commands = commands;

    }

    /**
     * receive the ack from band
     */
    @Override
    public int handleResponse(byte[] data) {
        int result = 0;
        // A reply counts only if its first byte equals the last sent command. Other replies return
        // -1000 and leave responded as it was.
        if (data[0] == lastCommand) {
            ackCount ++;
        }
        else {
            result = -1000;
        }
        return result;
    }

    @Override
    public void doWork() {

        ackCount = 0;
        // The raw list is cast element by element, so an entry that is not a byte[] throws
        // ClassCastException here.
        for (byte[] request : (List<byte[]>)commands)
        {
            responded = false;
            sendData(request);
            lastCommand = request[0];
            long time = System.currentTimeMillis();
            // A command with no reply within 2 s does not stop the batch. The next command is sent
            // and the shortfall shows in ackCount.
            while (responded == false && (System.currentTimeMillis() - time <= 2000)) {
                // 堵塞线程
            }
        }

        // Example: 3 commands with 3 matching replies succeed, while 2 replies give -1003. An
        // empty list sends nothing and succeeds, since 0 >= 0.
        if (ackCount >= commands.size()) {
            //成功则返回个空的结果对象
            BaseResponse response = new BaseResponse();
            notifySuccess(new Gson().toJson(response));
        }
        else {
            notifyFailure(-1003);
        }
    }
}
