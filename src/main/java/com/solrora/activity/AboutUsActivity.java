/*
 * Shows the installed app version under a titled header and closes when the header's left button
 * is pressed.
 */
package com.solrora.activity;

import android.view.View;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.util.CommonUtils;
import com.solrora.widget.HeaderView;

/**
 * 关于我们: the app's name and installed version, opened from SettingActivity.
 */
public class AboutUsActivity extends BaseActivity {

    private HeaderView headerView;
    private TextView versionText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.setTitle(R.string.account_about_us);
        versionText = (TextView) findViewById(R.id.about_version_tv);
        // account_version is a format string, and the version that CommonUtils returns fills its
        // placeholder.
        versionText.setText(getString(R.string.account_version, CommonUtils.AppInfoUtil.getAppVersion(this)));
    }

    @Override
    protected void bindListeners() {
        // This relies on headerView having been set in initViews, so initViews must run before
        // bindListeners or this line throws a NullPointerException.
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
    }
}
