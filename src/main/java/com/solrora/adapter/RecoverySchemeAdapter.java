/*
 * Shows rehabilitation schemes, each with doctor details, a duration, an optional oxygen therapy
 * block and a nested list of sport items. bindView styles the row as current or historical from
 * getIshistory and hides the oxygen block when both of its values are zero. It then fills the
 * doctor fields and attaches a fresh DoctorSchemeAdapter holding the scheme's sportLists to the
 * embedded NoScrollListView. createView inflates the row and keeps all its views in a
 * RecoverySchemeViewHolder tag.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.RecoveryScheme;
import com.solrora.widget.NoScrollListView;

public class RecoverySchemeAdapter extends BaseItemAdapter<RecoveryScheme, RecoverySchemeAdapter.RecoverySchemeViewHolder> {
    public RecoverySchemeAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_recovery_scheme, null);
        RecoverySchemeViewHolder holder = new RecoverySchemeViewHolder();
        holder.projectView = (TextView) view.findViewById(R.id.tv_project);
        holder.doctorNameView = (TextView) view.findViewById(R.id.tv_doctor_name);
        holder.doctorPositionView = (TextView) view.findViewById(R.id.tv_doctor_position);
        holder.doctorDepartmentView = (TextView) view.findViewById(R.id.tv_doctor_department);
        holder.doctorHospitalView = (TextView) view.findViewById(R.id.tv_doctor_hospital);
        holder.sportNameView = (TextView) view.findViewById(R.id.tv_sport_name);
        holder.durationView = (TextView) view.findViewById(R.id.tv_duration);
        holder.sportListView = (NoScrollListView) view.findViewById(R.id.nsl_sport);
        holder.oxygenLayout = (LinearLayout) view.findViewById(R.id.ll_oxygenTherapy);
        holder.oxygenFlowView = (TextView) view.findViewById(R.id.tv_oxygen_flow);
        holder.weekCompleteView = (TextView) view.findViewById(R.id.tv_week_complete);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(int position, RecoveryScheme scheme, RecoverySchemeViewHolder holder) {
        // Only an ishistory value of 0 marks the current scheme, with an orange doctor name,
        // orange duration, orange badge and the current-scheme label. Every other value gets the
        // gray history style. Both branches set the same five properties, so switching a row
        // between styles restyles it fully.
        if (scheme.getIshistory() == 0) {
            holder.doctorNameView.setTextColor(context.getResources().getColor(R.color.orange));
            holder.doctorPositionView.setBackgroundResource(R.drawable.shape_color_orange_rectangle);
            holder.durationView.setTextColor(context.getResources().getColor(R.color.orange));
            holder.projectView.setText("当前方案");
            holder.projectView.setBackgroundResource(R.drawable.shape_orange_nocorner_bg);
        } else {
            holder.doctorNameView.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.doctorPositionView.setBackgroundResource(R.drawable.shape_color_grey_rectangle);
            holder.durationView.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.projectView.setText("历史方案");
            holder.projectView.setBackgroundResource(R.drawable.shape_666666_nocorner_bg);
        }
        // oxygenTherapy and recoveryDoctor must be non-null, since their getters are called
        // directly. The block is hidden only when duration and flow are both exactly the string
        // "0". A flow of "2" with a duration of "0" still shows, reading 2L/min and 0 hours, and a
        // value such as "0.0" does not count as zero.
        if ("0".equals(scheme.oxygenTherapy.getDuration()) && "0".equals(scheme.oxygenTherapy.getFlow())) {
            holder.oxygenLayout.setVisibility(View.GONE);
        } else {
            holder.oxygenLayout.setVisibility(View.VISIBLE);
            // Flow gets a litres-per-minute suffix and duration an hours suffix, both appended to
            // the raw strings.
            holder.oxygenFlowView.setText(scheme.oxygenTherapy.getFlow() + "L/min");
            holder.weekCompleteView.setText(scheme.oxygenTherapy.getDuration() + "小时");
        }
        holder.doctorNameView.setText(scheme.recoveryDoctor.getName());
        holder.doctorPositionView.setText(scheme.recoveryDoctor.getPosition());
        holder.doctorDepartmentView.setText(scheme.recoveryDoctor.getDepartment());
        holder.doctorHospitalView.setText(scheme.recoveryDoctor.getHospital());
        holder.durationView.setText(scheme.getDuration());
        // A new nested adapter is built on every bind rather than reused, so the embedded list
        // always reflects this scheme's own sportLists.
        DoctorSchemeAdapter adapter = new DoctorSchemeAdapter(context);
        adapter.setItems(scheme.sportLists);
        holder.sportListView.setAdapter(adapter);
    }


    class RecoverySchemeViewHolder {
        TextView projectView;
        TextView doctorNameView;
        TextView doctorPositionView;
        TextView doctorDepartmentView;
        TextView doctorHospitalView;
        TextView sportNameView;
        TextView durationView;
        NoScrollListView sportListView;
        LinearLayout oxygenLayout;
        TextView oxygenFlowView;
        TextView weekCompleteView;
    }
}
