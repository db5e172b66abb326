/*
 * Shows a mixed list of medicine, consultation and add-button rows, where each wrapped item
 * carries its row type in viewType. A medicine row shows the medicine name, a consultation row
 * shows a return-visit reminder with the visit date, and the button row opens the edit screen.
 */
package com.solrora.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.ConsuMedicineEditActivity;
import com.solrora.dao.ConsultaionSet;
import com.solrora.dao.UseMedicineSet;

import java.io.Serializable;

public class ControlMedicineRemindAdapter extends BaseItemAdapter<ControlMedicineRemindAdapter.AdapterConsuMedicine, ControlMedicineRemindAdapter.ControlMedicineViewHolder> {
	public static final int  TYPE_MEDICINE = 0, TYPE_CONSULTATION = 1, TYPE_BUTTON = 2;

    public ControlMedicineRemindAdapter(Context context) {
        super(context);
    }
    
    @Override
    public int getViewTypeCount() {
    	// There are three types, matching the constants. Each item's viewType must lie between 0
    	// and 2, because the list keeps its reused rows by type.
    	return 3;
    }
    
    @Override
    public int getItemViewType(int position) {
    	AdapterConsuMedicine acm = getItem(position);
    	return acm.viewType;
    }

    @Override
	protected View createView(int position, View convertView, ViewGroup parent) {
    	// Each type inflates its own layout and fills only its own holder fields, so bindView must
    	// read only the fields for that type.
    	int type = getItemViewType(position);
    	ControlMedicineViewHolder holder = new ControlMedicineViewHolder();
    	View view = null;
    	if(type == TYPE_MEDICINE) {
    		view = inflater.inflate(R.layout.frg_consumedicine_item_m, null);
    		holder.medicineText = (TextView) view.findViewById(R.id.medicine_tv);
    	} else if(type == TYPE_CONSULTATION) {
    		view = inflater.inflate(R.layout.frg_consumedicine_item_c, null);
    		holder.consultationText = (TextView) view.findViewById(R.id.consultaion_name_tv);
    	} else {
    		view = inflater.inflate(R.layout.frg_consumedicine_item_b, null);
    		holder.addButton = (Button) view.findViewById(R.id.add_btn);
    	}
		// The holder goes with the view as its tag, and the fields for the other two types stay
		// null.
		view.setTag(holder);
		return view;
	}
    
    /**
	 * {@inheritDoc}
	 */
	@Override
	protected void bindView(final int position, final AdapterConsuMedicine data, final ControlMedicineViewHolder holder) {
		
		int type = getItemViewType(position);
		if(type == TYPE_MEDICINE) {
			// Medicine items need useMedicineSet to be set, and consultation items need
			// consultaionSet instead.
			holder.medicineText.setText(data.useMedicineSet.getMedicineName());
		} else if(type == TYPE_CONSULTATION) {
			holder.consultationText.setText("请于" + data.consultaionSet.getVisitDateTime() +"进行复诊");
		} else {
			// A new listener is attached on every bind, and it starts the edit screen with no
			// extras.
			holder.addButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ConsuMedicineEditActivity.class);
					context.startActivity(intent);
				}
			});
		}
		
	 }
	
	/**
	 * Wrapper for one list entry. viewType decides which of the two data fields is read, so the
	 * other may stay null.
	 */
	public static class AdapterConsuMedicine implements Serializable {
		
		private static final long serialVersionUID = 1L;
		public  int viewType;
		public UseMedicineSet useMedicineSet;
		public ConsultaionSet consultaionSet;
	}
	
    static class ControlMedicineViewHolder {
    	Button addButton;
    	TextView medicineText;
    	TextView consultationText;
    }
}
