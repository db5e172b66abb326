/*
 * Shows the shop screen by placing a SupermarketFragment in the layout's my_ask_fl container under
 * a header titled "商城". initData prepares a fresh fragment, and initViews attaches it unless the
 * fragment manager already holds a SupermarketFragment there. The back button hides the soft
 * keyboard and then finishes.
 */
package com.solrora.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solrora.R;
import com.solrora.activity.fragment.SupermarketFragment;
import com.solrora.widget.HeaderView;

/**
 * 超市
 * 
 */
public class SupermarketActivity extends BaseActivity {

	private HeaderView headerView;
	private SupermarketFragment supermarketFragment;
	private FragmentManager fragmentManager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_dynamic;
	}

	@Override
	protected void initData() {
		fragmentManager = getSupportFragmentManager();
		// This instance is dropped in initViews if a restored fragment is found.
		supermarketFragment = new SupermarketFragment();
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.setTitle("商城");

		// The fragment is added unless a restored one is already present, and the transaction commits
		// asynchronously, so the fragment is not attached yet when this method returns.
		Fragment existing = fragmentManager.findFragmentById(R.id.my_ask_fl);
		if (existing instanceof SupermarketFragment) {
			supermarketFragment = (SupermarketFragment) existing;
		} else {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.my_ask_fl, supermarketFragment);
			transaction.commit();
		}
	}

	@Override
	protected void bindListeners() {
		headerView.setOnHeaderClickListener(new com.solrora.widget.HeaderView.DefaultHeaderClickListener() {
			
			@Override
			public void onLeftButtonClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden through the clicked view's window token before finishing,
				// so a keyboard opened from the fragment does not stay up.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				finish();
			}
			
			@Override
			public void onRightButtonClick(View v) {
			}
		});
	}
}
