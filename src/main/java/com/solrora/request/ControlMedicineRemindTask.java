/*
 * Removes the stored record behind one remind-list row on a background thread through
 * ConsultationService. On the UI thread it then dismisses the progress dialog and posts a
 * ConsuMedicineModel with isRefresh true, so subscribers reload. doInBackground calls
 * updateMedicine, and onPostExecute passes its "success" string to showResult.
 */
package com.solrora.request;

import android.content.Context;
import android.os.AsyncTask;

import com.solrora.adapter.ControlMedicineRemindAdapter;
import com.solrora.dao.UseMedicineStateDao;
import com.solrora.dao.service.ConsultationService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.ConsuMedicineModel;
import com.solrora.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

public class ControlMedicineRemindTask extends AsyncTask  {

	private ControlMedicineRemindAdapter.AdapterConsuMedicine adapter;
	private Context context;
	private ConsultationService service;
	private UseMedicineStateDao stateDao;
	private ProgressDialog progressDialog;
	
    @Override
    protected Object doInBackground(Object[] params) {
        return updateMedicine((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
    	showResult((String) result);
    }
	
	public ControlMedicineRemindTask(Context context,ControlMedicineRemindAdapter.AdapterConsuMedicine adapter) {
		this.adapter=adapter;
		this.context=context;
		progressDialog = ProgressDialog.createDialog(context);
		this.service = (ConsultationService) ServiceLocator.getInstance().getService(ConsultationService.class);
	}
	
	@Override
	protected void onPreExecute() {
		// A fresh dialog is created here and replaces the one the constructor built.
		progressDialog = ProgressDialog.createDialog(context);
		super.onPreExecute();
	}
	
	
	protected void showResult(String result) {
		if (progressDialog != null)
			progressDialog.dismiss();
		ConsuMedicineModel model=new ConsuMedicineModel();
		model.isRefresh=true;
		EventBus.getDefault().post(model);
		super.onPostExecute(result);
	}
	
    protected String updateMedicine(String... params) {
    	// viewType 0 deletes the row's use-medicine setting by its id. Any other value deletes the
    	// row's consultation, whose Long id is unboxed and so must be non-null. The string
    	// arguments are not read.
    	if(adapter.viewType==0){
    		service.deleteUseMedicineSet(adapter.useMedicineSet.getId());
    	}else{
    		service.deleteConsultation(adapter.consultaionSet.getId().longValue());	
    	}
		return "success";
	}
}
