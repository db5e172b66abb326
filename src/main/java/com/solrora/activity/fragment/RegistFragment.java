package com.solrora.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrora.R;
import com.solrora.widget.ClearEditText;

/**
 * 注册第一步: the phone number. RegistActivity reads it through getMobile, checks it and requests
 * the verification code.
 */
public class RegistFragment extends Fragment {
    private ClearEditText mobileEt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_regist, container, false);
        mobileEt = (ClearEditText) view.findViewById(R.id.mobile_et); // 手机号码
        return view;
    }

    /**
     * Trimmed so spaces around the number don't fail the check. Call only after onCreateView has
     * run, since mobileEt is set there.
     */
    public String getMobile() {
        return mobileEt.getText().toString().trim();
    }
}
