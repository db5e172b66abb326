/*
 * Fills a list of health-log entries, choosing one of thirteen row layouts from the logType string
 * given to the constructor, "0" to "12". createView inflates the layout for that type and stores
 * its child views in a HealthLogViewHolder set as the view's tag. bindView then writes one
 * CopdHealthLogModel.HealthLog into that holder. Type "0" fills every section and hides most
 * sections that have no data, while the other types fill one section (type "11" fills two) and
 * mostly show a "无记录" style text instead. Visit records turn comma-separated image paths into up
 * to three URLs per grid, drawn by three GenerateGridImageView instances shared by all rows.
 * Exercise history is shown through a nested SportRecordAdapter whose "待评价" text opens
 * SportCompleteActivity.
 */
package com.solrora.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.FlowLayout;
import com.solrora.R;
import com.solrora.activity.SportCompleteActivity;
import com.solrora.mode.CopdHealthLogModel;
import com.solrora.mode.SportRecord;
import com.solrora.util.CommonUtils;
import com.solrora.util.GenerateGridImageView;
import com.solrora.widget.NoScrollListView;
import com.solrora.widget.calendar.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康日志列表适配器
 */
public class HealthLogAdapter extends BaseItemAdapter<CopdHealthLogModel.HealthLog, HealthLogAdapter.HealthLogViewHolder> {

    /**
     * Rebuilt from item.tags on each bind whose tag list is non-empty, in both type "0" and type
     * "8". It is one field shared by every row, but it is read only right after being rebuilt for
     * the current entry, so it always shows that entry's tags.
     */
    private StringBuffer medicineSummary;
    /**
     * Set in type "6" to the current attack's inducement with each "!spec!" replaced by "、". It is
     * read only when that same inducement is non-empty, which is exactly when it has just been
     * assigned, so a value left from an earlier attack or row is never shown.
     */
    private String inducementSummary;
    /**
     * Fixed for the adapter's life. createView and bindView both compare it against the same
     * strings "0" to "12", so the fields bindView writes belong to the layout that createView
     * inflated for this adapter.
     */
    private String logType;

    /**
     * One loader per image grid, reused by every row: picLoader1 draws medicalrecord images into
     * picGrid1, picLoader2 draws doctororder images into picGrid2, and picLoader3 draws
     * checkresult images into picGrid3.
     */
    private GenerateGridImageView picLoader1;
    private GenerateGridImageView picLoader2;
    private GenerateGridImageView picLoader3;

    /**
     * logType decides which row layout every row of this adapter uses. The three grid loaders are
     * built once here from the same context, rather than once per row.
     */
    public HealthLogAdapter(Context context, String logType) {
        super(context);

        this.logType = logType;
        picLoader1 = new GenerateGridImageView(context);
        picLoader2 = new GenerateGridImageView(context);
        picLoader3 = new GenerateGridImageView(context);
    }

    /**
     * Every row reports as disabled, so the ListView treats none of the rows as selectable or
     * clickable. The only click listener set in this file is on the "待评价" text inside a nested
     * sport row.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Inflates the row layout for the current logType and resolves its child views into a new
     * holder stored as the view's tag, which bindView later receives. Each branch looks up only
     * the views its own layout holds, so holder fields that belong to other types stay null, and
     * bindView reads only the fields of the same type. If logType is not one of "0" to "12", no
     * branch matches and the method returns null.
     */
    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // logType
        // 0：全部
        // 1：症状
        // 2：氧疗
        // 3：MMRC
        // 4：运动
        // 5：住院
        // 6：发作记录
        // 7：肺功能
        // 8：药物推荐
        // 9：就诊信息
        // 10：心情
        // 11：心率、血氧
        // 12：运动记录
        if (StringUtils.areEqual("0", logType)) {
            // Type "0" is the combined layout. It resolves every field the holder declares,
            // because bindView's type "0" path writes to every section, including the visit record
            // and the exercise history.
            view = inflater.inflate(R.layout.frg_copd_health_log_item, null);
            HealthLogViewHolder holder = new HealthLogViewHolder();
            holder.logTimeText = (TextView) view.findViewById(R.id.log_time_tv);
            holder.timelineIcon = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.symptomText = (TextView) view.findViewById(R.id.log_symptom_tv);
            holder.symptomIcon = (ImageView) view.findViewById(R.id.log_symptom_iv);
            holder.symptomLayout = (LinearLayout) view.findViewById(R.id.log_symptom_ll);
            holder.oxygenText = (TextView) view.findViewById(R.id.log_oxygencure_tv);
            holder.oxygenIcon = (ImageView) view.findViewById(R.id.log_oxygencure_iv);
            holder.oxygenLayout = (LinearLayout) view.findViewById(R.id.log_oxygencure_ll);
            holder.mmrcLayout = (LinearLayout) view.findViewById(R.id.log_mmrc_ll);
            holder.mmrcIcon = (ImageView) view.findViewById(R.id.log_mmrc_iv);
            holder.mmrcText = (TextView) view.findViewById(R.id.log_mmrc_tv);
            holder.exerciseLayout = (LinearLayout) view.findViewById(R.id.log_exercise_ll);
            holder.exerciseIcon = (ImageView) view.findViewById(R.id.log_exercise_iv);
            holder.exerciseText = (TextView) view.findViewById(R.id.log_exercise_tv);
            holder.hospitalLayout = (LinearLayout) view.findViewById(R.id.log_inhospital_ll);
            holder.hospitalIcon = (ImageView) view.findViewById(R.id.log_inhospital_iv);
            holder.hospitalText = (TextView) view.findViewById(R.id.log_inhospital_tv);
            holder.attackLayout = (RelativeLayout) view.findViewById(R.id.log_attack_rl);
            holder.attackIcon = (ImageView) view.findViewById(R.id.log_attack_iv);
            holder.attackMedicineText = (TextView) view.findViewById(R.id.log_attack_medicine_tv);
            holder.lungText = (TextView) view.findViewById(R.id.log_lung_function_tv);
            holder.lungIcon = (ImageView) view.findViewById(R.id.log_lung_function_iv);
            holder.lungLayout = (LinearLayout) view.findViewById(R.id.log_lung_function_ll);
            holder.medicineLayout = (LinearLayout) view.findViewById(R.id.log_medicine_ll);
            holder.medicineText = (TextView) view.findViewById(R.id.log_medicine_tv);
            holder.medicineIcon = (ImageView) view.findViewById(R.id.log_medicine_iv);
            holder.moodLayout = (LinearLayout) view.findViewById(R.id.log_mood_ll);
            holder.moodText = (TextView) view.findViewById(R.id.log_mood_tv);
            holder.moodIcon = (ImageView) view.findViewById(R.id.log_mood_iv);
            holder.bloodOxygenLayout = (LinearLayout) view.findViewById(R.id.log_bloodoxygen_ll);
            holder.bloodOxygenText = (TextView) view.findViewById(R.id.log_bloodoxygen_tv);
            holder.bloodOxygenIcon = (ImageView) view.findViewById(R.id.log_bloodoxygen_iv);
            holder.heartRateLayout = (LinearLayout) view.findViewById(R.id.log_heartrate_ll);
            holder.heartRateText = (TextView) view.findViewById(R.id.log_heartrate_tv);
            holder.heartRateIcon = (ImageView) view.findViewById(R.id.log_heartrate_iv);
            holder.recordLayout = (RelativeLayout) view.findViewById(R.id.log_record_rl);
            holder.recordIcon = (ImageView) view.findViewById(R.id.log_record_iv);
            holder.recordTimeText = (TextView) view.findViewById(R.id.log_record_time_tv);
            holder.recordHospitalText = (TextView) view.findViewById(R.id.log_record_hospital_tv);
            holder.recordDoctorText = (TextView) view.findViewById(R.id.log_record_doctor_tv);
            holder.recordDiagnoseText = (TextView) view.findViewById(R.id.log_record_diagnose_tv);
            holder.recordInducedCauseText = (TextView) view.findViewById(R.id.log_record_inducedcause_tv);
            holder.recordFirstTimeText = (TextView) view.findViewById(R.id.log_record_firsttime_tv);
            holder.recordAsthmaTestText = (TextView) view.findViewById(R.id.log_record_asthmatest_tv);
            holder.recordCaseText = (TextView) view.findViewById(R.id.log_record_case_tv);
            holder.recordAdviceText = (TextView) view.findViewById(R.id.log_record_advice_tv);
            holder.recordResultText = (TextView) view.findViewById(R.id.log_record_result_tv);
            holder.recordCaseLayout = (LinearLayout) view.findViewById(R.id.log_record_case_ll);
            holder.recordAdviceLayout = (LinearLayout) view.findViewById(R.id.log_record_advice_ll);
            holder.recordResultLayout = (LinearLayout) view.findViewById(R.id.log_record_result_ll);
            holder.picGrid1 = (FlowLayout) view.findViewById(R.id.pic_list_gv1);
            holder.picGrid2 = (FlowLayout) view.findViewById(R.id.pic_list_gv2);
            holder.picGrid3 = (FlowLayout) view.findViewById(R.id.pic_list_gv3);
            holder.exHistoryText = (TextView) view.findViewById(R.id.log_exhistory_tv);
            holder.exerciseHistoryList = (NoScrollListView) view.findViewById(R.id.nsl_exercise_history);
            holder.exHistoryLayout = (RelativeLayout) view.findViewById(R.id.log_exhistory_rl);
            view.setTag(holder);
        }
        // Single-section layouts such as this one resolve only the shared time row (logTimeText
        // and timelineIcon) plus the views of their own section.
        if (StringUtils.areEqual("1", logType)) {
            view = inflater.inflate(R.layout.frg_copd_health_log_item1, null);
            HealthLogViewHolder holder = new HealthLogViewHolder();
            holder.logTimeText = (TextView) view.findViewById(R.id.log_time_tv);
            holder.timelineIcon = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.symptomText = (TextView) view.findViewById(R.id.log_symptom_tv);
            holder.symptomIcon = (ImageView) view.findViewById(R.id.log_symptom_iv);
            holder.symptomLayout = (LinearLayout) view.findViewById(R.id.log_symptom_ll);
            view.setTag(holder);
        }
        if (StringUtils.areEqual("2", logType)) {
            view = inflater.inflate(R.layout.frg_copd_health_log_item2, null);
            HealthLogViewHolder holder = new HealthLogViewHolder();
            holder.logTimeText = (TextView) view.findViewById(R.id.log_time_tv);
            holder.timelineIcon = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.oxygenText = (TextView) view.findViewById(R.id.log_oxygencure_tv);
            holder.oxygenIcon = (ImageView) view.findViewById(R.id.log_oxygencure_iv);
            holder.oxygenLayout = (LinearLayout) view.findViewById(R.id.log_oxygencure_ll);
            view.setTag(holder);
        }
        if (StringUtils.areEqual("3", logType)) {
            view = inflater.inflate(R.layout.frg_copd_health_log_item3, null);
            HealthLogViewHolder holder = new HealthLogViewHolder();
            holder.logTimeText = (TextView) view.findViewById(R.id.log_time_tv);
            holder.timelineIcon = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.mmrcLayout = (LinearLayout) view.findViewById(R.id.log_mmrc_ll);
            holder.mmrcIcon = (ImageView) view.findViewById(R.id.log_mmrc_iv);
            holder.mmrcText = (TextView) view.findViewById(R.id.log_mmrc_tv);
            view.setTag(holder);
        }
        if (StringUtils.areEqual("4", logType)) {
            view = inflater.inflate(R.layout.frg_copd_health_log_item4, null);
            HealthLogViewHolder holder = new HealthLogViewHolder();
            holder.logTimeText = (TextView) view.findViewById(R.id.log_time_tv);
            holder.timelineIcon = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.exerciseLayout = (LinearLayout) view.findViewById(R.id.log_exercise_ll);
            holder.exerciseIcon = (ImageView) view.findViewById(R.id.log_exercise_iv);
            holder.exerciseText = (TextView) view.findViewById(R.id.log_exercise_tv);
            view.setTag(holder);
        }
        if (StringUtils.areEqual("5", logType)) {
            view = inflater.inflate(R.layout.frg_copd_health_log_item5, null);
            HealthLogViewHolder holder = new HealthLogViewHolder();
            holder.logTimeText = (TextView) view.findViewById(R.id.log_time_tv);
            holder.timelineIcon = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.hospitalLayout = (LinearLayout) view.findViewById(R.id.log_inhospital_ll);
            holder.hospitalIcon = (ImageView) view.findViewById(R.id.log_inhospital_iv);
            holder.hospitalText = (TextView) view.findViewById(R.id.log_inhospital_tv);
            view.setTag(holder);
        }
        if (StringUtils.areEqual("6", logType)) {
            view = inflater.inflate(R.layout.frg_copd_health_log_item6, null);
            HealthLogViewHolder holder = new HealthLogViewHolder();
            holder.logTimeText = (TextView) view.findViewById(R.id.log_time_tv);
            holder.timelineIcon = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.attackLayout = (RelativeLayout) view.findViewById(R.id.log_attack_rl);
            holder.attackIcon = (ImageView) view.findViewById(R.id.log_attack_iv);
            holder.attackMedicineText = (TextView) view.findViewById(R.id.log_attack_medicine_tv);
            view.setTag(holder);
        }
        if (StringUtils.areEqual("7", logType)) {
            view = inflater.inflate(R.layout.frg_copd_health_log_item7, null);
            HealthLogViewHolder holder = new HealthLogViewHolder();
            holder.logTimeText = (TextView) view.findViewById(R.id.log_time_tv);
            holder.timelineIcon = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.lungText = (TextView) view.findViewById(R.id.log_lung_function_tv);
            holder.lungIcon = (ImageView) view.findViewById(R.id.log_lung_function_iv);
            holder.lungLayout = (LinearLayout) view.findViewById(R.id.log_lung_function_ll);
            view.setTag(holder);
        }
        if (StringUtils.areEqual("8", logType)) {
            view = inflater.inflate(R.layout.frg_copd_health_log_item8, null);
            HealthLogViewHolder holder = new HealthLogViewHolder();
            holder.logTimeText = (TextView) view.findViewById(R.id.log_time_tv);
            holder.timelineIcon = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.medicineLayout = (LinearLayout) view.findViewById(R.id.log_medicine_ll);
            holder.medicineText = (TextView) view.findViewById(R.id.log_medicine_tv);
            holder.medicineIcon = (ImageView) view.findViewById(R.id.log_medicine_iv);
            view.setTag(holder);
        }
        // Resolves the same visit-record views as type "0", including the three image grids, but
        // none of the other sections' views.
        if (StringUtils.areEqual("9", logType)) {
            view = inflater.inflate(R.layout.frg_copd_health_log_item9, null);
            HealthLogViewHolder holder = new HealthLogViewHolder();
            holder.logTimeText = (TextView) view.findViewById(R.id.log_time_tv);
            holder.timelineIcon = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.recordLayout = (RelativeLayout) view.findViewById(R.id.log_record_rl);
            holder.recordIcon = (ImageView) view.findViewById(R.id.log_record_iv);
            holder.recordTimeText = (TextView) view.findViewById(R.id.log_record_time_tv);
            holder.recordHospitalText = (TextView) view.findViewById(R.id.log_record_hospital_tv);
            holder.recordDoctorText = (TextView) view.findViewById(R.id.log_record_doctor_tv);
            holder.recordDiagnoseText = (TextView) view.findViewById(R.id.log_record_diagnose_tv);
            holder.recordInducedCauseText = (TextView) view.findViewById(R.id.log_record_inducedcause_tv);
            holder.recordFirstTimeText = (TextView) view.findViewById(R.id.log_record_firsttime_tv);
            holder.recordAsthmaTestText = (TextView) view.findViewById(R.id.log_record_asthmatest_tv);
            holder.recordCaseText = (TextView) view.findViewById(R.id.log_record_case_tv);
            holder.recordAdviceText = (TextView) view.findViewById(R.id.log_record_advice_tv);
            holder.recordResultText = (TextView) view.findViewById(R.id.log_record_result_tv);
            holder.recordCaseLayout = (LinearLayout) view.findViewById(R.id.log_record_case_ll);
            holder.recordAdviceLayout = (LinearLayout) view.findViewById(R.id.log_record_advice_ll);
            holder.recordResultLayout = (LinearLayout) view.findViewById(R.id.log_record_result_ll);
            holder.picGrid1 = (FlowLayout) view.findViewById(R.id.pic_list_gv1);
            holder.picGrid2 = (FlowLayout) view.findViewById(R.id.pic_list_gv2);
            holder.picGrid3 = (FlowLayout) view.findViewById(R.id.pic_list_gv3);
            view.setTag(holder);
        }
        if (StringUtils.areEqual("10", logType)) {
            view = inflater.inflate(R.layout.frg_copd_health_log_item10, null);
            HealthLogViewHolder holder = new HealthLogViewHolder();
            holder.logTimeText = (TextView) view.findViewById(R.id.log_time_tv);
            holder.timelineIcon = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.moodLayout = (LinearLayout) view.findViewById(R.id.log_mood_ll);
            holder.moodText = (TextView) view.findViewById(R.id.log_mood_tv);
            holder.moodIcon = (ImageView) view.findViewById(R.id.log_mood_iv);
            view.setTag(holder);
        }
        // The only per-type layout with two sections, blood oxygen and heart rate. These match the
        // two separate checks that bindView runs for type "11".
        if (StringUtils.areEqual("11", logType)) {
            view = inflater.inflate(R.layout.frg_copd_health_log_item11, null);
            HealthLogViewHolder holder = new HealthLogViewHolder();
            holder.logTimeText = (TextView) view.findViewById(R.id.log_time_tv);
            holder.timelineIcon = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.bloodOxygenLayout = (LinearLayout) view.findViewById(R.id.log_bloodoxygen_ll);
            holder.bloodOxygenText = (TextView) view.findViewById(R.id.log_bloodoxygen_tv);
            holder.bloodOxygenIcon = (ImageView) view.findViewById(R.id.log_bloodoxygen_iv);
            holder.heartRateLayout = (LinearLayout) view.findViewById(R.id.log_heartrate_ll);
            holder.heartRateText = (TextView) view.findViewById(R.id.log_heartrate_tv);
            holder.heartRateIcon = (ImageView) view.findViewById(R.id.log_heartrate_iv);
            view.setTag(holder);
        }
        // Resolves the history list together with its text placeholder. bindView shows one of the
        // two and hides the other, depending on whether the entry has sport records.
        if (StringUtils.areEqual("12", logType)) {
            view = inflater.inflate(R.layout.frg_copd_health_log_item12, null);
            HealthLogViewHolder holder = new HealthLogViewHolder();
            holder.logTimeText = (TextView) view.findViewById(R.id.log_time_tv);
            holder.timelineIcon = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.exHistoryText = (TextView) view.findViewById(R.id.log_exhistory_tv);
            holder.exerciseHistoryList = (NoScrollListView)view.findViewById(R.id.nsl_exercise_history);
            view.setTag(holder);
        }

        return view;
    }

    /**
     * Writes one entry into the holder built by createView for the same logType. The time row is
     * filled first for every type, then exactly one branch of the logType chain runs. The branches
     * that read them dereference exerciseInfo, attackRecords, asthmaTest and sportRecords without
     * a null check, so those must be present for the types that use them. treatmentInfo and tags,
     * by contrast, are skipped when null.
     */
    @Override
    protected void bindView(int position, CopdHealthLogModel.HealthLog item,
            HealthLogViewHolder holder) {
        // When recordTime is empty, logTimeText is not written here and keeps whatever text it
        // already had.
        if (!StringUtils.isEmpty(item.recordTime)) {
            String date = item.recordTime;
            // Both branches put the value through getWeekday. A weekday label, if it returns one,
            // is put in front of the raw value, separated by a space. If it returns nothing, the
            // raw value is shown alone.
            if (date.indexOf("-") != -1) {
                String dateWeek = com.solrora.util.CommonUtils
                        .getWeekday(date);
                if (!TextUtils.isEmpty(dateWeek)) {
                    holder.logTimeText.setText(dateWeek + " " + date);
                } else {
                    holder.logTimeText.setText(date);
                }
            } else {
                String dateWeek = com.solrora.util.CommonUtils.getWeekday(date);
                if (!TextUtils.isEmpty(dateWeek)) {
                    holder.logTimeText.setText(dateWeek + " " + date);
                } else {
                    holder.logTimeText.setText(date);
                }
            }
        }
        // Position 0, the first row of the list, gets the timeline_today marker and the
        // log_textcolor colour for its time text. Every later position gets timeline_otherday and
        // circle_title_nomsg.
        if (position == 0) {
            holder.timelineIcon.setBackgroundResource(R.drawable.timeline_today);
            holder.logTimeText.setTextColor(context.getResources().getColor(R.color.log_textcolor));
        }else {
            holder.timelineIcon.setBackgroundResource(R.drawable.timeline_otherday);
            holder.logTimeText.setTextColor(context.getResources().getColor(R.color.circle_title_nomsg));
        }
        // Type "0" path: most sections below hide their layout when their own data is empty, so a
        // row shows only the kinds of data the entry holds. The exercise history is the exception
        // and shows a "无" text instead.
        if (StringUtils.areEqual("0",logType)) {
            // recordType
            if (!StringUtils.isEmpty(item.recordType)) {
                // A non-empty recordType is shown after the "症状：" label and makes the icon and
                // text visible. An empty recordType hides the whole symptomLayout instead.
                holder.symptomText.setText("症状：" + item.recordType);
                holder.symptomIcon.setVisibility(View.VISIBLE);
                holder.symptomText.setVisibility(View.VISIBLE);
            } else {
                holder.symptomText.setText("症状：无");
                holder.symptomLayout.setVisibility(View.GONE);
            }

            // recordCode
            if (StringUtils.isEmpty(item.recordCode)) {
                holder.oxygenLayout.setVisibility(View.GONE);
            } else {
                // recordCode holds the oxygen-therapy hours as text; for example, "3" shows
                // "氧疗时间：3小时". An exact "0" only writes the 0-hour text and leaves the layout's
                // visibility as it was. Any other non-empty value also makes the layout visible.
                String oxygenHours = item.recordCode;
                if (StringUtils.areEqual("0", oxygenHours)) {
                    holder.oxygenText.setText("氧疗时间：0小时");
                } else {
                    holder.oxygenText.setText("氧疗时间：" + oxygenHours + "小时");
                    holder.oxygenLayout.setVisibility(View.VISIBLE);
                }
            }

            // recordNote recordStatus
            if (StringUtils.isEmpty(item.recordStatus)
                    && StringUtils.isEmpty(item.recordNote)) {
                // 没有记录
                holder.mmrcLayout.setVisibility(View.GONE);
            } else {
                // 有记录
                holder.mmrcLayout.setVisibility(View.VISIBLE);
                // The layout is shown when either recordStatus or recordNote is non-empty, but the
                // text reads recordNote alone. For example, recordNote "2" gives "气促评分：2级".
                String level = item.recordNote;
                holder.mmrcText.setText("气促评分：" + level + "级");
            }

            // exerciseaim exercisemount
            if (item.exerciseInfo.exerciseaim == 0
                    && item.exerciseInfo.exercisemount == 0) {
                // 没有记录
                holder.exerciseLayout.setVisibility(View.GONE);
            } else {
                // 有记录
                holder.exerciseLayout.setVisibility(View.VISIBLE);
                // The section is hidden only when both the target and the actual step counts are
                // 0. For example, aim 6000 and mount 4200 give two lines, "目标步数：6000步" and
                // "实际步数：4200步". A row where only one of the two is 0 still shows both lines.
                int exerciseaim = item.exerciseInfo.exerciseaim;// 目标运动量
                int exercisemount = item.exerciseInfo.exercisemount;// 实际运动量
                holder.exerciseText.setText("目标步数：" + exerciseaim + "步\n实际步数："
                        + exercisemount + "步");
            }
            // recordSummary
            if (StringUtils.isEmpty(item.recordSummary)) {
                holder.hospitalLayout.setVisibility(View.GONE);
            } else {
                // recordSummary works as a flag. An exact "0" shows "住院治疗：无", and any other
                // non-empty value shows "住院治疗：有".
                holder.hospitalLayout.setVisibility(View.VISIBLE);
                if ("0".equals(item.recordSummary)) {
                    holder.hospitalText.setText("住院治疗：无");
                } else {
                    holder.hospitalText.setText("住院治疗：有");
                }
            }

            // attackrecord
            List<CopdHealthLogModel.HealthLog.AttackrecordEntity> attacks = item.attackRecords;
            // attackRecords must be non-null. Each attack becomes a block of four labelled lines:
            // time, medicines, possible cause and state after medication. Blocks are collected in
            // one buffer and written to a single text view.
            StringBuffer attackText = new StringBuffer();
            for (int i = 0; i < attacks.size(); i++) {
                List<CopdHealthLogModel.HealthLog.AttackrecordEntity.AttackSubItem> subItems = attacks
                        .get(i).sublist;
                // detail gathers one line per medicine used in this attack, each in the form
                // "detail level喷" followed by a newline. For example, sub-items (A, 2) and (B, 1)
                // give "A 2喷\nB 1喷\n". An attack with no sub-items leaves detail empty, and "无\n"
                // is written instead, so the next label still starts on a new line.
                String detail = "";
                for (int j = 0; j < subItems.size(); j++) {
                    detail += subItems.get(j).detail
                            + " "
                            + subItems.get(j).level
                            + "喷\n";
                }
                // Several inducements arrive joined by the "!spec!" marker, which is turned into
                // "、" for display; for example, "X!spec!Y" becomes "X、Y". An empty inducement is
                // later shown as "无".
                String inducement = attacks.get(i).inducementname;
                if (!StringUtils.isEmpty(inducement)
                        && inducement.contains("!spec!")) {
                    inducement = inducement.replace("!spec!", "、");
                }
                String status = attacks.get(i).state;
                String attackTime = attacks.get(i).attacktime;
                // Keeps the characters from index 11 up to three before the end. For a value
                // shaped "yyyy-MM-dd HH:mm:ss" (19 characters), that is index 11 to 16, the
                // "HH:mm" part. attacktime must be non-null and at least 14 characters long, or
                // substring throws.
                attackTime = attackTime.substring(11, attackTime.length() - 3);
                // The last attack gets no trailing separator, while every earlier one ends with
                // "\n\n". The blocks are therefore split by one blank line, and the whole text
                // ends without an empty line.
                if (i == attacks.size() - 1) {
                    attackText
                            .append("发作时间：" + attackTime + "\n使用药物："
                                    + (StringUtils.isEmpty(detail) ? "无\n" : detail) +
                                    "可能的诱发原因：" + (StringUtils.isEmpty(inducement) ? "无" : inducement) + "\n" +
                                    "用药后情况：" + (StringUtils.isEmpty(status) ? "无" : status));
                } else {
                    attackText
                            .append("发作时间：" + attackTime + "\n使用药物："
                                    + (StringUtils.isEmpty(detail) ? "无\n" : detail) +
                                    "可能的诱发原因：" + (StringUtils.isEmpty(inducement) ? "无" : inducement) + "\n" +
                                    "用药后情况：" + (StringUtils.isEmpty(status) ? "无" : status)
                                    + "\n\n");
                }
            }

            // With an empty list the loop above appended nothing. The text view is cleared and the
            // whole attack section is hidden.
            if (attacks.size() <= 0) {
                holder.attackMedicineText.setText("");
                holder.attackLayout.setVisibility(View.GONE);
            } else {
                holder.attackLayout.setVisibility(View.VISIBLE);
                holder.attackMedicineText.setText(attackText.toString());
            }

            // 肺功能
            String measuredPEF = item.asthmaTest.measuredpef;//实测值
            String pEFPercent = item.asthmaTest.pefpercent;//达标百分比
            String measuredFEV1 = item.asthmaTest.measuredfev1;
            String fEV1Percent = item.asthmaTest.fev1percent;
            String measuredFVC = item.asthmaTest.measuredfvc;
            String fVCPercent = item.asthmaTest.fvcpercent;
            String ratio = item.asthmaTest.ratio;
            StringBuilder sb = new StringBuilder();
            // For example, if only PEF "350" and the PEF percent "80" are present, the text is
            // "PEF:350L/min\n达标预计值：80%\n" followed by five bare newlines, one for each of the five
            // absent values.
            if (!TextUtils.isEmpty(measuredPEF)) {
                sb.append("PEF:");
                sb.append(measuredPEF + "L/min\n");
            } else {
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(pEFPercent)) {
                sb.append("达标预计值：");
                sb.append(pEFPercent + "%\n");
            } else {
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(measuredFEV1)) {
                sb.append("FEV1:");
                sb.append(measuredFEV1 + "L\n");
            } else {
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(fEV1Percent)) {
                sb.append("达标预计值：");
                sb.append(fEV1Percent + "%\n");
            } else {
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(measuredFVC)) {
                sb.append("FVC:");
                sb.append(measuredFVC + "L\n");
            } else {
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(fVCPercent)) {
                sb.append("达标预计值：");
                sb.append(fVCPercent + "%\n");
            } else {
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(ratio)) {
                sb.append("FEV1/PEF:");
                sb.append(ratio + "%\n");
            } else {
                sb.append("\n");
            }

            // A test with every value absent leaves only seven newlines. Stripping them with
            // replaceAll gives an empty string, which hides the section. Any single present value
            // keeps it visible.
            if (TextUtils.isEmpty(sb.toString())
                    || TextUtils.isEmpty(sb.toString().replaceAll("\\n", ""))) {
                holder.lungLayout.setVisibility(View.GONE);
            } else {
                holder.lungText.setText(sb.toString());
                holder.lungLayout.setVisibility(View.VISIBLE);
            }

            // recordLevel
            if (item.recordLevel == 0) {
                // A recordLevel of 0 counts as no reading and hides the section. Otherwise it is
                // shown as a percentage; for example, 96 gives "血氧：96%".
                holder.bloodOxygenLayout.setVisibility(View.GONE);
            } else {
                holder.bloodOxygenLayout.setVisibility(View.VISIBLE);
                holder.bloodOxygenText.setText("血氧：" + item.recordLevel + "%");
            }

            // recordCount
            if (item.recordCount == 0) {
                // A recordCount of 0 counts as no reading and hides the section. Otherwise it is
                // shown per minute; for example, 72 gives "心率：72次/分".
                holder.heartRateLayout.setVisibility(View.GONE);
            } else {
                holder.heartRateLayout.setVisibility(View.VISIBLE);
                holder.heartRateText.setText("心率：" + item.recordCount + "次/分");
            }

            // medicine
            List<String> tags = item.tags;
            // A null tag list leaves the medicine section untouched. The tags are joined with "\n"
            // and nothing after the last one; for example, ["A", "B"] gives "A\nB".
            if (tags != null) {
                if (tags.size() > 0) {
                    medicineSummary = new StringBuffer();
                    for (int i = 0; i < tags.size(); i++) {
                        String note = tags.get(i);
                        if (i == tags.size() - 1) {
                            medicineSummary.append(note);
                        } else {
                            medicineSummary.append(note + "\n");
                        }
                    }
                }
                // Checked after the join, so medicineSummary is read only in the branch where it
                // was just rebuilt for this entry. An empty list hides the section.
                if (tags.size() <= 0) {
                    holder.medicineLayout.setVisibility(View.GONE);
                } else {
                    holder.medicineLayout.setVisibility(View.VISIBLE);
                    holder.medicineText.setText(medicineSummary.toString());
                }
            }

            // treatmentInfo
            if (item.treatmentInfo != null) {
                // A null treatmentInfo leaves the visit section as it is. The section is hidden
                // only when every text field is empty and both fev1 and fvc are 0. Any one value
                // shows it, and each line below then hides itself when its own value is missing.
                String diagnosis = item.treatmentInfo.diagnosis;
                String doctor = item.treatmentInfo.doctor;
                String hospital = item.treatmentInfo.hospital;
                String inducedcause = item.treatmentInfo.inducedcause;
                String firstattackdate = item.treatmentInfo.firstattackdate;
                String checkresult = item.treatmentInfo.checkresult;
                String doctororder = item.treatmentInfo.doctororder;
                String medicalrecord = item.treatmentInfo.medicalrecord;
                double fev1 = item.treatmentInfo.fev1;
                double fvc = item.treatmentInfo.fvc;
                String treatmentdate = item.treatmentInfo.treatmentdate;
                if (StringUtils.isEmpty(treatmentdate)
                        && StringUtils.isEmpty(diagnosis)
                        && StringUtils.isEmpty(doctor)
                        && StringUtils.isEmpty(hospital)
                        && StringUtils.isEmpty(inducedcause)
                        && StringUtils.isEmpty(firstattackdate)
                        && StringUtils.isEmpty(checkresult)
                        && StringUtils.isEmpty(doctororder)
                        && StringUtils.isEmpty(medicalrecord) && fev1 == 0
                        && fvc == 0) {
                    // 没有记录
                    holder.recordLayout.setVisibility(View.GONE);
                } else {
                    // 有记录
                    holder.recordLayout.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(treatmentdate)) {
                        holder.recordTimeText.setText("");
                        holder.recordTimeText.setVisibility(View.GONE);
                    } else {
                        holder.recordTimeText.setVisibility(View.VISIBLE);
                        // treatmentdate must hold at least 10 characters. Only the first 10 are
                        // shown, which is the "yyyy-MM-dd" part of a date-time value.
                        holder.recordTimeText.setText("就诊时间： "
                                + treatmentdate.substring(0, 10));
                    }
                    if (StringUtils.isEmpty(hospital)) {
                        holder.recordHospitalText.setText("");
                        holder.recordHospitalText.setVisibility(View.GONE);
                    } else {
                        holder.recordHospitalText.setText("医院： " + hospital);
                        holder.recordHospitalText.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isEmpty(doctor)) {
                        holder.recordDoctorText.setText("");
                        holder.recordDoctorText.setVisibility(View.GONE);
                    } else {
                        holder.recordDoctorText.setText("医生： " + doctor);
                        holder.recordDoctorText.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isEmpty(diagnosis)) {
                        holder.recordDiagnoseText.setText("");
                        holder.recordDiagnoseText.setVisibility(View.GONE);
                    } else {
                        holder.recordDiagnoseText.setText("诊断： " + diagnosis);
                        holder.recordDiagnoseText.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isEmpty(inducedcause)) {
                        holder.recordInducedCauseText.setText("");
                        holder.recordInducedCauseText.setVisibility(View.GONE);
                    } else {
                        // Here "!spec!" becomes a space, while the attack section uses "、".
                        // replaceAll takes a regular expression, but "!spec!" contains no regex
                        // metacharacters, so it matches literally.
                        holder.recordInducedCauseText.setText("诱因："
                                + inducedcause.replaceAll("!spec!", " "));
                        holder.recordInducedCauseText
                                .setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isEmpty(firstattackdate)) {
                        holder.recordFirstTimeText.setText("");
                        holder.recordFirstTimeText.setVisibility(View.GONE);
                    } else {
                        // Uses the same 10-character rule as the visit date, so firstattackdate
                        // must hold at least 10 characters.
                        holder.recordFirstTimeText.setText("首次发病时间："
                                + firstattackdate.substring(0, 10));
                        holder.recordFirstTimeText.setVisibility(View.VISIBLE);
                    }
                    if (fev1 == 0 && fvc == 0) {
                        holder.recordAsthmaTestText.setText("");
                        holder.recordAsthmaTestText.setVisibility(View.GONE);
                    } else {
                        // fev1 and fvc are doubles, so whole numbers print with ".0". For example,
                        // fev1 1.5 and fvc 70 give "肺功能： FEV1:1.5L,FEV1/FVC:70.0%". The line is
                        // hidden only when both values are 0.
                        holder.recordAsthmaTestText.setText("肺功能： " + "FEV1:"
                                + fev1 + "L,FEV1/FVC:" + fvc + "%");
                        holder.recordAsthmaTestText.setVisibility(View.VISIBLE);
                    }
                    // Each image field is a comma-separated list of relative paths. Each kept path
                    // is passed through CommonUtils.toAbsoluteUrl before being handed to the grid
                    // loader.
                    List<String> list = new ArrayList<String>();
                    if (!CommonUtils.StringUtils.isEmpty(medicalrecord)) {
                        String paths[] = medicalrecord.split(",");
                        if ((paths != null) && (paths.length > 0)) {
                            // i and j advance together, so at most the first three split entries
                            // are examined, and empty ones among them are skipped without adding a
                            // URL. For example, "a,,b,c" examines "a", "" and "b" and yields two
                            // URLs, while "c" is never reached. String.split also drops trailing
                            // empty entries, so "a,b," gives just "a" and "b".
                            for (int j = 0, i = 0; j < paths.length && i < 3; j++, i++) {
                                if (!CommonUtils.StringUtils.isEmpty(paths[j])) {
                                    list.add(CommonUtils.toAbsoluteUrl(paths[j]));
                                }
                            }
                        }
                    }
                    // With at least one URL, the grid is made visible and filled by picLoader1.
                    // With none, the whole case layout is hidden.
                    if (list.size() > 0) {
                        // 病历图片
                        holder.picGrid1.setVisibility(View.VISIBLE);
                        // The image size comes from the seedoctor_imag_size dimension in pixels,
                        // and the int cast drops any fraction.
                        int picSize = (int) context.getResources().getDimension(
                                R.dimen.seedoctor_imag_size);
                        picLoader1.populateGrid(holder.picGrid1, list, picSize);
                    } else {
                        holder.recordCaseLayout.setVisibility(View.GONE);
                    }

                    // doctororder images follow the same steps into picGrid2 through picLoader2.
                    // recordAdviceLayout is hidden when no URL remains.
                    List<String> list2 = new ArrayList<String>();
                    if (!CommonUtils.StringUtils.isEmpty(doctororder)) {
                        String paths[] = doctororder.split(",");
                        if ((paths != null) && (paths.length > 0)) {
                            for (int j = 0, i = 0; j < paths.length && i < 3; j++, i++) {
                                if (!CommonUtils.StringUtils.isEmpty(paths[j])) {
                                    list2.add(CommonUtils.toAbsoluteUrl(paths[j]));
                                }
                            }
                        }
                    }
                    if (list2.size() > 0) {
                        // 医嘱图片
                        holder.picGrid2.setVisibility(View.VISIBLE);
                        int picSize = (int) context.getResources().getDimension(
                                R.dimen.seedoctor_imag_size);
                        picLoader2.populateGrid(holder.picGrid2, list2, picSize);
                    } else {
                        holder.recordAdviceLayout.setVisibility(View.GONE);
                    }

                    // checkresult images follow the same steps into picGrid3 through picLoader3.
                    // recordResultLayout is hidden when no URL remains.
                    List<String> list3 = new ArrayList<String>();
                    if (!CommonUtils.StringUtils.isEmpty(checkresult)) {
                        String paths[] = checkresult.split(",");
                        if ((paths != null) && (paths.length > 0)) {
                            for (int j = 0, i = 0; j < paths.length && i < 3; j++, i++) {
                                if (!CommonUtils.StringUtils.isEmpty(paths[j])) {
                                    list3.add(CommonUtils.toAbsoluteUrl(paths[j]));
                                }
                            }
                        }
                    }
                    if (list3.size() > 0) {
                        // 检验结果图片
                        holder.picGrid3.setVisibility(View.VISIBLE);
                        int picSize = (int) context.getResources().getDimension(
                                R.dimen.seedoctor_imag_size);
                        picLoader3.populateGrid(holder.picGrid3, list3, picSize);
                    } else {
                        holder.recordResultLayout.setVisibility(View.GONE);
                    }
                }

            }

            // sportRecords 运动历史
            if(item.sportRecords.size() > 0) {
                // sportRecords must be non-null. A non-empty list gets a new SportRecordAdapter on
                // every bind, holding only this entry's records. An empty list hides the list view
                // and shows "无" in its place.
                holder.exerciseHistoryList.setVisibility(View.VISIBLE);
                holder.exHistoryText.setVisibility(View.GONE);
                SportRecordAdapter sportAdp = new SportRecordAdapter(context);
                sportAdp.setItems(item.sportRecords);
                holder.exerciseHistoryList.setAdapter(sportAdp);
            }else {
                holder.exerciseHistoryList.setVisibility(View.GONE);
                holder.exHistoryText.setVisibility(View.VISIBLE);
                holder.exHistoryText.setText("无");
            }

            // recordRemark
            if (!StringUtils.isEmpty(item.recordRemark)) {
                // A non-empty recordRemark shows the mood section as "心情：" followed by the remark.
                // An empty one hides the section.
                holder.moodLayout.setVisibility(View.VISIBLE);
                holder.moodText.setText("心情：" + item.recordRemark);
            } else {
                holder.moodLayout.setVisibility(View.GONE);
            }
        } else if (StringUtils.areEqual("1", logType)) {
            // recordType
            if (!StringUtils.isEmpty(item.recordType)) {
                // The per-type views keep their one section on screen and write a "无记录" text when
                // the field is empty, instead of hiding the layout as type "0" does.
                holder.symptomText.setText("症状：" + item.recordType);
                holder.symptomIcon.setVisibility(View.VISIBLE);
                holder.symptomText.setVisibility(View.VISIBLE);
            } else {
                holder.symptomText.setText("症状：无记录");
            }
        } else if (StringUtils.areEqual("2", logType)) {
            // recordCode
            if (StringUtils.isEmpty(item.recordCode)) {
                // Uses the same hour text as type "0", including the "0" case that leaves
                // visibility unchanged. An empty recordCode shows "氧疗：无记录".
                holder.oxygenText.setText("氧疗：无记录");
            } else {
                String oxygenHours = item.recordCode;
                if (StringUtils.areEqual("0", oxygenHours)) {
                    holder.oxygenText.setText("氧疗时间：0小时");
                } else {
                    holder.oxygenText.setText("氧疗时间：" + oxygenHours + "小时");
                    holder.oxygenLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (StringUtils.areEqual("3", logType)) {
            // recordNote recordStatus
            if (StringUtils.isEmpty(item.recordStatus)
                    && StringUtils.isEmpty(item.recordNote)) {
                // 没有记录
                holder.mmrcText.setText("气促评分：无记录");
            } else {
                // 有记录
                holder.mmrcLayout.setVisibility(View.VISIBLE);
                // As in type "0", the section appears when either recordStatus or recordNote is
                // set, but the text uses recordNote alone.
                String level = item.recordNote;
                holder.mmrcText.setText("气促评分：" + level + "级");
            }
        } else if (StringUtils.areEqual("4", logType)) {
            // exerciseaim exercisemount
            if (item.exerciseInfo.exerciseaim == 0
                    && item.exerciseInfo.exercisemount == 0) {
                // 没有记录
                holder.exerciseText.setText("运动量：无记录");
            } else {
                // 有记录
                holder.exerciseLayout.setVisibility(View.VISIBLE);
                // exerciseInfo must be non-null here. When both counts are 0, the text shows
                // "运动量：无记录" instead of the section being hidden.
                int exerciseaim = item.exerciseInfo.exerciseaim;// 目标运动量
                int exercisemount = item.exerciseInfo.exercisemount;// 实际运动量

                holder.exerciseText.setText("目标步数：" + exerciseaim + "步\n实际步数："
                        + exercisemount + "步");
            }
        } else if (StringUtils.areEqual("5", logType)) {
            // recordSummary
            if (StringUtils.isEmpty(item.recordSummary)) {
                holder.hospitalText.setText("无");
            } else {
                // An empty recordSummary shows a bare "无". Otherwise "0" maps to 无 and any other
                // value maps to 有, as in type "0".
                holder.hospitalLayout.setVisibility(View.VISIBLE);
                if ("0".equals(item.recordSummary)) {
                    holder.hospitalText.setText("住院治疗：无");
                } else {
                    holder.hospitalText.setText("住院治疗：有");
                }
            }
        } else if (StringUtils.areEqual("6", logType)) {
            // attackrecord
            List<CopdHealthLogModel.HealthLog.AttackrecordEntity> attacks = item.attackRecords;
            StringBuffer attackText = new StringBuffer();
            for (int i = 0; i < attacks.size(); i++) {
                List<CopdHealthLogModel.HealthLog.AttackrecordEntity.AttackSubItem> subItems = attacks
                        .get(i).sublist;
                // Builds the same per-attack blocks as type "0": medicine lines with "喷", the
                // "HH:mm" cut of attacktime, and a blank line between attacks. attackRecords and
                // each attacktime have the same preconditions.
                String detail = "";
                for (int j = 0; j < subItems.size(); j++) {
                    detail += subItems.get(j).detail
                            + " "
                            + subItems.get(j).level
                            + "喷\n";
                }
                String inducement = attacks.get(i).inducementname;
                if (!StringUtils.isEmpty(inducement)) {
                    // The replaced text goes into the shared inducementSummary field, which the
                    // append below reads for this same attack.
                    inducementSummary = inducement.replace("!spec!", "、");
                }
                String status = attacks.get(i).state;
                String attackTime = attacks.get(i).attacktime;
                attackTime = attackTime.substring(11, attackTime.length() - 3);
                if (i == attacks.size() - 1) {
                    attackText
                            .append("发作时间：" + attackTime + "\n使用药物："
                                    + (StringUtils.isEmpty(detail) ? "无\n" : detail) +
                                    "可能的诱发原因：" + (StringUtils.isEmpty(inducement) ? "无" : inducementSummary) + "\n" +
                                    "用药后情况：" + (StringUtils.isEmpty(status) ? "无" : status));
                } else {
                    attackText
                            .append("发作时间：" + attackTime + "\n使用药物："
                                    + (StringUtils.isEmpty(detail) ? "无\n" : detail) +
                                    "可能的诱发原因：" + (StringUtils.isEmpty(inducement) ? "无" : inducementSummary) + "\n" +
                                    "用药后情况：" + (StringUtils.isEmpty(status) ? "无" : status)
                                    + "\n\n");
                }
            }
            if (attacks.size() <= 0) {
                holder.attackMedicineText.setText("");
                holder.attackLayout.setVisibility(View.GONE);
            } else {
                holder.attackLayout.setVisibility(View.VISIBLE);
                holder.attackMedicineText.setText(attackText.toString());
            }
        } else if (StringUtils.areEqual("7", logType)) {
            // 肺功能
            String measuredPEF = item.asthmaTest.measuredpef;
            String pEFPercent = item.asthmaTest.pefpercent;
            String measuredFEV1 = item.asthmaTest.measuredfev1;
            String fEV1Percent = item.asthmaTest.fev1percent;
            String measuredFVC = item.asthmaTest.measuredfvc;
            String fVCPercent = item.asthmaTest.fvcpercent;
            String ratio = item.asthmaTest.ratio;

            StringBuilder sb = new StringBuilder();
            // Each label here is written whether or not its value exists, so a missing value
            // leaves the label with nothing after it; for example, an absent PEF gives "PEF:\n".
            // This section is never hidden.
            sb.append("PEF:");
            if (!TextUtils.isEmpty(measuredPEF)) {
                sb.append(measuredPEF + "L/min\n");
            } else {
                sb.append("\n");
            }
            sb.append("达标预计值：");
            if (!TextUtils.isEmpty(pEFPercent)) {
                sb.append(pEFPercent + "%\n");
            } else {
                sb.append("\n");
            }
            sb.append("FEV1:");
            if (!TextUtils.isEmpty(measuredFEV1)) {
                sb.append(measuredFEV1 + "L\n");
            } else {
                sb.append("\n");
            }
            sb.append("达标预计值：");
            if (!TextUtils.isEmpty(fEV1Percent)) {
                sb.append(fEV1Percent + "%\n");
            } else {
                sb.append("\n");
            }
            sb.append("FVC:");
            if (!TextUtils.isEmpty(measuredFVC)) {
                sb.append(measuredFVC + "L\n");
            } else {
                sb.append("\n");
            }
            sb.append("达标预计值：");
            if (!TextUtils.isEmpty(fVCPercent)) {
                sb.append(fVCPercent + "%\n");
            } else {
                sb.append("\n");
            }
            sb.append("FEV1/PEF:");
            if (!TextUtils.isEmpty(ratio)) {
                sb.append(ratio + "%\n");
            } else {
                sb.append("\n");
            }

            holder.lungText.setText(sb.toString());
        } else if (StringUtils.areEqual("8", logType)) {
            // medicine
            List<String> tags = item.tags;
            if (tags != null) {
                if (tags.size() > 0) {
                    // Uses the same newline join as type "0". An empty list shows "无记录", and a
                    // null list leaves the text unchanged.
                    medicineSummary = new StringBuffer();
                    for (int i = 0; i < tags.size(); i++) {
                        String note = tags.get(i);
                        if (i == tags.size() - 1) {
                            medicineSummary.append(note);
                        } else {
                            medicineSummary.append(note + "\n");
                        }
                    }
                }
                if (tags.size() <= 0) {
                    holder.medicineText.setText("无记录");
                } else {
                    holder.medicineLayout.setVisibility(View.VISIBLE);
                    holder.medicineText.setText(medicineSummary.toString());
                }
            }

        } else if (StringUtils.areEqual("9", logType)) {
            // treatmentInfo
            if (item.treatmentInfo != null) {
                // Fills each visit line with the same rules as type "0": 10-character dates,
                // "!spec!" as a space, and a hidden line for each missing value. It never hides
                // recordLayout itself.
                String diagnosis = item.treatmentInfo.diagnosis;
                String doctor = item.treatmentInfo.doctor;
                String hospital = item.treatmentInfo.hospital;
                String inducedcause = item.treatmentInfo.inducedcause;
                String firstattackdate = item.treatmentInfo.firstattackdate;
                String checkresult = item.treatmentInfo.checkresult;
                String doctororder = item.treatmentInfo.doctororder;
                String medicalrecord = item.treatmentInfo.medicalrecord;
                double fev1 = item.treatmentInfo.fev1;
                double fvc = item.treatmentInfo.fvc;
                String treatmentdate = item.treatmentInfo.treatmentdate;
                if (StringUtils.isEmpty(treatmentdate)
                        && StringUtils.isEmpty(diagnosis)
                        && StringUtils.isEmpty(doctor)
                        && StringUtils.isEmpty(hospital)
                        && StringUtils.isEmpty(inducedcause)
                        && StringUtils.isEmpty(firstattackdate)
                        && StringUtils.isEmpty(checkresult)
                        && StringUtils.isEmpty(doctororder)
                        && StringUtils.isEmpty(medicalrecord) && fev1 == 0
                        && fvc == 0) {
                    holder.recordTimeText.setText("无记录");
                }

                if (StringUtils.isEmpty(treatmentdate)) {
                    holder.recordTimeText.setText("");
                    holder.recordTimeText.setVisibility(View.GONE);
                } else {
                    holder.recordTimeText.setText("就诊时间： "
                            + treatmentdate.substring(0, 10));
                }
                if (StringUtils.isEmpty(hospital)) {
                    holder.recordHospitalText.setText("");
                    holder.recordHospitalText.setVisibility(View.GONE);
                } else {
                    holder.recordHospitalText.setText("医院： " + hospital);
                    holder.recordHospitalText.setVisibility(View.VISIBLE);
                }
                if (StringUtils.isEmpty(doctor)) {
                    holder.recordDoctorText.setText("");
                    holder.recordDoctorText.setVisibility(View.GONE);
                } else {
                    holder.recordDoctorText.setText("医生： " + doctor);
                    holder.recordDoctorText.setVisibility(View.VISIBLE);
                }
                if (StringUtils.isEmpty(diagnosis)) {
                    holder.recordDiagnoseText.setText("");
                    holder.recordDiagnoseText.setVisibility(View.GONE);
                } else {
                    holder.recordDiagnoseText.setText("诊断： " + diagnosis);
                    holder.recordDiagnoseText.setVisibility(View.VISIBLE);
                }
                if (StringUtils.isEmpty(inducedcause)) {
                    holder.recordInducedCauseText.setText("");
                    holder.recordInducedCauseText.setVisibility(View.GONE);
                } else {
                    holder.recordInducedCauseText.setText("诱因："
                            + inducedcause.replaceAll("!spec!", " "));
                    holder.recordInducedCauseText.setVisibility(View.VISIBLE);
                }
                if (StringUtils.isEmpty(firstattackdate)) {
                    holder.recordFirstTimeText.setText("");
                    holder.recordFirstTimeText.setVisibility(View.GONE);
                } else {
                    holder.recordFirstTimeText.setText("首次发病时间："
                            + firstattackdate.substring(0, 10));
                    holder.recordFirstTimeText.setVisibility(View.VISIBLE);
                }
                if (fev1 == 0 && fvc == 0) {
                    holder.recordAsthmaTestText.setText("");
                    holder.recordAsthmaTestText.setVisibility(View.GONE);
                } else {
                    holder.recordAsthmaTestText.setText("肺功能： " + "FEV1:"
                            + fev1 + "L,FEV1/FVC:" + fvc + "%");
                    holder.recordAsthmaTestText.setVisibility(View.VISIBLE);
                }
                List<String> list = new ArrayList<String>();
                if (!CommonUtils.StringUtils.isEmpty(medicalrecord)) {
                    String paths[] = medicalrecord.split(",");
                    if ((paths != null) && (paths.length > 0)) {
                        // Same three-entry cap as the full view, so empty entries count toward the
                        // limit.
                        for (int j = 0, i = 0; j < paths.length && i < 3; j++, i++) {
                            if (!CommonUtils.StringUtils.isEmpty(paths[j])) {
                                list.add(CommonUtils.toAbsoluteUrl(paths[j]));
                            }
                        }
                    }
                }
                // Uses the same grid handling as type "0": a field with URLs makes its grid
                // visible and fills it through its own loader, and a field with none hides its
                // layout.
                if (list.size() > 0) {
                    // 病历图片
                    holder.picGrid1.setVisibility(View.VISIBLE);
                    int picSize = (int) context.getResources().getDimension(
                            R.dimen.seedoctor_imag_size);
                    picLoader1.populateGrid(holder.picGrid1, list, picSize);
                } else {
                    holder.recordCaseLayout.setVisibility(View.GONE);
                }

                List<String> list2 = new ArrayList<String>();
                if (!CommonUtils.StringUtils.isEmpty(doctororder)) {
                    String paths[] = doctororder.split(",");
                    if ((paths != null) && (paths.length > 0)) {
                        for (int j = 0, i = 0; j < paths.length && i < 3; j++, i++) {
                            if (!CommonUtils.StringUtils.isEmpty(paths[j])) {
                                list2.add(CommonUtils.toAbsoluteUrl(paths[j]));
                            }
                        }
                    }
                }
                if (list2.size() > 0) {
                    // 医嘱图片
                    holder.picGrid2.setVisibility(View.VISIBLE);
                    int picSize = (int) context.getResources().getDimension(
                            R.dimen.seedoctor_imag_size);
                    picLoader2.populateGrid(holder.picGrid2, list2, picSize);
                } else {
                    holder.recordAdviceLayout.setVisibility(View.GONE);
                }

                List<String> list3 = new ArrayList<String>();
                if (!CommonUtils.StringUtils.isEmpty(checkresult)) {
                    String paths[] = checkresult.split(",");
                    if ((paths != null) && (paths.length > 0)) {
                        for (int j = 0, i = 0; j < paths.length && i < 3; j++, i++) {
                            if (!CommonUtils.StringUtils.isEmpty(paths[j])) {
                                list3.add(CommonUtils.toAbsoluteUrl(paths[j]));
                            }
                        }
                    }
                }
                if (list3.size() > 0) {
                    // 检验结果图片
                    holder.picGrid3.setVisibility(View.VISIBLE);
                    int picSize = (int) context.getResources().getDimension(
                            R.dimen.seedoctor_imag_size);
                    picLoader3.populateGrid(holder.picGrid3, list3, picSize);
                } else {
                    holder.recordResultLayout.setVisibility(View.GONE);
                }
            }
        } else if (StringUtils.areEqual("10", logType)) {
            // recordRemark
            if (!StringUtils.isEmpty(item.recordRemark)) {
                // An empty remark shows "心情：无记录" instead of hiding the section.
                holder.moodLayout.setVisibility(View.VISIBLE);
                holder.moodText.setText("心情：" + item.recordRemark);
            } else {
                holder.moodText.setText("心情：无记录");
            }
        } else if (StringUtils.areEqual("11", logType)) {
            // recordLevel
            if (item.recordLevel == 0) {
                // Both readings treat 0 as no reading, as in type "0", but write a "无记录" text
                // instead of hiding.
                holder.bloodOxygenText.setText("血氧：无记录");
            } else {
                holder.bloodOxygenLayout.setVisibility(View.VISIBLE);
                holder.bloodOxygenText.setText("血氧：" + item.recordLevel + "%");
            }

            // recordCount
            if (item.recordCount == 0) {
                holder.heartRateText.setText("心率：无记录");
            } else {
                holder.heartRateLayout.setVisibility(View.VISIBLE);
                holder.heartRateText.setText("心率：" + item.recordCount + "次/分");
            }
        } else if (StringUtils.areEqual("12", logType)) {
            // sportRecords 运动历史
            if(item.sportRecords.size() > 0) {
                // Uses the same switch between list and "无" text as the history section of type
                // "0". A non-empty list gets a new adapter on each bind.
                holder.exerciseHistoryList.setVisibility(View.VISIBLE);
                holder.exHistoryText.setVisibility(View.GONE);
                SportRecordAdapter sportAdp = new SportRecordAdapter(context);
                sportAdp.setItems(item.sportRecords);
                holder.exerciseHistoryList.setAdapter(sportAdp);
            }else {
                holder.exerciseHistoryList.setVisibility(View.GONE);
                holder.exHistoryText.setVisibility(View.VISIBLE);
                holder.exHistoryText.setText("无");
            }
        }
    }

    /**
     * Shows one entry's sport records as rows in the nested history list. A new instance is built
     * on every bind of a parent row, so it holds only that entry's records. As a non-static inner
     * class, each instance keeps a reference to the enclosing HealthLogAdapter.
     */
    class SportRecordAdapter extends BaseItemAdapter<SportRecord, SportRecordAdapter.SportRecordViewHolder> {

        public SportRecordAdapter(Context context) {
            super(context);
        }

        /**
         * Nested rows also report as disabled, so only the "待评价" text responds to clicks.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        protected View createView(int position, View convertView, ViewGroup parent) {
            // Inflates item_sport_record and stores its four text views in a holder set as the
            // tag, for bindView to receive.
            View view = inflater.inflate(R.layout.item_sport_record, null);
            SportRecordViewHolder holder = new SportRecordViewHolder();
            holder.recordTimeText = (TextView) view.findViewById(R.id.tv_recordtime);
            holder.sportTypeText = (TextView) view.findViewById(R.id.tv_recordtype);
            holder.lengthText = (TextView) view.findViewById(R.id.tv_recordlength);
            holder.appraiseText = (TextView) view.findViewById(R.id.tv_no_appraise);
            view.setTag(holder);
            return view;
        }

        /**
         * Writes one record into its row: time, a type label, length and an optional "待评价" action.
         * record is final so the click listener below can capture it.
         */
        @Override
        protected void bindView(int position, final SportRecord record, SportRecordViewHolder holder) {
            holder.recordTimeText.setText(record.getRecordtime());
            // Sport types "3" and "4" both show the fixed label "阻抗运动". Any other type shows the
            // record's own sportname.
            if("3".equals(record.getSporttype()) || "4".equals(record.getSporttype())) {
                holder.sportTypeText.setText("阻抗运动");
            }else {
                holder.sportTypeText.setText(record.getSportname());
            }
            // recordlength is shown as stored. The click handler below parses a minute count out
            // of the same text.
            holder.lengthText.setText(record.getRecordlength());
            // A Sappraise of 0 shows the "待评价" text and makes it open SportCompleteActivity for
            // this record. Any other value hides the text, so it cannot be clicked.
            if(record.getSappraise() == 0){
                holder.appraiseText.setVisibility(View.VISIBLE);
                holder.appraiseText.setText("待评价");
                holder.appraiseText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extras carry the record's sportsubcode and its sport type as an int.
                        // Integer.parseInt needs a numeric sporttype, or a NumberFormatException
                        // is thrown when the text is clicked.
                        Intent intent = new Intent(context, SportCompleteActivity.class);
                        intent.putExtra("sportsubcode",record.getSportsubcode());
                        intent.putExtra("sporttype",Integer.parseInt(record.getSporttype()));
                        if (!TextUtils.isEmpty(record.getRecordlength())) {
                            // Takes the text before "分钟" as the minute count; a value without
                            // "分钟" is taken whole. A non-numeric count is skipped, so "useTime" is
                            // left out.
                            int unit = record.getRecordlength().indexOf("分钟");
                            // For example, "30分钟" has "分钟" at index 2, which gives len "30" and a
                            // useTime extra of 30.
                            String len = unit >= 0 ? record.getRecordlength().substring(0, unit) : record.getRecordlength();
                            if(CommonUtils.StringUtils.isNumeric(len)) {
                                intent.putExtra("useTime", Integer.parseInt(len));
                            }
                        }
                        // Starts the activity from the context the adapter was built with. The
                        // extras are set just above.
                        context.startActivity(intent);
                    }
                });
            }else {
                holder.appraiseText.setVisibility(View.GONE);
            }
        }

        /**
         * Views of one sport row, resolved once in createView and written in bindView.
         */
        class SportRecordViewHolder{
            TextView recordTimeText;
            TextView sportTypeText;
            TextView lengthText;
            TextView appraiseText;
        }
    }

    /**
     * Holds every view that any row layout may contain. createView fills only the fields of the
     * current logType, so the rest stay null for the whole adapter. Type "0" fills all of them.
     */
    class HealthLogViewHolder {
        // common
        TextView logTimeText;

        /**
         * Its background switches between timeline_today for position 0 and timeline_otherday for
         * every other position.
         */
        ImageView timelineIcon;
        // 症状
        LinearLayout symptomLayout;
        ImageView symptomIcon;
        TextView symptomText;
        // 氧疗时间
        LinearLayout oxygenLayout;
        ImageView oxygenIcon;
        TextView oxygenText;
        // 气促评分
        LinearLayout mmrcLayout;
        ImageView mmrcIcon;
        TextView mmrcText;
        // 运动量
        LinearLayout exerciseLayout;
        ImageView exerciseIcon;
        TextView exerciseText;
        // 住院治疗
        LinearLayout hospitalLayout;
        ImageView hospitalIcon;
        TextView hospitalText;
        // 发作记录
        RelativeLayout attackLayout;
        ImageView attackIcon;
        TextView attackMedicineText;
        // 肺功能
        LinearLayout lungLayout;
        ImageView lungIcon;
        TextView lungText;
        // 推荐用药
        LinearLayout medicineLayout;
        ImageView medicineIcon;
        TextView medicineText;
       // 心情
        LinearLayout moodLayout;
        ImageView moodIcon;
        TextView moodText;
        // 血氧
        LinearLayout bloodOxygenLayout;
        ImageView bloodOxygenIcon;
        TextView bloodOxygenText;
        // 心率
        LinearLayout heartRateLayout;
        ImageView heartRateIcon;
        TextView heartRateText;
        // 就诊记录
        RelativeLayout recordLayout;
        ImageView recordIcon;
        TextView recordTimeText;
        TextView recordHospitalText;
        TextView recordDoctorText;
        TextView recordDiagnoseText;
        TextView recordInducedCauseText;
        TextView recordFirstTimeText;
        TextView recordAsthmaTestText;
        LinearLayout recordCaseLayout;
        TextView recordCaseText;
        LinearLayout recordAdviceLayout;
        TextView recordAdviceText;
        LinearLayout recordResultLayout;
        TextView recordResultText;
        /**
         * Grids for medicalrecord, doctororder and checkresult images, in that order. Each is
         * drawn by the picLoader with the same number and shows at most three images.
         */
        FlowLayout picGrid1;
        FlowLayout picGrid2;
        FlowLayout picGrid3;

        // 运动历史
        RelativeLayout exHistoryLayout;
        /**
         * Placeholder that shows "无" when an entry has no sport records. exerciseHistoryList shows
         * them otherwise, and after a bind only one of the two is visible.
         */
        TextView exHistoryText;
        NoScrollListView exerciseHistoryList;
    }
}
