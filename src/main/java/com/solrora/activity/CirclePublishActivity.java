/*
 * Hosts the post-publishing fragment in the publish_fl container and passes permission results
 * back to it. initData creates a fresh fragment, and initViews either reuses one already attached
 * to the container or adds the new one. The header's left button clears the external cache before
 * finishing. A result for request code 1 opens the fragment's image selector only when every
 * permission in it was granted.
 */
package com.solrora.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.CirclePublishFragment;
import com.solrora.util.ActivityHelper;
import com.solrora.util.CacheCleaner;
import com.solrora.widget.HeaderView;

/**
 * 功能：发布动态页面
 */
public class CirclePublishActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private CirclePublishFragment publishFragment;
    private HeaderView headerView;

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        publishFragment = new CirclePublishFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_publish;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // A CirclePublishFragment already sitting in the container, for example one restored by
        // the fragment manager, is reused so that publishFragment points at the attached instance;
        // adding the new one as well would stack two fragments.
        if (fragmentManager.findFragmentById(R.id.publish_fl) instanceof CirclePublishFragment) {
            publishFragment = (CirclePublishFragment) fragmentManager.findFragmentById(R.id.publish_fl);
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.publish_fl, publishFragment);
            transaction.commit();
        }
    }


    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                CacheCleaner.clearExternalCache(CirclePublishActivity.this);
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and an empty results array, as from a cancelled request,
        // does nothing.
        if (requestCode == 1 && grantResults.length > 0) {
            for (int result : grantResults) {
                // The first denial ends the method, so openImageSelector runs only when all
                // entries are granted; for example, {GRANTED, DENIED} returns at the second entry.
                if (result == PackageManager.PERMISSION_DENIED) {
                    if (!publishFragment.checkPermissions()) {
                        // If the fragment still lacks permissions and ActivityHelper reports a
                        // permanent denial, a dialog pointing to the settings is shown; in every
                        // case the method then returns without opening the selector.
                        if (ActivityHelper.getInstance().isPermanentlyDenied()) {
                            ActivityHelper.getInstance().showPermissionSettingsDialog(this);
                        } else if (ActivityHelper.getInstance().isDialogShowing()) {
                            return;
                        }
                    }
                    return;
                }
            }
            publishFragment.openImageSelector();
        }

    }
}
