/*
 * Hosts MainDynamicFragment in the my_ask_fl container. The header's left button hides the soft
 * keyboard and closes the screen; the right button opens CircleAskAnswerPublishActivity.
 */
package com.solrora.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solrora.R;
import com.solrora.activity.fragment.MainDynamicFragment;
import com.solrora.widget.HeaderView;

public class DynaimcActivity extends BaseActivity {

  private HeaderView header;
  private FragmentManager fragmentManager;
  private MainDynamicFragment dynamicFragment;

  @Override
  protected int getLayoutId(){
    return R.layout.activity_dynamic;
  }

  @Override protected void initData(){
    fragmentManager= getSupportFragmentManager();
    dynamicFragment= new MainDynamicFragment();
  }

  @Override protected void initViews(){
    header=(HeaderView)this.findViewById(R.id.headerView);
    // The fragment is added only if the container is empty, so recreation does not stack a
    // duplicate.
    if(fragmentManager.findFragmentById(R.id.my_ask_fl)==null){
      FragmentTransaction transaction=fragmentManager.beginTransaction();
      transaction.add(R.id.my_ask_fl, this.dynamicFragment);
      transaction.commit();
    }
  }

  @Override
  protected void bindListeners() {
    this.header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
      @Override
      public void onLeftButtonClick(View v) {
        ((InputMethodManager)DynaimcActivity.this.getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
        // The keyboard is hidden through the clicked view's window token first, so it does not
        // stay open after the screen closes.
        DynaimcActivity.this.finish();
      }

      @Override
      public void onRightButtonClick(View v) {
        DynaimcActivity.this.startActivity(new Intent(DynaimcActivity.this, CircleAskAnswerPublishActivity.class));
      }
    });
  }
}
