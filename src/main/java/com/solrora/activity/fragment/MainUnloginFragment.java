/*
 * Inflates the not-logged-in layout and sends both of its buttons through a single click listener
 * that switches on the view id: the login button opens LoginActivity and the register button opens
 * RegistActivity. Apart from its views, the fragment keeps only the host activity's context and
 * does not register for any events.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrora.R;
import com.solrora.activity.LoginActivity;
import com.solrora.activity.RegistActivity;

/**
 * 未登录: shown in the "me" tab (MainMeFragment) and in UnLoginActivity while nobody is logged in;
 * leads to the login and registration screens.
 */
public class MainUnloginFragment extends Fragment {
    private Context context;

    private Button loginButton;
    private Button registButton;

    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before the view is created, so the click listener always has a context for
        // its intents.
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_main_unlogin, container, false);
        loginButton = (Button) view.findViewById(R.id.unlogin_login_btn);
        registButton = (Button) view.findViewById(R.id.unlogin_regist_btn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One shared listener; the view id decides which screen starts.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.unlogin_login_btn:
                        startActivity(new Intent(context, LoginActivity.class));
                        break;
                    case R.id.unlogin_regist_btn:
                        startActivity(new Intent(context, RegistActivity.class));
                        break;
                    // Both wired buttons have their own case, so the default branch does nothing.
                    default:
                        break;
                }
            }
        };
        loginButton.setOnClickListener(onClick);
        registButton.setOnClickListener(onClick);
    }
}
