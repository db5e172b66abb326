// Stand-in for the Ping++ payment SDK (com.pingplusplus.android, not served). The real SDK pays a
// server-made charge through a payment channel (Alipay, WeChat Pay ...), none of which exists here.
// This is a billing stand-in: the payment screen answers unpaid ("cancel"); only a test's own call to
// setTestResult can make the next payment answer otherwise.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Pingpp {

    /** Request code of the payment screen; its answer reaches the caller's onActivityResult. */
    public static final int REQUEST_CODE_PAYMENT = 1;

    private static String testResult;

    /**
     * Opens the payment screen for the charge (the charge object's JSON as the server made it). It
     * finishes with RESULT_OK and extras "pay_result" ("success", "fail", "cancel" or "invalid"),
     * "error_msg" and "extra_msg".
     */
    public static void createPayment(Activity activity, String charge) {
        if (PingppLog.DEBUG) {
            Log.d("PING++", "createPayment " + charge);
        }
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /**
     * For tests only: the pay_result ("success", "fail", "cancel" or "invalid") the next payment
     * screen answers with; used once. Without it every payment answers "cancel".
     */
    public static synchronized void setTestResult(String result) {
        if (result != null && !"success".equals(result) && !"fail".equals(result)
                && !"cancel".equals(result) && !"invalid".equals(result)) {
            throw new IllegalArgumentException("unknown pay_result " + result);
        }
        testResult = result;
    }

    static synchronized String takeTestResult() {
        String result = testResult;
        testResult = null;
        return result;
    }
}
