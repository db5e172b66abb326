/*
 * Hosts PossibleReasonFragment in publish_fl and keeps data read from the intent in public fields:
 * the "reasons" list and the comma-separated "seedoctorReasons" names. The header's left button
 * closes the screen.
 */
package com.solrora.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.PossibleReasonFragment;
import com.solrora.dao.PossibleReason;
import com.solrora.widget.HeaderView;

import java.util.ArrayList;

/**
 * 选择可疑原因
 *
 */
public class PossibleReasonActivity extends BaseActivity {

	private HeaderView headerView;

	private FragmentManager fragmentManager;
	/**
	 * Never null after initData; it is an empty list when the extra is absent.
	 */
	public ArrayList<PossibleReason> reasons;
	private PossibleReasonFragment reasonFragment;

	/**
	 * Filled by splitting the extra on commas. For example, "a,b" gives ["a", "b"], and an empty
	 * string gives one empty entry.
	 */
	public ArrayList<String> seedDoctorReasons = new ArrayList<String>();
	@Override
	protected int getLayoutId() {
		return R.layout.activity_possible_reason;
	}

	@Override
	protected void initData() {
		// initViews uses fragmentManager and reasonFragment, so this has to run first.
		fragmentManager = this.getSupportFragmentManager();
		reasonFragment = new PossibleReasonFragment();

		Intent intent = getIntent();
		ArrayList<PossibleReason> reasonsExtra = intent
				.getParcelableArrayListExtra("reasons");
		if (reasonsExtra != null) {
			reasons = intent.getParcelableArrayListExtra("reasons");
		} else {
			reasons = new ArrayList<PossibleReason>();
		}

		if (intent.getStringExtra("seedoctorReasons") != null) {
			String joinedReasons = intent.getStringExtra("seedoctorReasons");
			String[] reasonNames = joinedReasons.split(",");
			for (String reasonName : reasonNames) {
				seedDoctorReasons.add(reasonName);
			}
		}
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);

		// After the activity is recreated, the framework has already restored the fragment into
		// publish_fl, so that instance replaces the new one.
		Fragment restored = fragmentManager.findFragmentById(R.id.publish_fl);
		if (restored instanceof PossibleReasonFragment) {
			reasonFragment = (PossibleReasonFragment) restored;
		} else {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Added only once on creation; a fragment restored after the activity is recreated is
		// reused instead.
		fragmentTransaction.add(R.id.publish_fl, reasonFragment);
		fragmentTransaction.commit();
		}
	}

	@Override
	protected void bindListeners() {
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});


	}

}
