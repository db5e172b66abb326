/*
 * Pays for the gift chosen in SendHeartActivity: it shows the price and doctor, loads the payment
 * methods, and on confirm sends a gift request with the doctor id, gift id and payment code. A
 * ChargeModel event supplies the charge id. When the Ping++ request code comes back with "success"
 * in onActivityResult, the server is queried for the final status. PayResultModel events either
 * finish the screen once paid or poll the server for up to 20 seconds. The confirm listener is
 * removed while a charge is in progress and set back when the charge fails or the payment screen
 * returns.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.adapter.PaymentAdapter;
import com.solrora.mode.ChargeModel;
import com.solrora.mode.PayMentListModel;
import com.solrora.mode.PayResultModel;
import com.solrora.mode.Payment;
import com.solrora.mode.SignSuccessModel;
import com.solrora.request.PayMentListRequest;
import com.solrora.request.PayResultRequest;
import com.solrora.request.SendGiftRequest;
import com.solrora.util.CountDownHelper;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;
import com.solrora.widget.ProgressDialog;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支付界面
 * 
 */
public class SendHeartPayActivity extends BaseActivity {

	private HeaderView headerView;
	private TextView nameLabel;
	private TextView priceLabel;
	private ListView paymentListView;
	private Button confirmButton;
	private String doctorName;
	private String price;
	private String giftId;
	private PaymentAdapter paymentAdapter;
	/**
	 * Replaced by the list from the payment-list event; item clicks index into it.
	 */
	private List<Payment> payments = new ArrayList<Payment>();
	private ProgressDialog progressDialog;
	private PayMentListRequest paymentListRequest;
	private SendGiftRequest createPaymentRequest;
	private PayResultRequest chargeRequest;
	/**
	 * Code of the chosen payment method; the first method is preselected when the list loads, and
	 * startPayment refuses an empty one.
	 */
	private String selectedPaymentCode;
	/**
	 * Set from the ChargeModel event and sent with every result query; it stays null until a
	 * charge event succeeds.
	 */
	private String chargeId;
	private String doctorId;

	private final int codeSuccess = 0;
	private final int codeFailure = 1;

	private final String resultSuccess = "success";
	private final String resultFail = "fail";
	private final String resultCancel = "cancel";
	private final String resultInvalid = "invalid";

	private CountDownHelper payTimer;

	/**
	 * Set to 1 when a result response arrives and to 0 once a tick has sent the next query, so at
	 * most one query goes out per response.
	 */
	private int pendingQuery;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_send_heart_pay;
	}

	@Override
	protected void initData() {
		super.initData();
		progressDialog = ProgressDialog.createDialog(this);
		EventBus.getDefault().register(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("price")) {
				price = bundle.getString("price");
			}
			if (bundle.containsKey("doctorName")) {
				doctorName = bundle.getString("doctorName");
			}
			if (bundle.containsKey("giftid")) {
				giftId = bundle.getString("giftid");
			}
			if (bundle.containsKey("doctorid")) {
				doctorId = bundle.getString("doctorid");
			}
		}

	}

	@Override
	protected void initViews() {
		paymentAdapter = new PaymentAdapter(this, new ArrayList<Payment>());
		headerView = (HeaderView) findViewById(R.id.headerView);
		nameLabel = (TextView) findViewById(R.id.tv_nameLable);
		priceLabel = (TextView) findViewById(R.id.tv_price);
		paymentListView = (ListView) findViewById(R.id.lv_payment);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		paymentListView.setAdapter(paymentAdapter);
		updatePriceLabels();
		loadPaymentList();
	}

	private void updatePriceLabels() {
		if (!StringUtils.isEmpty(price)) {
			priceLabel.setText(price);
		}
		if (!StringUtils.isEmpty(doctorName)) {
			String name = String.format(getResources().getString(
					R.string.str_pay_heart), doctorName);
			nameLabel.setText(name);
		}
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

			@Override
			public void onLeftButtonClick(View view) {
				finish();
			}
		});
		paymentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// PaymentAdapter.checkedStates is reached through the class, so every row is reset
				// here before the tapped row is marked.
				for (int i = 0; i < payments.size(); i++) {
					PaymentAdapter.checkedStates.put(i, false);
				}
				if (!PaymentAdapter.checkedStates.get(position)) {
					PaymentAdapter.checkedStates.put(position, true);
				} else {
					PaymentAdapter.checkedStates.put(position, false);
				}
				paymentAdapter.notifyDataSetChanged();
				// The tapped row's code becomes the selection that the confirm button uses.
				selectedPaymentCode = payments.get(position)
						.getPaymentCodeString();
			}
		});
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// startPayment shows a message when no method is chosen; the progress dialog appears only
		// when a request was actually sent.
		startPayment(selectedPaymentCode);
		if (!StringUtils.isEmpty(selectedPaymentCode)) {
			progressDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The confirm listener, cleared in startPayment while a charge was pending, is set again.
		confirmButton.setOnClickListener(this);
		progressDialog.dismiss();
		// Only the payment request code together with RESULT_OK is handled here; any other result
		// just restores the button and closes the dialog.
		if (requestCode == com.pingplusplus.android.Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
			// 客户端支付成功或失败的返回，仅供参考，不代表最终的支付结果
			// 支付结果以服务器端的支付结果为准
			String result = data.getExtras().getString("pay_result");
			String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
			data.getExtras().getString("extra_msg");
			// Only "success" asks the server for the final status. Every case shows a message, and
			// an unrecognised result shows the error_msg text as received.
			if (resultSuccess.equals(result)) {
				queryChargeStatus();
				errorMsg = getString(R.string.pay_success);
			} else if (resultFail.equals(result)) {
				errorMsg = getString(R.string.pay_fail);
			} else if (resultCancel.equals(result)) {
				errorMsg = getString(R.string.pay_cancle);
			} else if (resultInvalid.equals(result)) {
				errorMsg = getString(R.string.pay_invalid);
			}
			DialogUtil.showMessage(SendHeartPayActivity.this, errorMsg);
		}
	}

	private void loadPaymentList() {
		paymentListRequest = new PayMentListRequest(SendHeartPayActivity.this);
		paymentListRequest.execute();
	}

	private void startPayment(String paymentCode) {
		if (StringUtils.isEmpty(paymentCode)) {
			DialogUtil.showMessage(this, R.string.str_toast_payment);
		} else {
			// Removing the listener keeps repeated taps from sending more gift requests until the
			// charge event or the activity result sets it back.
			confirmButton.setOnClickListener(null);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("doctorid", doctorId);
			params.put("giftid", giftId);
			params.put("payment", paymentCode);
			createPaymentRequest = new SendGiftRequest(
					SendHeartPayActivity.this, params);
			createPaymentRequest.execute();
		}
	}

	private void queryChargeStatus() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("chargeId", chargeId);
		chargeRequest = new PayResultRequest(SendHeartPayActivity.this, params);
		chargeRequest.execute();
	}

	public void onEventMainThread(PayMentListModel payMentListModel) {
		if (payMentListModel.isSuccess) {
			payments = payMentListModel.list;
			paymentAdapter.setPayments(payMentListModel.list);
			// Every row is reset and the first row is marked, matching the code preselected below.
			for (int i = 0; i < payments.size(); i++) {
				PaymentAdapter.checkedStates.put(i, false);
			}
			PaymentAdapter.checkedStates.put(0, true);
			paymentAdapter.notifyDataSetChanged();
			if (!payments.isEmpty()) {
				selectedPaymentCode = payments.get(0).getPaymentCodeString();
			}
		}
	}

	public void onEventMainThread(ChargeModel chargeModel) {
		// Without a charge id no payment screen was opened (the request failed or the server refused).
		if (chargeModel.isSuccess && !StringUtils.isEmpty(chargeModel.getChargeId())) {
			chargeId = chargeModel.getChargeId();
		} else {
			confirmButton.setOnClickListener(this);
			progressDialog.dismiss();
		}
	}

	public void onEventMainThread(PayResultModel payResultModel) {
		if (payResultModel.isSuccess) {
			// Marks that a response has arrived, which lets the next timer tick query again.
			pendingQuery = 1;
			// 成功正常执行
			if (payResultModel.code == 0) {
				// A code of 0 that is not yet paid does nothing further here.
				if (payResultModel.isPaid()) {
					progressDialog.dismiss();
					if (payTimer != null) {
						payTimer.cancel();
					}
					DialogUtil.showMessage(this, R.string.str_toast_pay_success);
					// A SignSuccessModel with isSign 1 is posted on the EventBus before this
					// screen closes.
					SignSuccessModel signSuccessModel = new SignSuccessModel();
					signSuccessModel.setIsSign(1);
					EventBus.getDefault().post(signSuccessModel);
					finish();
				}
				// 其他状态码，轮询服务器
			} else {
				// The 20-second timer with 1-second ticks is created and started only once; later
				// responses just replace its listener.
				if (payTimer == null) {
					progressDialog.show();
					payTimer = new CountDownHelper(20000, 1000);
					payTimer.start();
				}
				payTimer.setCountDownListener(new CountDownHelper.CountDownListener() {
					@Override
					public void onFinish() {
						progressDialog.dismiss();
						// After 20 seconds without a paid result, the user is asked what to do:
						// confirm closes the screen, while cancel keeps it open.
						DialogUtil.showConfirmDialog(
								SendHeartPayActivity.this,
								getResources().getString(
										R.string.pay_dialog_title),
								getResources().getString(
										R.string.pay_dialog_content), true,
								new DialogUtil.Callback() {

									@Override
									public void onCancel(Object object) {
										dismissDialog((Void) object);
									}

									@Override
									public void onConfirm(Object object) {
										finishActivity((Void) object);
									}

									public void finishActivity(Void object) {
										finish();
									}

									public void dismissDialog(Void object) {
									}
								});

					}

					@Override
					public void onTick(long remaining) {
						// A query goes out on a tick only if a response has come back since the
						// last query. Example: a response at 3.2 s sets the flag, the 4 s tick
						// queries and clears it, and later ticks wait for the next response.
						if (pendingQuery == 1) {
							queryChargeStatus();
							pendingQuery = 0;
						}
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (paymentListRequest != null) {
			paymentListRequest.cancel();
		}
		// Cancelling the timer stops ticks from sending queries after the screen is gone.
		if (payTimer != null) {
			payTimer.cancel();
		}
	}

}
