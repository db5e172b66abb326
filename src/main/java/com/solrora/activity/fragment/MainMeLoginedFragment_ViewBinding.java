/*
 * ButterKnife binding that fills the fragment's myserver_rl field from the inflated view and
 * clears it again on unbind.
 */
package com.solrora.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrora.R;

public class MainMeLoginedFragment_ViewBinding<T extends  MainMeLoginedFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MainMeLoginedFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.myserver_rl = Utils.findRequiredViewAsType( source, R.id.myserver_rl, "field 'myserver_rl'", RelativeLayout.class );
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here, because the first one nulls target.
        if (target == null) throw new IllegalStateException( "Bindings already cleared." );

        target.myserver_rl = null;


        this.target = null;
    }
}
