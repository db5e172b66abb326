/*
 * Shows a peak flow history on the same row layout as the full health log: each row keeps the date
 * and peak flow lines and hides the symptom, medicine, record, attack and lung function sections.
 * createView keeps only those views in a HealthFileAdapter1ViewHolder stored as the row's tag.
 * bindView hides the other sections first, then fills the date, timeline style and peak flow for
 * each entry.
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
 * 功能描述：峰流速记录列表适配器
 */
public class HealthFileAdapter1 extends BaseItemAdapter<HealthFileEntry,HealthFileAdapter1.HealthFileAdapter1ViewHolder>{

    private String weekday;

    /**
     * Morning peak flow in L/min from the entry's counts, so item.counts must be non-null when
     * binding.
     */
    private int peakAm;

    private int peakPm;

    private String recordDate;

    public HealthFileAdapter1(Context context) {
        super(context);    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        HealthFileAdapter1ViewHolder adapterViewHolder=new HealthFileAdapter1ViewHolder();
        convertView = inflater.inflate(R.layout.frg_health_log_item, null);

        adapterViewHolder.timeText = (TextView) convertView.findViewById(R.id.log_time_tv);
        adapterViewHolder.timelineIcon = (ImageView) convertView.findViewById(R.id.timeline_iv);
        adapterViewHolder.peakFlowText = (TextView) convertView.findViewById(R.id.log_peak_flow_tv);
        adapterViewHolder.peakFlowIcon = (ImageView) convertView.findViewById(R.id.log_peak_flow_iv);
        adapterViewHolder.symptomLayout = (LinearLayout) convertView.findViewById(R.id.log_symptom_ll);
        adapterViewHolder.medicineLayout = (LinearLayout) convertView.findViewById(R.id.log_medicine_ll);
        adapterViewHolder.recordLayout = (RelativeLayout) convertView.findViewById(R.id.log_record_ll);
        adapterViewHolder.attackLayout = (RelativeLayout) convertView.findViewById(R.id.log_attack_ll);
        adapterViewHolder.lungFunctionLayout = (LinearLayout) convertView.findViewById(R.id.log_lung_function_ll);
        convertView.setTag(adapterViewHolder);

        return convertView;
    }

    @Override
    protected void bindView(int position, HealthFileEntry item, HealthFileAdapter1ViewHolder holder) {

        //隐藏症状、用药提醒、病历单等，只显示峰流速
        holder.symptomLayout.setVisibility(View.GONE);
        holder.medicineLayout.setVisibility(View.GONE);
        holder.recordLayout.setVisibility(View.GONE);
        holder.attackLayout.setVisibility(View.GONE);
        holder.lungFunctionLayout.setVisibility(View.GONE);

        recordDate = item.date;
        // CommonUtils.getWeekday derives the weekday from the date string, and it is shown before
        // the date.
        weekday = CommonUtils.getWeekday(recordDate);
        holder.timeText.setText(weekday + " " + recordDate);

        peakAm = item.counts.morningPeakFlow;
        peakPm = item.counts.eveningPeakFlow;
        // The first row gets the timeline_today icon and log_textcolor; later rows use
        // timeline_otherday and circle_title_nomsg.
        if (position==0){
            holder.timelineIcon.setBackgroundResource(R.drawable.timeline_today);
            holder.timeText.setTextColor(context.getResources().getColor(R.color.log_textcolor));
        }else{
            holder.timelineIcon.setBackgroundResource(R.drawable.timeline_otherday);
            holder.timeText.setTextColor(context.getResources().getColor(R.color.circle_title_nomsg));
        }
        //峰流速
        if (peakAm==0 && peakPm==0 && StringUtils.isEmpty(recordDate)){
            holder.peakFlowIcon.setVisibility(View.GONE);
            holder.peakFlowText.setVisibility(View.GONE);
        }else {
            holder.peakFlowText.setText("早上峰流速：" + peakAm + "L/min" + "\n" + "晚上峰流速：" + peakPm + "L/min");
            holder.peakFlowIcon.setVisibility(View.VISIBLE);
            holder.peakFlowText.setVisibility(View.VISIBLE);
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
     * Only the timeline and peak flow views are held one by one; the other sections are held as
     * their container layouts so each can be hidden in one call.
     */
    class HealthFileAdapter1ViewHolder{

        //时间线
        ImageView timelineIcon;
        TextView timeText;

        //峰流速
        TextView peakFlowText;
        ImageView peakFlowIcon;

        //症状
        LinearLayout symptomLayout;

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
