// Stand-in for the Umeng social share SDK's WeChat callback screen (not served). WeChat opens it to
// answer a share; WeChat is not here, so it only closes itself when opened.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
