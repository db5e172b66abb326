/*
 * Login screen that places a LoginFragment into the login_frg container and wires the header's
 * back button. Pressing back hides the soft keyboard before the activity finishes, so it does not
 * stay on screen after the form is gone.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.LoginFragment;
import com.solrora.widget.HeaderView;

/**
 * Title: LoginActivity
 * Description: 登录页面
 * PackageName: com.solrora.activity.LoginActivity
 */
public class LoginActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private LoginFragment loginFragment;
    private HeaderView headerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        loginFragment = new LoginFragment();
        fragmentManager = getSupportFragmentManager();
        // Adds the fragment only when the container is empty, avoiding a duplicate after the
        // activity is recreated.
        if (fragmentManager.findFragmentById(R.id.login_frg) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.login_frg, loginFragment);
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        // Keeps whatever listeners BaseActivity binds, then replaces the header click handling.
        super.bindListeners();
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View button) {
                // Closes any open soft keyboard before finishing, so it does not remain over the
                // previous screen.
                hideKeyboard();
                finish();
            }
        });
    }
}
