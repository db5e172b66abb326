/*
 * Bare screen that only inflates the frg_main_index_new layout on create, with no logic of its
 * own.
 */
package com.solrora.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solrora.R;

public class Main2Activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frg_main_index_new);
	}
}
