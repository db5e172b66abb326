/*
 * Shows a mixed list of medicine, consultation and add-button rows, where each wrapped item states
 * its own row type in viewType. A consultation row shows a return-visit reminder with the visit
 * date, and the button row opens the edit screen. A medicine row gets no data bound.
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

public class ConsuMedicineAdapter extends BaseItemAdapter<ConsuMedicineAdapter.AdapterConsuMedicine, ConsuMedicineAdapter.ConsuMedicineViewHolder> {
	public static final int  TYPE_MEDICINE = 0, TYPE_CONSULTATION = 1, TYPE_BUTTON = 2;

    public ConsuMedicineAdapter(Context context) {
        super(context);
    }
    
    @Override
    public int getViewTypeCount() {
    	// The count must match the three type constants, and every item's viewType must be 0, 1 or
    	// 2, because the list sorts its reused rows by type.
    	return 3;
    }
    
    @Override
    public int getItemViewType(int position) {
    	AdapterConsuMedicine acm = getItem(position);
    	return acm.viewType;
    } 

    @Override
	protected View createView(int position, View convertView, ViewGroup parent) {
    	ConsuMedicineViewHolder holder = new ConsuMedicineViewHolder();
		// The button row has its own layout with the add button; the other types show nameText.
		View view =  inflater.inflate(getItemViewType(position) == TYPE_BUTTON
				? R.layout.frg_consumedicine_item_b : R.layout.frg_consumedicine_item_c, null);
		
		holder.nameText = (TextView) view.findViewById(R.id.consultaion_name_tv);
		holder.addButton = (Button) view.findViewById(R.id.add_btn);
		
		view.setTag(holder);
		return view;
	}
    
    /**
	 * {@inheritDoc}
	 */
	@Override
	protected void bindView(final int position, final AdapterConsuMedicine data, final ConsuMedicineViewHolder holder) {
		
		// The type is read again from the item, and only the data field for that type is used, so
		// a consultation item needs a non-null consultaionSet.
		int type = getItemViewType(position);
		if(type == TYPE_MEDICINE) {
			
		} else if(type == TYPE_CONSULTATION) {
			holder.nameText.setText("请于" + data.consultaionSet.getVisitDateTime() +"进行复诊");
		} else {
			holder.addButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Starts the edit screen by explicit class, with no extras.
					Intent intent = new Intent();
					intent.setClass(context, ConsuMedicineEditActivity.class);
					context.startActivity(intent);
				}
			});
		}
		
	 }
	
	/**
	 * One list entry: viewType picks the row kind, and only the matching set field is read.
	 */
	public static class AdapterConsuMedicine implements Serializable {
		
		private static final long serialVersionUID = 1L;
		public  int viewType;
		public UseMedicineSet useMedicineSet;
		public ConsultaionSet consultaionSet;
	}
	
    static class ConsuMedicineViewHolder {
    	Button addButton;
    	TextView nameText;
    }
}
