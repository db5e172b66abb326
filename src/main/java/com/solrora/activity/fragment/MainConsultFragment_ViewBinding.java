/*
 * Binds four clickable layout views and one status TextView from an inflated layout into fields of
 * the fragment, and routes every click on the four clickable views to the fragment's single
 * onClick. The constructor does all lookups at once, so the fragment's fields are usable only
 * after it has run. unbind() undoes this in order: it clears the fragment's fields, removes each
 * listener through views held here, then drops the target, so a second call throws.
 */
package com.solrora.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrora.R;

public class MainConsultFragment_ViewBinding<T extends MainConsultFragment> implements Unbinder {
  protected T target;

  /**
   * These private copies of the clickable views let unbind() remove their listeners after the
   * fragment's own fields have already been set to null.
   */
  private View flMessageView;
  private View llMessageView;
  private View rlSearchDoctorView;
  private View rlMyDoctorView;
  @UiThread
  public MainConsultFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView fails with an exception naming this description string if the id is
    // missing, so a layout without the view fails here, not on first use.
    View messageFrame = Utils.findRequiredView(source, R.id.fl_message, "field 'flMessage' and method 'onClick'");
    target.flMessage = Utils.castView(messageFrame, R.id.fl_message, "field 'flMessage'", FrameLayout.class);
    flMessageView = messageFrame;
    // The debouncing listener ignores a click that arrives before an earlier debounced click has
    // finished being handled, which guards against double taps.
    messageFrame.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View messageRow = Utils.findRequiredView(source, R.id.ll_message, "field 'llMessage' and method 'onClick'");
    target.llMessage = Utils.castView(messageRow, R.id.ll_message, "field 'llMessage'", LinearLayout.class);
    llMessageView = messageRow;
    messageRow.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View searchDoctorRow = Utils.findRequiredView(source, R.id.rl_search_doctor, "field 'rlSearchDocctor' and method 'onClick'");
    target.rlSearchDocctor = Utils.castView(searchDoctorRow, R.id.rl_search_doctor, "field 'rlSearchDocctor'", RelativeLayout.class);
    rlSearchDoctorView = searchDoctorRow;
    searchDoctorRow.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View myDoctorRow = Utils.findRequiredView(source, R.id.rl_mydoctor, "field 'rlMyDoctor' and method 'onClick'");
    target.rlMyDoctor = Utils.castView(myDoctorRow, R.id.rl_mydoctor, "field 'rlMyDoctor'", RelativeLayout.class);
    rlMyDoctorView = myDoctorRow;
    myDoctorRow.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view gets no click listener, so it has no private copy and unbind() only clears the
    // fragment's field.
    target.tv_netStatus = Utils.findRequiredViewAsType(source, R.id.tv_netstates, "field 'tv_netStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target field doubles as a "still bound" flag, so calling unbind() twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flMessage = null;
    target.llMessage = null;
    target.rlSearchDocctor = null;
    target.rlMyDoctor = null;
    target.tv_netStatus = null;

    // Removing the listeners matters because each anonymous listener holds the fragment, and the
    // views could otherwise keep it reachable.
    flMessageView.setOnClickListener(null);
    flMessageView = null;
    llMessageView.setOnClickListener(null);
    llMessageView = null;
    rlSearchDoctorView.setOnClickListener(null);
    rlSearchDoctorView = null;
    rlMyDoctorView.setOnClickListener(null);
    rlMyDoctorView = null;
    this.target = null;
  }
}
