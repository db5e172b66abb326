// Stand-in for the Ping++ payment SDK's payment screen (com.pingplusplus.android, not served). No
// payment channel exists here, so it answers at once: "cancel" (unpaid), "fail" for a missing charge,
// or the result a test set with Pingpp.setTestResult. Must be declared in the app's manifest.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        String result;
        String errorMsg;
        if (charge == null || charge.length() == 0) {
            result = "fail";
            errorMsg = "invalid_charge";
        } else {
            String set = Pingpp.takeTestResult();
            result = set != null ? set : "cancel";
            errorMsg = "success".equals(result) ? "" : ("cancel".equals(result) ? "user_cancelled" : result);
        }
        if (PingppLog.DEBUG) {
            Log.d("PING++", "pay_result " + result);
        }
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        data.putExtra("error_msg", errorMsg);
        data.putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
