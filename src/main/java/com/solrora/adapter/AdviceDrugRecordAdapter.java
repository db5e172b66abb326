/*
 * Fills medication-record rows from AdviceDrug items. createView inflates a row and tags it with a
 * DosageSelectListener holding its views, and bindView fills that holder according to the item's
 * type. Type 0 rows show a planned time, an actual time and dosage that open dialogs when tapped,
 * and a submit button. Type 1 rows show a device-bound medicine with its usage time. The submit
 * button passes the row's shown texts to the OnRecordSubmitListener set through setListener.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.AdviceDrug;
import com.solrora.view.ActualTimeDialog;
import com.solrora.view.MedicineDosageDialog;
import com.solrora.widget.calendar.StringUtils;

/**
 * 服药记录
 */
public class AdviceDrugRecordAdapter extends BaseItemAdapter<AdviceDrug, AdviceDrugRecordAdapter.DosageSelectListener> {
    /**
     * Must be set before a type 0 row's button is tapped with a numeric dosage, because the click
     * handler calls it without checking for null.
     */
    public OnRecordSubmitListener listener;

    public AdviceDrugRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        final DosageSelectListener holder = new DosageSelectListener();
        // Each call inflates a new view, so the incoming convertView is never reused here; the
        // holder is kept as the tag.
        convertView = inflater.inflate(R.layout.frg_advice_drug_record_item, null);

        holder.medicineName = (TextView) convertView.findViewById(R.id.tv_medicine_name);
        holder.planTime = (TextView) convertView.findViewById(R.id.tv_plan_time);
        holder.actualTimeLayout = (LinearLayout) convertView.findViewById(R.id.ll_actual_time);
        holder.actualTime = (TextView) convertView.findViewById(R.id.tv_actual_time);
        holder.unit = (TextView) convertView.findViewById(R.id.tv_unit);
        holder.unuseButton = (Button) convertView.findViewById(R.id.btn_unuse_medicine);
        holder.bindText = (TextView) convertView.findViewById(R.id.tv_bind);
        holder.useTime = (TextView) convertView.findViewById(R.id.tv_use_time);

        holder.drugUnitName = (TextView) convertView.findViewById(R.id.tv_drugunitname);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected void bindView(int position, final AdviceDrug advice, final DosageSelectListener holder) {
        // Type 0 is a manually recorded medicine. For a type other than 0 or 1, neither branch
        // runs and bindView changes nothing.
        if (advice.getType() == 0) {
            holder.medicineName.setText(advice.getMedicinename());
            //设置绑定设备的药品显示状态
            holder.bindText.setVisibility(View.GONE);
            holder.useTime.setVisibility(View.GONE);

            holder.planTime.setVisibility(View.VISIBLE);
            holder.actualTimeLayout.setVisibility(View.VISIBLE);
            holder.unuseButton.setVisibility(View.VISIBLE);
            //是否已记录
            final boolean haveUsed = advice.isHaveused();
            if (!advice.isHaveused()) {
                holder.unuseButton.setText("未服药");
            } else {
                holder.unuseButton.setText("已服药");
            }

            String drugUnitName = advice.getDrugunitname();
            //是否为历史数据
            if (StringUtils.areEqual("0", advice.getIshistory())) {
                holder.planTime.setVisibility(View.VISIBLE);
                holder.unuseButton.setVisibility(View.VISIBLE);
                holder.drugUnitName.setText(drugUnitName);
            } else {
                holder.planTime.setVisibility(View.GONE);
                holder.unuseButton.setVisibility(View.GONE);
                holder.drugUnitName.setText("次");
            }
            String planFormat = context.getResources().getString(R.string.str_plan_time);
            String planTime = advice.getPlantime();
            String planCount = advice.getPlancount();

            // The plan line uses the item's unit even when the label shows "次". str_plan_time
            // receives time, count and unit in that order.
            String planText = String.format(planFormat, planTime, planCount, drugUnitName);
            holder.planTime.setText(planText);

            String actualTime = advice.getActualtime();
            // The actual time falls back to the plan, e.g. plantime "08:00" with no actualtime
            // displays "08:00".
            if (!StringUtils.isEmpty(actualTime)) {
                holder.actualTime.setText(actualTime);
            } else {
                holder.actualTime.setText(planTime);
            }

            String actualDosage = advice.getActualdosage();
            // Same fallback for the dosage: an empty actualdosage with plancount "2" shows "2",
            // which the submit handler later parses.
            if (!StringUtils.isEmpty(actualDosage)) {
                holder.unit.setText(actualDosage);
            } else {
                holder.unit.setText(planCount);
            }

            holder.actualTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!haveUsed) {
                        new ActualTimeDialog(context, holder).show();
                    }
                }
            });

            holder.unit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!haveUsed) {
                        new MedicineDosageDialog(context, holder).show();
                    }
                }
            });

            holder.unuseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!haveUsed) {
                        // Reads the texts the row currently displays rather than the item's
                        // fields, so any change made to them after binding is what gets submitted.
                        String actualTime = holder.actualTime.getText().toString();
                        String dosage = holder.unit.getText().toString();
                        // "请选择" in the dosage field blocks submission. Any other text is parsed as
                        // an int, e.g. "2" submits 2.
                        if (!StringUtils.areEqual("请选择", dosage)) {
                            int newDosage = Integer.parseInt(dosage);
                            listener.onSubmit(advice, position, actualTime, newDosage);
                        }
                    }
                }
            });
        }

        // Type 1 is a device-bound medicine: only the name, the bind label and the usage line stay
        // visible.
        if (advice.getType() == 1) {
            holder.medicineName.setText(advice.getDevicemedicinename());
            //设置绑定设备的药品显示状态
            holder.bindText.setVisibility(View.VISIBLE);
            holder.useTime.setVisibility(View.VISIBLE);

            holder.planTime.setVisibility(View.GONE);
            holder.actualTimeLayout.setVisibility(View.GONE);
            holder.unuseButton.setVisibility(View.GONE);

            String useTimeFormat = context.getResources().getString(R.string.str_use_time);
            String useTimeText = String.format(useTimeFormat, advice.getDeviceactualtime(),advice.getDeviceactualdetail());
            holder.useTime.setText(useTimeText);
        }
    }

    /**
     * Holds one row's views. actualTime and unit are public, unlike the rest, so code outside this
     * package can read and set them.
     */
    public class DosageSelectListener {
        TextView medicineName;
        TextView planTime;
        LinearLayout actualTimeLayout;
        public TextView actualTime;
        public TextView unit;
        Button unuseButton;
        TextView bindText;
        TextView useTime;
        TextView drugUnitName;
    }

    public void setListener(OnRecordSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the submit button, given the item, its row position, the shown actual-time text
     * and the parsed dosage.
     */
    public abstract class OnRecordSubmitListener {
        public abstract void onSubmit(AdviceDrug dosageSelect, int position,
                                      String actualTime, int actualDosage);
    }
}
