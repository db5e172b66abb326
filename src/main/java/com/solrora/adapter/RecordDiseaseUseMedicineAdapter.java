/*
 * Lists UseMedicineRecord entries as rows showing the medicine name and a taken or not-taken
 * dosage line. The row background alternates by position. createView inflates the row and keeps
 * its views in a DiseaseUseMedicineViewHolder tag. bindView writes one record into those views.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.UseMedicineRecord;

public class RecordDiseaseUseMedicineAdapter extends BaseItemAdapter<UseMedicineRecord, RecordDiseaseUseMedicineAdapter.DiseaseUseMedicineViewHolder> {

    public RecordDiseaseUseMedicineAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        DiseaseUseMedicineViewHolder holder = new DiseaseUseMedicineViewHolder();
        View view = inflater.inflate(R.layout.frg_record_disease_use_medicine_item, null);
        holder.picView = (ImageView) view.findViewById(R.id.pic_iv);
        holder.timeView = (TextView) view.findViewById(R.id.time_tv);
        holder.medicineView = (TextView) view.findViewById(R.id.medicine_tv);
        holder.backgroundLayout = (RelativeLayout) view.findViewById(R.id.medicine_rl);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(int position, UseMedicineRecord record, DiseaseUseMedicineViewHolder holder) {
        int backId = R.drawable.shape_disease_attack_color1;
        // Even rows use color1 and odd rows use color2, the same drawables and striping as
        // RecordDiseaseAttackAdapter.
        if (position % 2 == 0) {
            backId = R.drawable.shape_disease_attack_color1;
            holder.backgroundLayout.setBackgroundResource(backId);
        } else {
            backId = R.drawable.shape_disease_attack_color2;
            holder.backgroundLayout.setBackgroundResource(backId);
        }
        // The view held as timeView carries the medicine name.
        holder.timeView.setText(record.medicineName);
        String content;
        // Only a quantity of exactly 0 counts as not taken. Any other value, including a negative
        // one, produces the taken text, so quantity 1 with dosage "2" reads as taken with 2
        // inserted between the prefix and suffix.
        if (record.quantity == 0) {
            content = "未服用" + record.dosage + "药";
        } else {
            content = "已服用" + record.dosage + "药";
        }
        holder.medicineView.setText(content);
    }




    class DiseaseUseMedicineViewHolder {
        ImageView picView;
        TextView timeView;
        TextView medicineView;
        RelativeLayout backgroundLayout;
    }
}
