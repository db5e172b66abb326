/*
 * Runs the first registration step. The user enters a phone number in RegistFragment and taps
 * register, and the screen requests an identify code for that number. The result comes back as an
 * IdentifyCodeModel event over EventBus. On success the code is kept, and when the reply's
 * hasRegist flag is set, RegistFinishActivity opens with the code and phone. initData resets the
 * shared MainActivity.activities list so that it starts with this screen.
 */
package com.solrora.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.fragment.RegistFragment;
import com.solrora.mode.IdentifyCodeModel;
import com.solrora.request.Request;
import com.solrora.request.provider.IdentifyCodeRequestProvider;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 注册
 *
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private HeaderView headerView;

    /**
     * Fragment holding the phone field; it is replaced by the restored instance after recreation.
     */
    private RegistFragment registFragment;

    private Button registButton;

    private TextView serviceAgreementText;

    private FragmentManager fragmentManager;
    private Request identifyCodeRequest;

    /**
     * Code from the latest successful reply, forwarded to RegistFinishActivity.
     */
    private String identifyCode;
    private boolean hasRegistered;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initData() {
        // Clearing first leaves this screen as the list's only entry; RegistFinishActivity appends
        // itself later.
        MainActivity.activities.clear();
        MainActivity.activities.add(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        registButton = (Button) findViewById(R.id.regist_btn);
        serviceAgreementText = (TextView) findViewById(R.id.service_agreement_tv);

        registFragment = new RegistFragment();

        fragmentManager = getSupportFragmentManager();
        // Reusing a restored fragment avoids adding a second one to regist_frg.
        if (fragmentManager.findFragmentById(R.id.regist_frg) instanceof RegistFragment) {
            registFragment = (RegistFragment) fragmentManager.findFragmentById(R.id.regist_frg);
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.regist_frg, registFragment);
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

            @Override
            public void onLeftButtonClick(View leftButton) {
                CommonUtils.hideKeyboard(RegistActivity.this);
                finish();
            }
        });

        registButton.setOnClickListener(this);
        serviceAgreementText.setOnClickListener(this);
    }

    /**
     * Read from the fragment at call time, so it reflects the field's current text.
     */
    public String getPhone() {
        return registFragment.getMobile();
    }


    private void requestIdentifyCode() {
        HashMap<String, Object> params = new HashMap<>();
        // The event handler acts only on replies with from 0, the same value sent here.
        params.put("FROM", 0);
        params.put("regist_phone", getPhone());
        identifyCodeRequest = new IdentifyCodeRequestProvider(this).createRequest(params);
        identifyCodeRequest.execute();
    }

    public void onEventMainThread(IdentifyCodeModel event) {
        // Any failure shows the same request-failed message, whatever the cause.
        if (!event.isSuccess) {
            DialogUtil.showMessage(RegistActivity.this,"请求失败");
        } else {
            // Replies with any other from value are ignored here.
            if (event.from == 0) {
                identifyCode = event.identifyCode;
                hasRegistered = event.hasRegist;
                DialogUtil.showMessage(RegistActivity.this, event.msg);
                // The next step opens only when the reply's hasRegist flag is true. The phone is
                // read again at this point and must still be non-empty.
                if(hasRegistered){
                    String phoneString = getPhone();
                    if (CommonUtils.StringUtils.isEmpty(phoneString)) {
                        DialogUtil.showMessage(this, "请输入手机号码");
                    } else {
                        Intent intent = new Intent(this, RegistFinishActivity.class);
                        intent.putExtra("identifycode", identifyCode);
                        intent.putExtra("loginName", phoneString);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels an outstanding code request.
        if (identifyCodeRequest != null) {
            identifyCodeRequest.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_agreement_tv:
                startActivity(new Intent(this, AgreeServiceActivity.class));
                break;
            case R.id.regist_btn:
                String mobile = getPhone();
                // Checks run in order: an empty number first, then its format. Only a number that
                // passes both triggers the code request.
                if (StringUtils.isEmpty(mobile)) {
                    DialogUtil.showMessage(this, R.string.str_login_username_null);
                } else if (!CommonUtils.isValidPhone(mobile)) {
                    DialogUtil.showMessage(this, R.string.str_login_username_right);
                } else {
                    requestIdentifyCode();
                }
                break;
        }
    }
}
