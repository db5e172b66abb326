/*
 * Shows a list of RecordMedicine rows, each with the medicine name and, when the count is
 * positive, that count followed by a puff suffix. createView inflates a row and stores a
 * MedicineViewHolder holding its two text views as the view's tag. bindView casts the item and
 * holder and passes them to bindMedicine, which fills the row.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.dao.RecordMedicine;

public class RecorMedicineAdapter extends BaseItemAdapter {
    private String  token = UserSession.getUserId();
    private View.OnClickListener clickListener;
    @Override
    protected void bindView(int position, Object item, Object holder) {
        bindMedicine(position,(RecordMedicine) item,(MedicineViewHolder) holder);
    }

    @Override
    public Object getItem(int position) {
        return getRecordMedicine(position);
    }

    public RecorMedicineAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        MedicineViewHolder holder = new MedicineViewHolder();
        View view = View.inflate(context, R.layout.recordmedicine_item, null);
        holder.nameView = (TextView)view.findViewById(R.id.tv_medicinename);
        holder.timeView=(TextView)view.findViewById(R.id.time_tv);
        holder.root = view;
        view.setTag(holder);
        return view;
    }


    protected void bindMedicine(int position, RecordMedicine medicine, MedicineViewHolder holder){
        holder.nameView.setText(medicine.getMedicinename());
         // A count of 0 or less sets empty text, so a count of 3 shows as "3喷" while 0 shows
         // nothing.
         if(medicine.getTime()>0){
            holder.timeView.setText(medicine.getTime()+"喷");
        }else{
           holder.timeView.setText("");
         }
    }

    /**
     * getItem is routed through here, so both return the same base item cast to RecordMedicine.
     */
    public RecordMedicine getRecordMedicine(int position) {
        return (RecordMedicine)super.getItem(position);
    }


    class MedicineViewHolder{
        View root;
        TextView nameView;
        TextView timeView;

    }
}
