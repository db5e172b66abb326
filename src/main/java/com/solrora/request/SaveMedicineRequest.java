/*
 * Saves medicine-use or consultation data through a process object chosen by type, then confirms
 * the save and closes the screen. The constructor reads the type from the caller's map, and
 * createProcess picks the process from it. onResponse dismisses the dialog, shows a save
 * confirmation and starts RemindAlarmService with its remind action. Then, 1.2 seconds later, it
 * posts a refresh ConsuMedicineModel and finishes the activity.
 */
package com.solrora.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.solrora.mode.ConsuMedicineModel;
import com.solrora.mode.FeatureFlags;
import com.solrora.request.process.ConsultationSaveProcess;
import com.solrora.request.process.ResponseHandler;
import com.solrora.request.process.UseMedicineSaveProcess;
import com.solrora.request.provider.UserMedicineRequestProvider;
import com.solrora.service.RemindAlarmService;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

public class SaveMedicineRequest extends Request {

    private HashMap<String, Object> paramMap;
    private ProgressDialog progressDialog;
    private int type;

    public SaveMedicineRequest(Context context, HashMap<String, Object> map) {
        super(context);

        paramMap = map;
        progressDialog = ProgressDialog.createDialog(context);
        // The value is cast to Integer and unboxed into an int, so a missing key or a non-Integer
        // value makes the constructor throw.
        type = (Integer) paramMap.get(UserMedicineRequestProvider.processTypeKey);
    }


    @Override
    protected void beforeRequest() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected void onResponse(FeatureFlags model) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        DialogUtil.showMessage(context, "保存成功");

        // Reschedule the medicine reminders after saving
        Intent intent=new Intent(context, RemindAlarmService.class);
        intent.setAction(RemindAlarmService.remindAction);
        context.startService(intent);


        // finish() casts context to Activity, so this request must be built with an Activity
        // context or the delayed task throws ClassCastException.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                ConsuMedicineModel medicineModel = new ConsuMedicineModel();
                // The posted model carries only the isRefresh flag and no saved data.
                medicineModel.isRefresh=true;
                EventBus.getDefault().post(medicineModel);
                ((Activity) context).finish();
            }
        }, 1200);
    }


    /**
     * Left empty; the sending is done by the process returned from createProcess().
     */
    @Override
    protected void sendRequest() {

    }

    @Override
    protected ResponseHandler createProcess() {
        // Only type 1 selects UseMedicineSaveProcess; any other value, such as 0 or 2, goes to
        // ConsultationSaveProcess.
        if (type == 1) {
            return new UseMedicineSaveProcess(context, (HashMap<String, Object>) paramMap);
        } else {
            return new ConsultationSaveProcess(context, paramMap);
        }
    }
}
