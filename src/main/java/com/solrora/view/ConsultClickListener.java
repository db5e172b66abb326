/*
 * Handles the three action buttons of one consultation row. It registers itself as the click
 * listener of each button found in the given view, and on a click it builds an Intent from the
 * current model and starts it with the stored context. Appraise opens the appraisal screen only
 * for a consult not yet appraised. Send heart passes the doctor's id, name, image URL and sex.
 * Consult again chooses one of three screens from the model's verify, show and open flags.
 * setModel swaps the model that later clicks read.
 */
package com.solrora.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.solrora.R;
import com.solrora.activity.AppraiseDoctorActivity;
import com.solrora.activity.CreatOnlineConsultActivity;
import com.solrora.activity.DoctorDetailActivity;
import com.solrora.activity.FindDoctorActivity;
import com.solrora.activity.SendHeartActivity;
import com.solrora.mode.SearchOnlineConsultModel;

public class ConsultClickListener implements View.OnClickListener {

    private SearchOnlineConsultModel model;
    private Context context;
    private View view;

    Button appraiseButton;

    public void setModel(SearchOnlineConsultModel model) {
        this.model = model;
        if (model.isAppraise() && appraiseButton != null) {
            appraiseButton.setText(R.string.hasAppraise);
        }
    }

    public ConsultClickListener(Context context, SearchOnlineConsultModel model, View view) {
        this.context = context;
        this.model = model;
        this.view = view;
        initButtons();
    }

    private void initButtons() {
        view.findViewById(R.id.btn_appraise).setOnClickListener(this);
        view.findViewById(R.id.btn_sendHeart).setOnClickListener(this);
        view.findViewById(R.id.btn_consultAgain).setOnClickListener(this);
        // Kept in a field so that setModel can relabel it later. Here the label switches to the
        // appraised text only when the initial model is already appraised.
        appraiseButton = (Button) view.findViewById(R.id.btn_appraise);
        if (model.isAppraise()) {
            appraiseButton.setText(R.string.hasAppraise);
        }
    }


    @Override
    public void onClick(View v) {
        // Stays null when appraise is pressed on an already appraised consult, so that click
        // starts nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_appraise:
                if (!model.isAppraise()) {
                    //评价
                    intent = new Intent(context, AppraiseDoctorActivity.class);
                    intent.putExtra("model", model);
                }
                break;

            case R.id.btn_sendHeart:
                //送心
                intent = new Intent(context, SendHeartActivity.class);
                intent.putExtra("doctorid", model.getDoctorid());
                intent.putExtra("doctorname", model.getDoctorname());
                intent.putExtra("doctorheadimg", model.getDoctorimageurl());
                intent.putExtra("doctorsex", model.getDoctorsex());
                break;

            // Every branch of this case finishes the host before the intent is started below, so
            // the context must be an Activity or the cast throws ClassCastException.
            case R.id.btn_consultAgain:
                //再次咨询
                if (model.isVerify() && model.isShow()) {
                    if (model.isOpen()) {
                        //开通了跳转开通的页面
                        intent = new Intent(context, CreatOnlineConsultActivity.class);
                        intent.putExtra("doctorid", model.getDoctorid());
                        // The price extra is a double parsed from the model's string, so "12.5"
                        // gives 12.5. An empty or null price leaves the extra out, and a
                        // non-numeric one makes parseDouble throw NumberFormatException.
                        if (!TextUtils.isEmpty(model.getChargePrice())) {
                            intent.putExtra("price", Double.parseDouble(model.getChargePrice()));
                        }
                        intent.putExtra("doctorName", model.getDoctorname());
                    } else {
                        //未开通跳转医生详情页面
                        intent = new Intent(context, DoctorDetailActivity.class);
                        intent.putExtra("doctorid", model.getDoctorid());
                    }
                } else {
                    // A doctor who is not both verified and shown leads to the doctor search
                    // screen, with no extras.
                    intent = new Intent(context, FindDoctorActivity.class);
                }

                ((Activity) context).finish();
                break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
