/*
 * Runnable posted by BleTask.notifyOk that reports success without payload. It serializes a
 * BaseResponse with code 0 and hands the JSON to onSuccess, skipping the call when no listener is
 * set.
 */
package com.dramerel.aceband.ble.task;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.BaseResponse;

class OkNotifier implements Runnable  {

        final BleTask owner;

        OkNotifier(BleTask task)
        {   
            owner = task;
        }

        @Override
        public void run()
        {
            if (owner.listener != null)
            {
                BaseResponse response = new BaseResponse();
                response.code = 0;
                Gson gson = new Gson();
                owner.listener.onSuccess(gson.toJson(response));
            }
        }
    }
