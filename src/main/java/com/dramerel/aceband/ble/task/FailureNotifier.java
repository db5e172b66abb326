/*
 * Runnable posted by BleTask.notifyFailure. It wraps the failure code in a BaseResponse,
 * serializes it with Gson and passes the JSON to the listener's onFailed, doing nothing when the
 * task has no listener.
 */
package com.dramerel.aceband.ble.task;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.BaseResponse;

class  FailureNotifier implements Runnable  {

    final  BleTask owner;
    final int code;

    FailureNotifier(BleTask task,int reason)
        {
            owner = task;
            code = reason;
        }

        @Override
        public  void run()
        {
            if (owner.listener != null)
            {
                BaseResponse response = new BaseResponse();
                response.code = code;
                Gson gson = new Gson();
                owner.listener.onFailed(gson.toJson(response));
            }
        }

}
