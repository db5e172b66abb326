/*
 * Shows a symptom history on the shared health log row layout: each row keeps the date and symptom
 * line and hides the peak flow, medicine, record, attack and lung function sections. createView
 * keeps those views in a HealthFileAdapter2ViewHolder set as the row's tag. bindView hides the
 * other sections first, then fills the date, timeline style and symptom for each entry.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.HealthFileModel.HealthFileData.HealthFileEntry;
import com.solrora.util.CommonUtils;
import com.solrora.widget.calendar.StringUtils;

/**
 * 功能描述：症状记录列表适配器
 */
public class HealthFileAdapter2 extends BaseItemAdapter<HealthFileEntry,HealthFileAdapter2.HealthFileAdapter2ViewHolder>{

    private String weekday;


    private String recordDate;

    /**
     * Symptom text, taken from the entry's name field.
     */
    private String symptom;

    public HealthFileAdapter2(Context context) {
        super(context);    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        HealthFileAdapter2ViewHolder adapterViewHolder=new HealthFileAdapter2ViewHolder();
        convertView = inflater.inflate(R.layout.frg_health_log_item, null);

        adapterViewHolder.timeText = (TextView) convertView.findViewById(R.id.log_time_tv);
        adapterViewHolder.timelineIcon = (ImageView) convertView.findViewById(R.id.timeline_iv);
        adapterViewHolder.symptomText = (TextView) convertView.findViewById(R.id.log_symptom_tv);
        adapterViewHolder.symptomIcon = (ImageView) convertView.findViewById(R.id.log_symptom_iv);
        adapterViewHolder.peakFlowLayout = (LinearLayout) convertView.findViewById(R.id.log_peak_flow_ll);
        adapterViewHolder.medicineLayout = (LinearLayout) convertView.findViewById(R.id.log_medicine_ll);
        adapterViewHolder.recordLayout = (RelativeLayout) convertView.findViewById(R.id.log_record_ll);
        adapterViewHolder.attackLayout = (RelativeLayout) convertView.findViewById(R.id.log_attack_ll);
        adapterViewHolder.lungFunctionLayout = (LinearLayout) convertView.findViewById(R.id.log_lung_function_ll);
        convertView.setTag(adapterViewHolder);

        return convertView;
    }

    @Override
    protected void bindView(int position, HealthFileEntry item, HealthFileAdapter2ViewHolder holder) {
        //隐藏峰流速、用药提醒、病历单等，只显示症状
        holder.peakFlowLayout.setVisibility(View.GONE);
        holder.medicineLayout.setVisibility(View.GONE);
        holder.recordLayout.setVisibility(View.GONE);
        holder.attackLayout.setVisibility(View.GONE);
        holder.lungFunctionLayout.setVisibility(View.GONE);

        recordDate = item.date;
        // CommonUtils.getWeekday derives the weekday from the date string, and it is shown before
        // the date.
        weekday = CommonUtils.getWeekday(recordDate);
        holder.timeText.setText(weekday + " " + recordDate);

        symptom = item.name;

        // The first row gets the timeline_today icon and log_textcolor; later rows use
        // timeline_otherday and circle_title_nomsg.
        if (position==0){
            holder.timelineIcon.setBackgroundResource(R.drawable.timeline_today);
            holder.timeText.setTextColor(context.getResources().getColor(R.color.log_textcolor));
        }else{
            holder.timelineIcon.setBackgroundResource(R.drawable.timeline_otherday);
            holder.timeText.setTextColor(context.getResources().getColor(R.color.circle_title_nomsg));
        }

        //症状
        if (StringUtils.isEmpty(symptom)){
            holder.symptomIcon.setVisibility(View.GONE);
            holder.symptomText.setVisibility(View.GONE);
        }else {
            holder.symptomText.setText("症状：" + symptom);
            holder.symptomIcon.setVisibility(View.VISIBLE);
            holder.symptomText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Rows are disabled, so the list treats them as display only.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }


    /**
     * Only the timeline and symptom views are held one by one; the other sections are held as
     * their container layouts so each can be hidden in one call.
     */
    class HealthFileAdapter2ViewHolder{

        //时间线
        ImageView timelineIcon;
        TextView timeText;

        //症状
        TextView symptomText;
        ImageView symptomIcon;

        //峰流速
        LinearLayout peakFlowLayout;

        //用药提醒
        LinearLayout medicineLayout;

        //病历单
        RelativeLayout recordLayout;

        //快速缓解药发作记录
        RelativeLayout attackLayout;

        //肺功能
        LinearLayout lungFunctionLayout;
    }
}
