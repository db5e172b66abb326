/*
 * Lets the user pick the adult or child assessment. Each image opens RecordDetectionExamActivity
 * with a raw resource id under "fileResid" and "nextQuestionNo" set to 1, then closes this screen
 * with a slide transition. The child choice also passes "entername" = 1. The header's left button
 * closes the screen.
 */
package com.solrora.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.solrora.R;
import com.solrora.widget.HeaderView;

/**
 * 病情记录-检测
 *
 */
public class RecordDetectionActivity extends BaseActivity {
	/**
	 * 返回
	 */
	private HeaderView headerView;
	// 成人检测评估图片
	private ImageView actImage;
	// 儿童检测评估图片
	private ImageView cactImage;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_record_detection;
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) this.findViewById(R.id.headerView);
		actImage = (ImageView) this.findViewById(R.id.act_iv);
		cactImage = (ImageView) this.findViewById(R.id.cact_iv);
	}

	@Override
	protected void bindListeners() {
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});

		actImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("fileResid", R.raw.act);
				intent.putExtra("nextQuestionNo", 1);
				intent.setClass(RecordDetectionActivity.this, RecordDetectionExamActivity.class);
				RecordDetectionActivity.this.startActivity(intent);
				// Finishing takes this chooser off the back stack, so Back from the exam does not
				// return here.
				finish();
				// Called after startActivity and finish, so the slide animation applies to this
				// switch.
				overridePendingTransition(R.anim.activityenterright,
						R.anim.activityexitleft);
			}
		});

		cactImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("fileResid", R.raw.act_child);
				intent.putExtra("nextQuestionNo", 1);
				// Besides the raw resource, this extra is the only difference between the child
				// launch and the adult one.
				intent.putExtra("entername", 1);
				intent.setClass(RecordDetectionActivity.this, RecordDetectionExamActivity.class);
				RecordDetectionActivity.this.startActivity(intent);
				finish();
				overridePendingTransition(R.anim.activityenterright,
						R.anim.activityexitleft);
			}
		});
	}


}
