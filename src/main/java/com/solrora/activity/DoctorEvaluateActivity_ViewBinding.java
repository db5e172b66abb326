/*
 * Connects DoctorEvaluateActivity's @BindView fields to views found in a source view, and routes
 * clicks on btn_confirmPay to the activity's onClick through a debouncing listener. The
 * constructor fills every field, failing if a required view is missing or has the wrong type.
 * unbind nulls those fields, removes the click listener and drops the target, so it can run only
 * once.
 */
package com.solrora.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrora.R;
import com.solrora.widget.CircleImageView;

public class DoctorEvaluateActivity_ViewBinding<T extends DoctorEvaluateActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can remove the click listener from the same view.
   */
  private View confirmPayView;

  @UiThread
  public DoctorEvaluateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception that names the field if the id is absent from the source
    // view or the view has the wrong type.
    target.tv_doctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctorName, "field 'tv_doctorName'", TextView.class);
    target.tv_patientNum = Utils.findRequiredViewAsType(source, R.id.tv_patientNum, "field 'tv_patientNum'", TextView.class);
    target.tv_department = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tv_department'", TextView.class);
    target.tv_doctorGrade = Utils.findRequiredViewAsType(source, R.id.tv_doctorGrade, "field 'tv_doctorGrade'", TextView.class);
    target.tv_hospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tv_hospital'", TextView.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImageView.class);
    target.tv_input = Utils.findRequiredViewAsType(source, R.id.tv_input, "field 'tv_input'", TextView.class);
    target.tv_totalPrice = Utils.findRequiredViewAsType(source, R.id.tv_totalPrice, "field 'tv_totalPrice'", TextView.class);
    target.ll_consult = Utils.findRequiredViewAsType(source, R.id.ll_consult, "field 'll_consult'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_confirmPay, "field 'btn_confirmPay' and method 'onClick'");
    target.btn_confirmPay = Utils.castView(view, R.id.btn_confirmPay, "field 'btn_confirmPay'", Button.class);
    confirmPayView = view;
    // The debouncing listener collapses rapid repeat taps before calling the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_evaluation = Utils.findRequiredViewAsType(source, R.id.tv_evaluation, "field 'tv_evaluation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_doctorName = null;
    target.tv_patientNum = null;
    target.tv_department = null;
    target.tv_doctorGrade = null;
    target.tv_hospital = null;
    target.iv_head = null;
    target.tv_input = null;
    target.tv_totalPrice = null;
    target.ll_consult = null;
    target.btn_confirmPay = null;
    target.tv_evaluation = null;

    // Removing the listener keeps the view from calling into an activity whose bindings are
    // cleared.
    confirmPayView.setOnClickListener(null);
    confirmPayView = null;

    this.target = null;
  }
}
