/*
 * Shows medicines as a checklist, each row with its name and a checked or unchecked icon. The
 * class extends the raw BaseItemAdapter, so bindView and getItem cast Object values to Medicine
 * and MedicineHolder. Any other item type fails with ClassCastException.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.dao.Medicine;

public class UseMedicineRemindAdapter extends BaseItemAdapter {
	private View.OnClickListener clickListener;
	/**
	 * Read from UserSession once, when the adapter is constructed.
	 */
	private String userId = UserSession.getUserId();
	
	@Override
	protected void bindView(int position, Object item, Object holder) {
		bindMedicine(position, (Medicine) item, (MedicineHolder) holder);
	}

	@Override
	public Object getItem(int position) {
		return getMedicine(position);
	}

	public UseMedicineRemindAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		MedicineHolder holder = new MedicineHolder();
		View viewItem = View.inflate(context,R.layout.usemedinice_item_remind, null);
		holder.name = (TextView) viewItem.findViewById(R.id.tv_medicinename);
		holder.checkIcon = (ImageView) viewItem.findViewById(R.id.isChecked_iv);
		viewItem.setTag(holder);
		return viewItem;
	}


	protected void bindMedicine(int position, Medicine medicine, MedicineHolder holder) {
		holder.name.setText(medicine.getMedicinename());
		// Both branches set the icon because rows are recycled.
		if(medicine.isChecked){
			holder.checkIcon.setImageResource(R.drawable.default_check_yellow);
		}else{
			holder.checkIcon.setImageResource(R.drawable.not_check_yellow);
		}
	}

	public Medicine getMedicine(int position) {
		// Returns null while the list is empty, from the base getItem.
		return (Medicine) super.getItem(position);
	}
	
	class MedicineHolder {
		TextView name;
		ImageView checkIcon;
	}
}
