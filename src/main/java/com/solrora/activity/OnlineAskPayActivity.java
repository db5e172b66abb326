/*
 * Takes payment for an online consultation. It reads the price, doctor name and consultation id
 * from the launching intent, loads the payment channels and lets the user pick one, then asks the
 * server to create a charge for that channel. Server replies arrive as EventBus events on the main
 * thread, so each request's outcome is handled in the matching onEventMainThread overload rather
 * than at the call site. When the payment SDK reports success, the charge status is queried; a
 * reply with a non-zero code starts a 20-second polling countdown. A paid charge with a group id
 * opens the consultation chat, and anything else shows a failure dialog that closes the page.
 */
package com.solrora.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.adapter.PaymentAlipayAdapter;
import com.solrora.activity.fragment.chat.session.ChatSessionLauncher;
import com.solrora.mode.ChargeModel;
import com.solrora.mode.PayMentListModel;
import com.solrora.mode.PayResultModel;
import com.solrora.mode.Payment;
import com.solrora.request.PayMentListRequest;
import com.solrora.request.PayResultRequest;
import com.solrora.request.CreateChargeRequest;
import com.solrora.util.DialogUtil;
import com.solrora.util.CountDownHelper;
import com.solrora.widget.HeaderView;
import com.solrora.widget.ProgressDialog;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在线咨询支付页面.
 * 
 */
public class OnlineAskPayActivity extends BaseActivity {

    /**
     * Intent extra keys for the consultation id (read as a long) and the doctor name; the price
     * uses the literal key "price" instead of a constant.
     */
    public static final String ONLINE_ID_KEY = "onLineid";
    public static final String DOCTOR_NAME_KEY = "doctorName";

    /**
     * Message code sent to finishHandler to close the page after a failed payment is shown;
     * handleMessage ignores the code and always calls finish().
     */
    private static final int MSG_FINISH = 19;

    private HeaderView headerView;
    private TextView doctorNameView, totalPriceView, priceView;
    private ListView paymentListView;
    /**
     * selectedPaymentCode stays empty until a channel is chosen or the list loads; chargeId is
     * filled only by a successful ChargeModel with a non-empty id, and it is what
     * queryChargeStatus sends.
     */
    private String selectedPaymentCode, doctorName, chargeId;
    private PaymentAlipayAdapter paymentAdapter;

    /**
     * 查询支付结果参数
     */
    private PayResultRequest chargeStatusRequest;
    /**
     * 倒计时辅助工具，等待支付结果返回消息.
     */
    private CountDownHelper countDownTimer;
    private ProgressDialog progressDialog;
    /**
     * Set to 1 each time a successful PayResultModel arrives and cleared to 0 when the next status
     * query is sent or the countdown is stopped, so the countdown never has more than one query in
     * flight.
     */
    private int resultReceived;
    private AlertDialog errorDialog;
    private String logTag = OnlineAskPayActivity.class.getSimpleName();

    /* 按钮接收结果常量 start */
    /**
     * 支付成功
     */
    private final String RESULT_SUCCESS = "success";
    /**
     * 支付失败
     */
    private final String RESULT_FAIL = "fail";
    /**
     * 取消支付
     */
    private final String RESULT_CANCEL = "cancel";
    /**
     * 应用不存在或是不支持的支付渠道，支付失败
     */
    private final String RESULT_INVALID = "invalid";
    /* 按钮 end */

    private PayMentListRequest paymentListRequest;
    private CreateChargeRequest chargeRequest;
    /**
     * Starts empty and is replaced by the server list, so ListView row positions index into it
     * directly.
     */
    private List<Payment> payments = new ArrayList<>();

    /* 参数 */
    /**
     * 支付价格
     */
    private double price = 0.01;
    /**
     * Stays 0 when the intent carries no consultation id, and is sent as classid when the charge
     * is created.
     */
    private long onlineId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_ask_pay;
    }

    @Override
    protected void initData() {
        // Registered before any request is sent so the payment-list, charge and pay-result events
        // posted back are delivered; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra is read only if present, so missing ones keep the defaults above (price
            // 0.01, onlineId 0, doctorName null).
            if (bundle.containsKey("price")) {
                price = bundle.getDouble("price");
            }
            if (bundle.containsKey(DOCTOR_NAME_KEY)) {
                doctorName = bundle.getString(DOCTOR_NAME_KEY);
            }
            if (bundle.containsKey(ONLINE_ID_KEY)) {
                onlineId = bundle.getLong(ONLINE_ID_KEY);
            }

        }
        // Turns on the Ping++ SDK's debug logging.
        com.pingplusplus.android.PingppLog.DEBUG = true;
        // Created up front because the pay-result handler shows and dismisses it later.
        progressDialog = ProgressDialog.createDialog(OnlineAskPayActivity.this);
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.hv_onlineConsultPay);
        paymentAdapter = new PaymentAlipayAdapter(this, new ArrayList<Payment>
                ());

        doctorNameView = (TextView) findViewById(R.id.tv_doctor_name);
        if (!TextUtils.isEmpty(doctorName)) {
            doctorNameView.setText(doctorName);
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan
                (getResources()
                        .getColor(R.color
                                .text_red_remind));
        // The amount and the currency unit are joined and only the number part is coloured: for
        // price 0.01 the text is "0.01" followed by the unit string, and the span runs from 0 to
        // indexOf(unit), which is 4.
        String payMoney = price + getString(R.string.yuan);
        SpannableStringBuilder builder = new SpannableStringBuilder(payMoney);
        builder.setSpan(colorSpan, 0, payMoney.indexOf(getString(R.string
                .yuan)), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView = (TextView) findViewById(R.id.tv_price);
        totalPriceView = (TextView) findViewById(R.id.tv_totalPrice);
        totalPriceView.setText(builder);
        priceView.setText(builder);

        paymentListView = (ListView) findViewById(R.id.lv_payment);
        paymentListView.setAdapter(paymentAdapter);

        // Sent once the views exist; the adapter starts empty and is filled when the
        // PayMentListModel event arrives.
        requestPaymentList();
    }

    @Override
    protected void bindListeners() {

        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            /*做左侧事件*/
            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }
        });

        // The activity itself is the click listener, so the confirm button lands in onClick.
        findViewById(R.id.btn_confirmPay).setOnClickListener(this);
        paymentListView.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                //重置，确认只有一个选项被选中  
                for (int i = 0; i < payments.size(); i++) {
                    PaymentAlipayAdapter.checkedStates.put(i, false);
                }
                //当前状态取反  
                if (!PaymentAlipayAdapter.checkedStates.get(position)) {
                    PaymentAlipayAdapter.checkedStates.put(position, true);
                } else {
                    PaymentAlipayAdapter.checkedStates.put(position, false);
                }
                paymentAdapter.notifyDataSetChanged();
                // The position indexes payments, which holds the same list the adapter shows, so
                // the chosen code matches the checked row.
                Payment payment = payments.get(position);
                selectedPaymentCode = payment.getPaymentCodeString();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        //支付页面返回处理  
        if (requestCode == com.pingplusplus.android.Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // Known result strings replace the SDK's error text with a localised message; any
                // other value shows error_msg as delivered.
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); //错误信息  
                if (RESULT_SUCCESS.equals(result)) {
                    // Success starts the status query with the chargeId saved from ChargeModel;
                    // the success dialog is shown whatever that query later returns.
                    queryChargeStatus();
                    errorMsg = getString(R.string.pay_success);
                } else if (RESULT_FAIL.equals(result)) {
                    errorMsg = getString(R.string.pay_fail);
                } else if (RESULT_CANCEL.equals(result)) {
                    errorMsg = getString(R.string.pay_cancle);
                } else if (RESULT_INVALID.equals(result)) {
                    errorMsg = getString(R.string.pay_invalid);
                }
                DialogUtil.showMessage(this, errorMsg);
            }
        }
    }

    private void requestPaymentList() {
        paymentListRequest = new PayMentListRequest(this);
        paymentListRequest.execute();
    }

    /**
     * Builds the charge request from the intent values and the chosen channel code; the price is
     * sent in its string form, e.g. 0.01 becomes "0.01". The reply comes back as a ChargeModel
     * event.
     */
    private void createCharge(String paymentCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("classid", onlineId);
        params.put("servicecode", "2");
        params.put("chargePrice", String.valueOf(price));
        params.put("payment", paymentCode);
        chargeRequest = new CreateChargeRequest(this, params);
        chargeRequest.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending requests and the countdown are stopped so no further events or ticks act on the
        // closed page; resultReceived is cleared first so the countdown sends no new query.
        if (paymentListRequest != null) {
            paymentListRequest.onFinish();
        }
        if (countDownTimer != null) {
            resultReceived = 0;
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        if (chargeStatusRequest != null) {
            chargeStatusRequest.onFinish();
        }
    }

    /**
     * 支付方式按钮返回数据接收
     */
    public void onEventMainThread(PayMentListModel model) {
        // A failed load leaves the previous list and selection untouched.
        if (model.isSuccess) {
            payments = model.list;
            paymentAdapter.setPayments(model.list);
            for (int i = 0; i < payments.size(); i++) {
                PaymentAlipayAdapter.checkedStates.put(i, false);
            }
            // Row 0 is marked checked even when the list is empty, but selectedPaymentCode is set
            // only for a non-empty list, so with no channels the confirm button shows the
            // choose-payment prompt.
            PaymentAlipayAdapter.checkedStates.put(0, true);
            paymentAdapter.notifyDataSetChanged();

            if (!payments.isEmpty()) {
                selectedPaymentCode = payments.get(0).getPaymentCodeString();
            }
        }
    }

    public void onEventMainThread(ChargeModel model) {
        if (model.isSuccess) {
            // An empty id is ignored, keeping any earlier chargeId.
            if (!StringUtils.isEmpty(model.getChargeId())) {
                chargeId = model.getChargeId();
            }
        }
    }

    private final int STATE_NONE = 0, STATE_PAID = 1;
    private boolean chatStarted = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirmPay:
                // Without a chosen channel no charge is created; the user gets a prompt instead.
                if (StringUtils.isEmpty(selectedPaymentCode)) {
                    DialogUtil.showMessage(this, R.string.str_toast_payment);
                    break;
                }
                createCharge(selectedPaymentCode);
                break;
        }
    }

    private void queryChargeStatus() {
        HashMap<String, Object> params = new HashMap<>();
        // chargeId may still be null if no ChargeModel has arrived; it is sent as it is.
        params.put("chargeId", chargeId);
        chargeStatusRequest = new PayResultRequest(this, params);
        chargeStatusRequest.execute();
    }

    public void onEventMainThread(final PayResultModel result) {
        if (result.isSuccess) {
            // Marks the last query as answered, which lets the next countdown tick send another
            // one.
            resultReceived = 1;
            if (result.code == 0) {

                // Code 0 with an unpaid charge does nothing further; code 0 with a paid charge
                // stops any countdown and moves on to the result.
                if (result.isPaid()) {
                    progressDialog.dismiss();
                    if (countDownTimer != null) {
                        // resultReceived is cleared before the helper's onFinish is called, so
                        // that if the helper passes the call to the listener, the listener does
                        // not hand the result over a second time.
                        resultReceived = 0;
                        countDownTimer.onFinish();
                        countDownTimer.cancel();
                    }
                    Log.i(logTag, "群id" + result.getForumid());
                    handlePayResult(result);
                }

            } else {

                // Only the first reply with a non-zero code creates and starts the countdown
                // (20000 ms with 1000 ms ticks) and shows the progress dialog; later replies reuse
                // it.
                if (countDownTimer == null) {
                    progressDialog.show();
                    countDownTimer = new CountDownHelper(20000, 1000);
                    countDownTimer.start();
                }

                // The listener is replaced on every such reply so that onFinish uses the most
                // recent result.
                countDownTimer.setCountDownListener(new CountDownHelper
                        .CountDownListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A new query goes out on a tick only when the previous one has been
                        // answered, so at most one query is outstanding and at most one is sent
                        // per second.
                        if (resultReceived == 1) {
                            queryChargeStatus();
                            resultReceived = 0;
                        }
                    }

                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();
                        // When the window ends and the last query has been answered, that result
                        // decides: paid with a group id opens the chat, and anything else shows
                        // the failure dialog.
                        if (resultReceived == 1) {
                            handlePayResult(result);
                        }

                    }
                });
            }
        }
    }

    private void showPayFailDialog() {
        // The page closes 3000 ms later whether or not the user confirms, and confirming closes it
        // at once; the dialog is built once and reused across calls.
        finishHandler.sendEmptyMessageDelayed(MSG_FINISH, 3000);
        if (errorDialog == null) {
            errorDialog = DialogUtil.showRemindDialog(OnlineAskPayActivity
                    .this, R
                    .string
                    .onLineConsultPayFail, new DialogUtil.EmptyCallback<Void>() {

                @Override
                public void onConfirm(Void result) {
                    super.onConfirm(result);
                    finish();
                }
            });
        }
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }

    }

    /**
     * Any message finishes the activity; only MSG_FINISH is ever sent to it.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    private void handlePayResult(PayResultModel result) {
        // A paid result with group id 0 is treated as a failure here.
        if (result.isPaid() && result.getForumid() != 0) {
            // chatStarted stops the chat from being launched twice if both the direct paid path
            // and the countdown's onFinish reach this method.
            if (!chatStarted) {
                // Static flag read by the chat page, so that leaving it opens MyServiceActivity.
                OnlineConsultChatActivity.shouldOpenMyService = true;

                ChatSessionLauncher.startSession(this, String.valueOf(result
                        .getForumid()));
                Log.i(logTag, "启动群" + result.getForumid());
                finish();
                chatStarted = true;
            }

        } else {
            Log.i(logTag, "支付失败");
            showPayFailDialog();
        }
    }

}
