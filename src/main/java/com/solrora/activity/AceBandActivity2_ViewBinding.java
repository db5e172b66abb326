/*
 * Butter Knife binding for AceBandActivity2. The constructor finds the header and container in the
 * source view and assigns them to the target, failing if either id is missing or has another type.
 * unbind clears both fields and drops the target.
 */
package com.solrora.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrora.R;
import com.solrora.widget.HeaderView;

public class AceBandActivity2_ViewBinding<T extends AceBandActivity2> implements Unbinder {
  protected T target;

  @UiThread
  public AceBandActivity2_ViewBinding(T target, View source) {
    this.target = target;

    target.hv_WristBand = Utils.findRequiredViewAsType(source, R.id.hv_wristBand, "field 'hv_WristBand'", HeaderView.class);
    target.fl_Container = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'fl_Container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hv_WristBand = null;
    target.fl_Container = null;

    this.target = null;
  }
}
