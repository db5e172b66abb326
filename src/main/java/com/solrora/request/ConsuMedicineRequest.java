package com.solrora.request;

import android.content.Context;

import com.solrora.request.process.ConsuMedicineProcess;
import com.solrora.request.process.ResponseHandler;

/**
 * 复诊、用药提醒列表
 * The reminders are kept only on the device, so nothing is sent: run it with processLocally(), and
 * ConsuMedicineProcess reads the current user's settings and posts a ConsuMedicineModel.
 */
public class ConsuMedicineRequest extends Request {

	public ConsuMedicineRequest(Context context) {
		super(context);
	}

	@Override
	protected ResponseHandler createProcess() {
		// The process does the local read, which is why sendRequest stays empty.
		return new ConsuMedicineProcess(context);
	}

	/**
	 * Left empty; there is no server call for this list.
	 */
	@Override
	protected void sendRequest() {

	}
}
