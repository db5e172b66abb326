/*
 * Shows a tip built from the phone number passed in, and lets the user text that number from the
 * device's messaging app. The optional title extra replaces the header title when it is not empty.
 */
package com.solrora.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.util.CommonUtils;
import com.solrora.widget.HeaderView;

public class RegistManualActivity extends BaseActivity {

    private HeaderView headerView;
    private Button sendMsgButton;
    private TextView tipText;
    private String phone;
    private String title;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_manual;
    }

    @Override
    protected void initData() {
        Intent i = getIntent();
        phone = i.getStringExtra("phone");
        title = i.getStringExtra("title");
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // Without a title extra, the layout's default header title stays.
        if(!CommonUtils.StringUtils.isEmpty(title)){
            headerView.setTitle(title);
        }
        sendMsgButton = (Button) findViewById(R.id.send_msg_btn);
        // The string resource is used as a format pattern, with the phone as its argument.
        String tip = getResources().getString(R.string.str_regist_maskcode_noinput_tip);
        tip = String.format(tip, phone);
        tipText = (TextView) findViewById(R.id.regist_manual_tip_tv);
        tipText.setText(tip);

    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View leftButton) {
                finish();
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.send_msg_btn) {
                    // An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the
                    // phone. The sms_body extra pre-fills the message with a fixed text.
                    Uri smsToUri = Uri.parse("smsto:" + phone);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", "abcdefg");
                    startActivity(intent);
                }
            }
        };
        sendMsgButton.setOnClickListener(listener);
    }

}
