/*
 * Lists medication reminders, each with a dosage line, the medicine name and a button that reports
 * the dose as taken. bindView sets the button's label and enabled state from isTaken and wires it
 * to submitUse. submitUse sends a UseMedicineRequest for that record. On a successful reply the
 * record is marked taken and the list redraws, leaving the button disabled.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.applibs.text.SpanBuilder;
import com.solrora.R;
import com.solrora.mode.RecordUseMedicineModel;
import com.solrora.mode.UseMedicineRecord;
import com.solrora.request.UseMedicineRequest;
import com.solrora.util.DialogUtil;

public class RecordUseMedicineAdapter extends BaseItemAdapter<UseMedicineRecord, RecordUseMedicineAdapter.UseMedicineViewHolder> {

    private UseMedicineRequest request;

    public RecordUseMedicineAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        UseMedicineViewHolder holder = new UseMedicineViewHolder();
        View view = inflater.inflate(R.layout.frg_record_use_medicine_item, null);
        holder.picView = (ImageView) view.findViewById(R.id.pic_iv);
        holder.actionButton = (Button) view.findViewById(R.id.fuyao_btn);
        holder.contentView = (TextView) view.findViewById(R.id.content_tv);
        holder.timeView = (TextView) view.findViewById(R.id.time_tv);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(int position, final UseMedicineRecord record, UseMedicineViewHolder holder) {
        // A record counts as taken when quantity is above 0. Taken rows show the taken label and a
        // disabled button, so only untaken rows accept clicks.
        String title = isTaken(record) ? "已服药" : "未服药";
        holder.actionButton.setText(title);
        if (isTaken(record)) {
            holder.actionButton.setEnabled(false);
        } else {
            holder.actionButton.setEnabled(true);

        }
        // The dosage text goes through SpanBuilder with "{}" as delimiters, an orange highlight
        // color and a light black base color.
        CharSequence content = formatUsageText(record.dosage);
        holder.contentView.setText(content);
        holder.timeView.setText(record.medicineName);
        // A new listener is set on every bind, so the button always submits the record currently
        // bound to this row.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitUse(record);
            }
        });
    }

    /**
     * 格式化用药记录
     */
    private CharSequence formatUsageText(String dosage) {

        return SpanBuilder.from((CharSequence) dosage)
                .delimiters("{}")
                .highlightColor(context.getResources().getColor(R.color.common_orange))
                .textColor(context.getResources().getColor(R.color.common_light_black_color))
                .build();
    }

    /**
     * Quantity 0 or below means not taken; submitUse sets it to 1 on success.
     */
    private boolean isTaken(UseMedicineRecord record) {
        return record.quantity > 0;
    }

    /**
     * 提交用药
     */
    private void submitUse(final UseMedicineRecord record) {
        // The request carries the record's state and medicineSet. Each call replaces the
        // previously stored request.
        request = new UseMedicineRequest(context, new UseMedicineRequest.UseMedicineCallback() {
            @Override
            public void onResult(RecordUseMedicineModel model) {
                // Setting quantity to 1 makes isTaken true, and notifyDataSetChanged rebinds the
                // row with the taken label and a disabled button.
                if (model.isSuccess) {
                    record.quantity = 1;
                    notifyDataSetChanged();
                }
                // The model's message is shown whether or not the request succeeded.
                DialogUtil.showMessage(context, model.msg);
            }
        }, record.state, record.medicineSet);
        request.execute();
    }

    class UseMedicineViewHolder {
        ImageView picView;
        Button actionButton;
        TextView contentView;
        TextView timeView;
    }
}
