/*
 * Asks the user to switch Bluetooth on and then moves to a device connection screen. initData
 * looks up the default adapter and closes the screen at once if the device has none. The confirm
 * button either sends the system enable request under request code 1 or, if Bluetooth is already
 * on, only shows a message. onActivityResult picks up that same code. On approval it opens a
 * connection screen after a delay, and on refusal it shows a message and closes after a delay.
 */
package com.solrora.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.util.DialogUtil;

/**
 * @category 提示用户打开蓝牙的界面
 */

public class OpenBluetoothActivity extends BaseActivity implements View.OnClickListener {

    private Button confirmButton;

    private Button cancelButton;

    /**
     * Set in initData and read by onClick. It is null only when the device has no Bluetooth
     * adapter, and in that case initData has already called finish().
     */
    private BluetoothAdapter mBluetoothAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_bluetooth;
    }

    @Override
    protected void initData(){
        super.initData();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // finish() does not return from initData. It only asks for the screen to close after the
        // message is shown.
        if (mBluetoothAdapter == null) {
            DialogUtil.showMessage(this, R.string.toast_no_bluetooth);
            finish();
        }
    }

    @Override
    protected void initViews() {
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    protected void bindListeners() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // When Bluetooth is already on, only the message appears and the screen stays
                // open. No connection screen is started from this path.
                if (!mBluetoothAdapter.isEnabled()) {
                    // 打开蓝牙
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Request code 1 must match the check in onActivityResult. If one is changed,
                    // the other must change with it, or the result is ignored.
                    startActivityForResult(enableIntent, 1);
                } else {
                    DialogUtil.showMessage(this, R.string.toast_bluetooth_opened);
                }
                break;
            case R.id.btn_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1) {//是否打开蓝牙
                // Result codes other than RESULT_OK and RESULT_CANCELED fall through, and the
                // screen stays open.
                if (resultCode == RESULT_OK) {//查看是否打开了蓝牙
                    DialogUtil.showMessage(this, R.string.toast_bluetooth_opened);
                    // The one-second delay keeps the message on screen before leaving. The device
                    // data held by the application picks the next screen: cough device first, then
                    // lung device, otherwise (or with no data held, as from the band's
                    // introduction) the band device.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Every branch below assigns an intent, so a screen is always started
                            // before this one finishes.
                            Intent intent = null;
                            if (FeeDoctorApplication.getMonitorEquipmentData() != null
                                    && FeeDoctorApplication.getMonitorEquipmentData().isDeviceCough()) {
                                intent = new Intent(OpenBluetoothActivity.this, ConnectEquipmentActivity.class);
                            } else if (FeeDoctorApplication.getMonitorEquipmentData() != null
                                    && FeeDoctorApplication.getMonitorEquipmentData().isFlung()) {
                                intent = new Intent(OpenBluetoothActivity.this, ConnectLungEquipmentActivity.class);
                            } else {
                                intent = new Intent(OpenBluetoothActivity.this, ConnectAceBandEquipmentActivity.class);
                            }
                            if(intent!=null) {
                                startActivity(intent);
                            }
                            // Finishing after starting the next screen keeps this prompt out of
                            // the back stack.
                            finish();

                        }
                    }, 1000);
                } else if (resultCode == RESULT_CANCELED) {//如果返回 0 说明开启蓝牙失败
                    DialogUtil.showMessage(this, R.string.toast_bluetooth_forbid);
                    //一秒后退出当前界面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           finish();
                        }
                    }, 1000);
                }
            }
        }

}
