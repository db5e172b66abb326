/*
 * Shows one row per consultation record with two display modes picked by the record's level: level
 * 0 rows read attachment, doctor name, patient name and remark and derive a status badge from the
 * record's state flags, while other levels read answer and reason and derive the badge and service
 * title from a question code string. createView builds a row and stores a ConsultServiceHolder as
 * its tag; bindView then writes the texts and the badge's colour, background and visibility for
 * each record. Going by the code, the time view receives the patient name or answer and the
 * content view the remark or reason.
 */
package com.solrora.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.ConsultRecord;

public class OnlineConsultServiceAdapter extends BaseItemAdapter<ConsultRecord, OnlineConsultServiceAdapter.ConsultServiceHolder> {


    public OnlineConsultServiceAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; the holder caches its six text views so binding
        // never looks them up again.
        ConsultServiceHolder holder = new ConsultServiceHolder();
        convertView = inflater.inflate(R.layout.layout_myservice_item, null);

        holder.consultContentText = (TextView) convertView.findViewById(R.id.tv_consultContent);
        holder.consultTimeText = (TextView) convertView.findViewById(R.id.tv_consultTime);
        holder.doctorNameText = (TextView) convertView.findViewById(R.id.tv_doctor_name);
        holder.doctorDepartmentText = (TextView) convertView.findViewById(R.id.tv_doctor_department);
        holder.replyStatusText = (TextView) convertView.findViewById(R.id.tv_replyStatus);
        holder.serviceNameText = (TextView) convertView.findViewById(R.id.tv_serviceName);

        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected void bindView(int position, ConsultRecord consultRecord, ConsultServiceHolder holder) {
        // Level 0 fills the text fields from the attachment, doctor name, patient name and remark.
        // The other branch uses the answer and reason instead.
        // Fields are cleared first and empty fields are then skipped, so a recycled row does not
        // keep the text from its previous record.
        holder.doctorDepartmentText.setText("");
        holder.doctorNameText.setText("");
        holder.consultTimeText.setText("");
        holder.consultContentText.setText("");
        if(consultRecord.getLevel()==0) {
           // Level 0 always sets this title, so a row recycled from the other branch loses its old
           // one.
           holder.serviceNameText.setText("在线咨询");
            if(!TextUtils.isEmpty(consultRecord.getAttachment())) {
                holder.doctorDepartmentText.setText(consultRecord.getAttachment());
            }
           if(!TextUtils.isEmpty(consultRecord.getDoctorName())) {
                holder.doctorNameText.setText(consultRecord.getDoctorName());
           }
            if(!TextUtils.isEmpty(consultRecord.getPatientName())) {
                holder.consultTimeText.setText(consultRecord.getPatientName());
            }
            if(!TextUtils.isEmpty(consultRecord.getRemark())) {
                holder.consultContentText.setText(consultRecord.getRemark());
            }

            // Made visible first because a row recycled from a code "4" record would still have
            // the badge hidden.
            holder.replyStatusText.setVisibility(View.VISIBLE);
            // Checks run in this order, so a terminated record shows the red cancelled badge even
            // when it is also pending or active.
            if (consultRecord.isTerminated()) {//已经取消
                holder.replyStatusText.setTextColor(context.getResources().getColor(R.color.white));
                holder.replyStatusText.setBackgroundResource(R.drawable.shape_red_round_rectangle);
                holder.replyStatusText.setText(R.string.cancleBill);
            } else if (consultRecord.isPending()) {
                if(consultRecord.isActive()) {//已点评
                    holder.replyStatusText.setTextColor(context.getResources().getColor(R.color.text_gray));
                    holder.replyStatusText.setBackgroundResource(R.drawable.shape_grey_border_white_bg);
                    holder.replyStatusText.setText(R.string.hasAppraise);
                }else {
                    holder.replyStatusText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.replyStatusText.setBackgroundResource(R.drawable.shape_blue_round_rectangle);
                    holder.replyStatusText.setText(R.string.video_none_reply);
                }
            }  else {
                // Neither terminated nor pending: a positive create time switches on processing
                // (grey replied versus blue waiting), while zero or a negative value falls back to
                // the same active test as the pending case.
                if(consultRecord.getCreateTime() > 0) {
                    if (consultRecord.isProcessing()) {
                        holder.replyStatusText.setTextColor(context.getResources().getColor(R.color.text_gray));
                        holder.replyStatusText.setBackgroundResource(R.drawable.shape_grey_border_white_bg);
                        holder.replyStatusText.setText(R.string.hasReply);
                    } else {//待回复
                        holder.replyStatusText.setTextColor(context.getResources().getColor(R.color.white));
                        holder.replyStatusText.setBackgroundResource(R.drawable.shape_blue_round_rectangle);
                        holder.replyStatusText.setText(R.string.waitReply);
                    }
                }else {
                    if(consultRecord.isActive()) {//已点评
                        holder.replyStatusText.setTextColor(context.getResources().getColor(R.color.text_gray));
                        holder.replyStatusText.setBackgroundResource(R.drawable.shape_grey_border_white_bg);
                        holder.replyStatusText.setText(R.string.hasAppraise);
                    }else {
                        holder.replyStatusText.setTextColor(context.getResources().getColor(R.color.white));
                        holder.replyStatusText.setBackgroundResource(R.drawable.shape_blue_round_rectangle);
                        holder.replyStatusText.setText(R.string.video_none_reply);
                    }
                }

                // This last branch also sets the status view to visible, as every level 0
                // status does.
                holder.replyStatusText.setVisibility(View.VISIBLE);
                if (consultRecord.isProcessing()) {}
            }
        }else{
            // Other levels fill the same four views from attachment, doctor name, answer and
            // reason, and any empty value stays cleared by the resets above.
            if(!TextUtils.isEmpty(consultRecord.getAttachment())) {
                holder.doctorDepartmentText.setText(consultRecord.getAttachment());
            }
            if(!TextUtils.isEmpty(consultRecord.getDoctorName())) {
                holder.doctorNameText.setText(consultRecord.getDoctorName());
            }
            if(!TextUtils.isEmpty(consultRecord.getAnswer())) {
                holder.consultTimeText.setText(consultRecord.getAnswer());
            }
            if(!TextUtils.isEmpty(consultRecord.getReason())) {
                holder.consultContentText.setText(consultRecord.getReason());
            }

            // The question code is a string compared with equals, so a null code matches no
            // branch; "2" marks a doctor cancellation in red, "1" and "3" share the grey replied
            // badge, "0" gets the blue waiting badge, and all three title the row as a question
            // the user asked.
            if("2".equals(consultRecord.getQuestion())) {//医生取消
                holder.replyStatusText.setTextColor(context.getResources().getColor(R.color.white));
                holder.replyStatusText.setBackgroundResource(R.drawable.shape_red_round_rectangle);
                holder.replyStatusText.setText("医生取消");
               holder.replyStatusText.setVisibility(View.VISIBLE);
                holder.serviceNameText.setText("一问一答-我提问的");
            } else if ("1".equals(consultRecord.getQuestion())||"3".equals(consultRecord.getQuestion())) {
                holder.replyStatusText.setTextColor(context.getResources().getColor(R.color.text_gray));
                holder.replyStatusText.setBackgroundResource(R.drawable.shape_grey_border_white_bg);
                holder.replyStatusText.setText(R.string.hasReply);
                holder.replyStatusText.setVisibility(View.VISIBLE);
                holder.serviceNameText.setText("一问一答-我提问的");
            } else if ("0".equals(consultRecord.getQuestion())) {//医师未回复
                holder.replyStatusText.setTextColor(context.getResources().getColor(R.color.white));
                holder.replyStatusText.setBackgroundResource(R.drawable.shape_blue_round_rectangle);
                holder.replyStatusText.setText(R.string.waitReply);
                   holder.replyStatusText.setVisibility(View.VISIBLE);
                holder.serviceNameText.setText("一问一答-我提问的");
            } else if("4".equals(consultRecord.getQuestion())) {
                holder.serviceNameText.setText("一问一答-我查看的");
                holder.replyStatusText.setTextColor(context.getResources().getColor(R.color.white));
                holder.replyStatusText.setBackgroundResource(R.drawable.shape_blue_round_rectangle);
                   holder.replyStatusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Filled only in createView and read back in bindView.
     */
    public class ConsultServiceHolder{

        TextView consultContentText;

        TextView doctorNameText;

        TextView doctorDepartmentText;

        TextView consultTimeText;

        TextView replyStatusText;

        TextView serviceNameText;
    }
}
