/*
 * Binds PerfectUserInfoFragment's seven annotated view fields from an inflated layout and clears
 * them again. The constructor looks up each id in source and casts the view to the field's type.
 * It fails with an exception naming the field when the view is missing or of another type.
 * unbind() sets every field to null and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.solrora.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrora.R;

public class PerfectUserInfoFragment_ViewBinding<T extends PerfectUserInfoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PerfectUserInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.realname_rl = Utils.findRequiredViewAsType(source, R.id.realname_rl, "field 'realname_rl'", RelativeLayout.class);
    target.birthday_rl = Utils.findRequiredViewAsType(source, R.id.birthday_rl, "field 'birthday_rl'", RelativeLayout.class);
    target.sex_rl = Utils.findRequiredViewAsType(source, R.id.sex_rl, "field 'sex_rl'", RelativeLayout.class);
    target.birthday_tv = Utils.findRequiredViewAsType(source, R.id.birthday_tv, "field 'birthday_tv'", TextView.class);
    target.realname_tv = Utils.findRequiredViewAsType(source, R.id.realname_tv, "field 'realname_tv'", TextView.class);
    target.sex_tv = Utils.findRequiredViewAsType(source, R.id.sex_tv, "field 'sex_tv'", TextView.class);
    target.submit_btn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submit_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.realname_rl = null;
    target.birthday_rl = null;
    target.sex_rl = null;
    target.birthday_tv = null;
    target.realname_tv = null;
    target.sex_tv = null;
    target.submit_btn = null;

    // Clearing target is what makes a repeated unbind() fail at the null check above.
    this.target = null;
  }
}
