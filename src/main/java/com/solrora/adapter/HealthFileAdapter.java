/*
 * Renders a timeline of health log entries, one row per HealthFileEntry, with sections for peak
 * flow, symptom, medicine reminders, a medical record with up to three picture groups,
 * quick-relief attack records and lung function. getView decides whether a recycled row may be
 * reused, createView inflates a row and stores its views in a HealthFileViewHolder as the tag, and
 * bindView fills, shows or hides each section from the entry. Values read from an entry are kept
 * in adapter fields that bindView rewrites while binding. The three picture grids are shared by
 * all rows.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.FlowLayout;
import com.solrora.R;
import com.solrora.mode.HealthFileModel.HealthFileData.HealthFileEntry;
import com.solrora.mode.HealthFileModel.HealthFileData.HealthFileEntry.FileDetail;
import com.solrora.mode.HealthFileModel.HealthFileData.HealthFileEntry.FileDetail.FileDetailLink;
import com.solrora.util.CommonUtils;
import com.solrora.util.GenerateGridImageView;
import com.solrora.widget.calendar.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：健康档案列表适配器
 */
public class HealthFileAdapter extends BaseItemAdapter<HealthFileEntry,HealthFileAdapter.HealthFileViewHolder>{

    private String weekday;

    /**
     * Morning and evening peak flow in L/min, copied from the entry's counts.
     */
    private int amPeakFlow;

    private int pmPeakFlow;

    private String symptom;

    //就诊日期
    private String visitTime;

    //FEV1
    private double fev1;

    //FEV1/FVC
    private double fev1Ratio;

    //诊断
    private String diagnosis;

    //医生
    private String doctor;

    //医院
    private String hospital;

    //诱因
    private String inducedCause;

    //第一次患病时间
    private String onsetTime;

    /**
     * One grid builder per picture section (medical record, doctor's order, check result), created
     * once in the constructor and reused for every row.
     */
    private GenerateGridImageView picGrid1;
    private GenerateGridImageView picGrid2;
    private GenerateGridImageView picGrid3;

    private FileDetail currentRecord;

    /**
     * Rebuilt for each entry with a non-empty tags list, holding the tags one per line.
     */
    private StringBuffer medicineBuffer;

    /**
     * Rebuilt for every entry from its details list to form the attack section text.
     */
    private StringBuffer recordBuffer;

    //用药提醒
    private List<String> medicines;

    //快速缓解药发作记录
    private List<FileDetail> attackRecords;

    private String recordDate;

    /**
     * Comma-separated picture paths: 1 from medicalRecord, 2 from doctorOrder, 3 from checkResult.
     */
    private String picPaths1,picPaths2,picPaths3;

    private String spareText;

    public HealthFileAdapter(Context context) {
        super(context);
        picGrid1=new GenerateGridImageView(context);
        picGrid2=new GenerateGridImageView(context);
        picGrid3=new GenerateGridImageView(context);
    }

    /**
     * Overrides the base getView so that a recycled row is dropped and a fresh one inflated
     * whenever the entry's summary has a non-empty doctorOrder, checkResult or medicalRecord.
     * bindView only ever sets caseLayout, adviceLayout and resultLayout to GONE and never back to
     * VISIBLE, so a fresh inflate is what gives a picture entry those sections again in their
     * layout-defined state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HealthFileEntry item = items.get(position);
        if (convertView==null){
            convertView = createView(position, convertView, parent);
        }else{
            //含图片的条目不复用旧布局
            if (item.summary != null && convertView != null && (!StringUtils.isEmpty(item.summary.doctorOrder) || !StringUtils.isEmpty(item.summary.checkResult) || !StringUtils.isEmpty(item.summary.medicalRecord))) {
                convertView = createView(position, convertView, parent);
            }
        }
        // The tag set in createView is the holder that bindView fills.
        HealthFileViewHolder holder = (HealthFileViewHolder) convertView.getTag();
        bindView(position, item, holder);
        return convertView;
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        HealthFileViewHolder holder=new HealthFileViewHolder();
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied against the list.
        convertView = inflater.inflate(R.layout.frg_health_log_item, null);

        holder.timeText = (TextView) convertView.findViewById(R.id.log_time_tv);
        holder.timelineIcon = (ImageView) convertView.findViewById(R.id.timeline_iv);

        //峰流速
        holder.peakFlowText = (TextView) convertView.findViewById(R.id.log_peak_flow_tv);
        holder.peakFlowIcon = (ImageView) convertView.findViewById(R.id.log_peak_flow_iv);
        //症状
        holder.symptomText = (TextView) convertView.findViewById(R.id.log_symptom_tv);
        holder.symptomIcon = (ImageView) convertView.findViewById(R.id.log_symptom_iv);
        //用药
        holder.medicineText = (TextView) convertView.findViewById(R.id.log_medicine_tv);
        holder.medicineIcon = (ImageView) convertView.findViewById(R.id.log_medicine_iv);

        //病历单
        holder.recordIcon = (ImageView) convertView.findViewById(R.id.log_record_iv);
        holder.recordTimeText = (TextView) convertView.findViewById(R.id.log_record_time_tv);
        holder.hospitalText = (TextView) convertView.findViewById(R.id.log_record_hospital_tv);
        holder.doctorText = (TextView) convertView.findViewById(R.id.log_record_doctor_tv);
        holder.diagnoseText = (TextView) convertView.findViewById(R.id.log_record_diagnose_tv);
        holder.inducedCauseText = (TextView) convertView.findViewById(R.id.log_record_inducedcause_tv);
        holder.firstTimeText = (TextView) convertView.findViewById(R.id.log_record_firsttime_tv);
        holder.asthmaTestText = (TextView) convertView.findViewById(R.id.log_record_asthmatest_tv);

        //病例
        holder.caseText = (TextView) convertView.findViewById(R.id.log_record_case_tv);
        //医嘱。
        holder.adviceText = (TextView) convertView.findViewById(R.id.log_record_advice_tv);
        // 检查结果。
        holder.resultText = (TextView) convertView.findViewById(R.id.log_record_result_tv);
        //图片
        holder.casePicLayout = (FlowLayout) convertView.findViewById(R.id.pic_list_gv1);
        holder.advicePicLayout = (FlowLayout) convertView.findViewById(R.id.pic_list_gv2);
        holder.resultPicLayout = (FlowLayout) convertView.findViewById(R.id.pic_list_gv3);
        //病例单或是医嘱，检查结果隐藏用
        holder.caseLayout = (LinearLayout) convertView.findViewById(R.id.log_record_case_ll);
        holder.adviceLayout = (LinearLayout) convertView.findViewById(R.id.log_record_advice_ll);
        holder.resultLayout = (LinearLayout) convertView.findViewById(R.id.log_record_result_ll);


        //快速缓解药发作记录
        holder.attackMedicineText = (TextView) convertView.findViewById(R.id.log_attack_medicine_tv);
        holder.attackIcon = (ImageView) convertView.findViewById(R.id.log_attack_iv);
        holder.attackLayout = (RelativeLayout) convertView.findViewById(R.id.log_attack_ll);

        holder.lungFunctionText = (TextView) convertView.findViewById(R.id.log_lung_function_tv);
        holder.lungFunctionIcon = (ImageView) convertView.findViewById(R.id.log_lung_function_iv);
        holder.lungFunctionLayout = (LinearLayout) convertView.findViewById(R.id.log_lung_function_ll);

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Binds each section from one entry in a fixed order; a section is either filled and made
     * VISIBLE or cleared and set GONE, because a recycled row still carries the previous entry's
     * state. Preconditions: item.counts and item.details are non-null, each detail has non-null
     * links and title, and a non-empty treatment or first attack date is at least 10 characters
     * long, or the calls on them throw.
     */
    @Override
    protected void bindView(int position, HealthFileEntry item, HealthFileViewHolder holder) {
        /**日期**/
        recordDate = item.date;
        weekday = CommonUtils.getWeekday(recordDate);
        holder.timeText.setText(weekday+" "+recordDate);
        // The first row is drawn with the timeline_today icon and log_textcolor text; every other
        // row uses timeline_otherday and circle_title_nomsg.
        if (position==0){
            holder.timelineIcon.setBackgroundResource(R.drawable.timeline_today);
            holder.timeText.setTextColor(context.getResources().getColor(R.color.log_textcolor));
        }else{
            holder.timelineIcon.setBackgroundResource(R.drawable.timeline_otherday);
            holder.timeText.setTextColor(context.getResources().getColor(R.color.circle_title_nomsg));
        }
        /** 峰流速 **/
        amPeakFlow = item.counts.morningPeakFlow;
        pmPeakFlow = item.counts.eveningPeakFlow;
        // Peak flow is hidden only when both readings are 0 and the date is empty; with a
        // non-empty date, readings of 0 and 0 still show as 0L/min for morning and evening.
        if (amPeakFlow == 0 && pmPeakFlow == 0 && StringUtils.isEmpty(recordDate)) {
            holder.peakFlowText.setText("");
            holder.peakFlowIcon.setVisibility(View.GONE);
            holder.peakFlowText.setVisibility(View.GONE);
        } else {
            holder.peakFlowText.setText("早上峰流速：" + amPeakFlow + "L/min" + "\n" + "晚上峰流速：" + pmPeakFlow + "L/min");
            holder.peakFlowIcon.setVisibility(View.VISIBLE);
            holder.peakFlowText.setVisibility(View.VISIBLE);
        }
        /** 症状 **/
        symptom = item.name;
        if (StringUtils.isEmpty(symptom)){
            holder.symptomText.setText("");
            holder.symptomIcon.setVisibility(View.GONE);
            holder.symptomText.setVisibility(View.GONE);
        }else {
            holder.symptomText.setText("症状："+ symptom);
            holder.symptomIcon.setVisibility(View.VISIBLE);
            holder.symptomText.setVisibility(View.VISIBLE);
        }
        /** 用药提醒 **/
        medicines = item.tags;
        // When tags is null neither branch below runs and the medicine views keep what they showed
        // before.
        if (medicines!=null){
            if (medicines.size() > 0) {
                // Joins the tags with a newline between them and none after the last, so tags A
                // and B become A, newline, B.
                medicineBuffer = new StringBuffer();
                for (int i = 0; i < medicines.size(); i++) {
                    String medicine = medicines.get(i);
                    if (i == medicines.size() - 1) {
                        medicineBuffer.append(medicine);
                    } else {
                        medicineBuffer.append(medicine + "\n");
                    }
                }
            }
            if (medicines.size() <= 0){
                holder.medicineText.setText("");
                holder.medicineText.setVisibility(View.GONE);
                holder.medicineIcon.setVisibility(View.GONE);
            }else{

                holder.medicineText.setText(medicineBuffer.toString());
                holder.medicineText.setVisibility(View.VISIBLE);
                holder.medicineIcon.setVisibility(View.VISIBLE);
            }
        }

        /** 病历单 **/
        if (item.summary != null) {
            diagnosis = item.summary.diagnosis;
            doctor = item.summary.doctor;
            hospital = item.summary.hospital;
            inducedCause = item.summary.inducedCause;
            onsetTime = item.summary.firstAttackDate;
            picPaths3 = item.summary.checkResult;
            picPaths2 = item.summary.doctorOrder;
            picPaths1 = item.summary.medicalRecord;
            fev1 = item.summary.fev1;
            // The value shown as FEV1/FVC in percent is read from summary.fvc.
            fev1Ratio = item.summary.fvc;
            visitTime = item.summary.treatmentDate;
        }
        // The record icon is hidden only when every summary field is empty and both lung values
        // are 0.0. Otherwise it is shown.
        if (StringUtils.isEmpty(visitTime) && StringUtils.isEmpty(diagnosis) && StringUtils.isEmpty(doctor) && StringUtils.isEmpty(hospital) && StringUtils.isEmpty(inducedCause) && StringUtils.isEmpty(onsetTime) && StringUtils.isEmpty(picPaths3) && StringUtils.isEmpty(picPaths2) && StringUtils.isEmpty(picPaths1) && fev1==0.0 && fev1Ratio==0.0){
            holder.recordIcon.setVisibility(View.GONE);
        }else{
            holder.recordIcon.setVisibility(View.VISIBLE);
        }
        /** 就诊时间 **/
        if (StringUtils.isEmpty(visitTime)){
            holder.recordTimeText.setText("");
            holder.recordTimeText.setVisibility(View.GONE);
        }else{
            // Only the first 10 characters of the treatment date are shown, so a shorter non-empty
            // value throws StringIndexOutOfBoundsException.
            holder.recordTimeText.setText("就诊时间： "+visitTime.substring(0,10));
            holder.recordTimeText.setVisibility(View.VISIBLE);
        }
        /** 医院 **/
        if (StringUtils.isEmpty(hospital)){
            holder.hospitalText.setText("");
            holder.hospitalText.setVisibility(View.GONE);
        }else{
            holder.hospitalText.setText("医院： "+ hospital);
            holder.hospitalText.setVisibility(View.VISIBLE);
        }
        /** 医生 **/
        if (StringUtils.isEmpty(doctor)){
            holder.doctorText.setText("");
            holder.doctorText.setVisibility(View.GONE);
        }else{
            holder.doctorText.setText("医生： "+ doctor);
            holder.doctorText.setVisibility(View.VISIBLE);
        }
        /** 诊断 **/
        if (StringUtils.isEmpty(diagnosis)){
            holder.diagnoseText.setText("");
            holder.diagnoseText.setVisibility(View.GONE);
        }else{
            holder.diagnoseText.setText("诊断： "+diagnosis);
            holder.diagnoseText.setVisibility(View.VISIBLE);
        }


        /** 诱因 **/
        if (StringUtils.isEmpty(inducedCause)){
            holder.inducedCauseText.setText("");
            holder.inducedCauseText.setVisibility(View.GONE);
        }else{
            holder.inducedCauseText.setText("诱因：" + inducedCause);
            holder.inducedCauseText.setVisibility(View.VISIBLE);
        }

        /** 首次患病时间 **/
        if (StringUtils.isEmpty(onsetTime)){
            holder.firstTimeText.setText("");
            holder.firstTimeText.setVisibility(View.GONE);
        }else{
            // Cut to its first 10 characters the same way as the treatment date, with the same
            // length requirement.
            holder.firstTimeText.setText("首次发病时间：" + onsetTime.substring(0,10));
            holder.firstTimeText.setVisibility(View.VISIBLE);
        }

        /** 肺功能 **/
        if (fev1==0.0 && fev1Ratio==0.0){
            holder.asthmaTestText.setText("");
            holder.asthmaTestText.setVisibility(View.GONE);
        }else{
            holder.asthmaTestText.setText("肺功能： FEV1:" + fev1 + "L,FEV1/FVC:" + fev1Ratio + "%");
            holder.asthmaTestText.setVisibility(View.VISIBLE);
        }

        /** 病历，图片 ***/
        //只看前三项，空项也计数
        List<String> strings1=new ArrayList<>();
        // Example of the first-three rule: a,,b,c splits into a, an empty item, b and c; the loop
        // counts a, the empty item and b, keeps a and b converted by CommonUtils.toAbsoluteUrl,
        // and stops before c. String.split also drops trailing empty items, so a,b, yields two.
        if (!CommonUtils.StringUtils.isEmpty(picPaths1)){
            String[] split1 = picPaths1.split(",");
            if (split1!=null && split1.length>0){

                int size=0;

                for (int i=0;i<split1.length;i++){

                    if(size>=3){
                        break;
                    }
                    if (!CommonUtils.StringUtils.isEmpty(split1[i])){
                        strings1.add(CommonUtils.toAbsoluteUrl(split1[i]));
                    }
                    size++;
                }
            }

        }
        // With pictures, only the FlowLayout is set VISIBLE and picGrid1 fills it at the
        // seedoctor_imag_size dimension, truncated to whole pixels; with none, the whole record
        // picture block is hidden.
        if (strings1.size()>0){
            holder.casePicLayout.setVisibility(View.VISIBLE);
            int imgSize= (int) context.getResources().getDimension(R.dimen.seedoctor_imag_size);
            picGrid1.populateGrid(holder.casePicLayout,strings1,imgSize);
        }else{
            holder.caseLayout.setVisibility(View.GONE);
        }
        List<String> strings2=new ArrayList<>();
        // Same parsing and first-three rule for the doctor's order pictures, which go through
        // picGrid2 into advicePicLayout.
        if (!CommonUtils.StringUtils.isEmpty(picPaths2)){
            String[] split2 = picPaths2.split(",");
            if (split2!=null && split2.length>0){

                int size=0;

                for (int i=0;i<split2.length;i++){

                    if(size>=3){
                        break;
                    }
                    if (!CommonUtils.StringUtils.isEmpty(split2[i])){
                        strings2.add(CommonUtils.toAbsoluteUrl(split2[i]));
                    }
                    size++;
                }
            }

        }
        if (strings2.size()>0){
            holder.advicePicLayout.setVisibility(View.VISIBLE);
            int imgSize= (int) context.getResources().getDimension(R.dimen.seedoctor_imag_size);
            picGrid2.populateGrid(holder.advicePicLayout,strings2,imgSize);
        }else{
            holder.adviceLayout.setVisibility(View.GONE);
        }
        List<String> strings3=new ArrayList<>();
        // Same parsing again for the check result pictures, which go through picGrid3 into
        // resultPicLayout.
        if (!CommonUtils.StringUtils.isEmpty(picPaths3)){
            String[] split3 = picPaths3.split(",");

            if (split3!=null && split3.length>0){

                int size=0;

                for (int i=0;i<split3.length;i++){

                    if(size>=3){
                        break;
                    }
                    if (!CommonUtils.StringUtils.isEmpty(split3[i])){
                        strings3.add(CommonUtils.toAbsoluteUrl(split3[i]));
                    }
                    size++;
                }
            }

        }
        if (strings3.size()>0){
            holder.resultPicLayout.setVisibility(View.VISIBLE);
            int imgSize= (int) context.getResources().getDimension(R.dimen.seedoctor_imag_size);
            picGrid3.populateGrid(holder.resultPicLayout,strings3,imgSize);
        }else{
            holder.resultLayout.setVisibility(View.GONE);
        }

        /** 快速缓解药发作记录 **/
        attackRecords = item.details;
        // Each detail becomes one block: attack time, medicines used, possible causes and the
        // state after use, each starting on its own line.
        recordBuffer = new StringBuffer();
        for (int i = 0; i < attackRecords.size(); i++) {
            List<FileDetailLink> links = attackRecords.get(i).links;
            String medicine = "";
            // Each link adds one line made of label, a space, sort and 喷; a label X with sort 2
            // gives X 2喷 followed by a newline.
            for (int j = 0; j < links.size(); j++) {
                String line = "";
                line = links.get(j).label + " " + links.get(j).sort + "喷";
                line = line + "\n";
                medicine = medicine + line;
            }
            String cause = attackRecords.get(i).type;
            if (!StringUtils.isEmpty(cause)) {
                // Every !spec! marker in the type string is replaced by 、 before display.
                cause = cause.replace("!spec!", "、");
            }
            String afterUse = attackRecords.get(i).content;
            String title = attackRecords.get(i).title;
            // Keeps the title from index 11 up to three characters before its end, so a
            // 19-character title yields characters 11 to 15. The title must be at least 14
            // characters long or substring throws.
            String attackTime = title.substring(11, title.length()-3);
            // The last block gets no trailing newline while earlier ones end with a blank line to
            // separate them. An empty medicine string prints 无 plus a newline, matching the
            // newline that ends every link line, so the cause label always starts a new line.
            if (i == attackRecords.size() - 1) {
                recordBuffer.append("发作时间："+attackTime + "\n" + "使用药物：" +(StringUtils.isEmpty(medicine) ? "无"+"\n" : medicine ) + "可能的诱发原因："+ (StringUtils.isEmpty(cause) ? "无" : cause)+ "\n" + "用药后情况：" + (StringUtils.isEmpty(afterUse) ? "无" : afterUse));
            } else {
                recordBuffer.append("发作时间："+attackTime + "\n" + "使用药物：" + (StringUtils.isEmpty(medicine) ? "无"+"\n" : medicine) + "可能的诱发原因："+ (StringUtils.isEmpty(cause) ? "无" : cause)+ "\n" + "用药后情况：" + (StringUtils.isEmpty(afterUse) ? "无" : afterUse) + "\n" + "\n");
            }
        }
        // An empty details list hides the attack section. A non-empty list shows it.
        if (attackRecords.size()<=0){
            holder.attackMedicineText.setText("");
            holder.attackLayout.setVisibility(View.GONE);
        }else{
            holder.attackMedicineText.setText(recordBuffer.toString());
            holder.attackLayout.setVisibility(View.VISIBLE);
        }

        /** 肺功能 **/
        if (fev1==0.0 && fev1Ratio==0.0){
            holder.lungFunctionText.setText("");
            holder.lungFunctionLayout.setVisibility(View.GONE);
        }else {
            holder.lungFunctionText.setText("FEV1:" + fev1+"L"+"\n"+ "FEV1/FVC:" + fev1Ratio+"%");
            holder.lungFunctionLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returning false disables every row, so the list does not treat them as clickable or
     * selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Views of one row, found once in createView; container layouts are kept so whole sections can
     * be hidden in one call.
     */
    class HealthFileViewHolder{

        //时间线
        ImageView timelineIcon;
        TextView timeText;

        //峰流速
        TextView peakFlowText;
        ImageView peakFlowIcon;

        //症状
        TextView symptomText;
        ImageView symptomIcon;

        //用药提醒
        TextView medicineText;
        ImageView medicineIcon;

        //病历单
        ImageView recordIcon;
        TextView recordTimeText,hospitalText,doctorText,diagnoseText,inducedCauseText,firstTimeText,asthmaTestText,caseText,adviceText,resultText;
        LinearLayout caseLayout,adviceLayout,resultLayout;


        //图片
        FlowLayout casePicLayout,advicePicLayout,resultPicLayout;

        //快速缓解药发作记录
        TextView attackMedicineText;
        ImageView attackIcon;
        RelativeLayout attackLayout;

        //肺功能
        TextView lungFunctionText;
        ImageView lungFunctionIcon;
        LinearLayout lungFunctionLayout;

    }
}
