/*
 * Runnable posted by BleTask.notifySuccess that passes the given result string to the listener's
 * onSuccess unchanged, or does nothing when the listener is null.
 */
package com.dramerel.aceband.ble.task;

class SuccessNotifier implements Runnable  {

        final BleTask owner;
        final String result;

        SuccessNotifier(BleTask task, String result)
        {
            this.owner = task;
            this.result = result;
        }

        @Override
        public void run()
        {
            if (owner.listener != null)
            {
                owner.listener.onSuccess(result);
            }
        }
    }
