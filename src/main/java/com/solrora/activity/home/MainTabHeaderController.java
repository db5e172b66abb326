/*
 * Sets the shared header's title, background and left and right buttons for each main tab, and
 * keeps the right button's band icon in step with the wristband SDK. Each show method writes only
 * the header properties it names, so anything it leaves out keeps the value set by the previous
 * tab. The device listener is registered on the first showWristbandTab call. It then calls
 * refreshBandStatus, which changes the header only while MainActivity.currentTabIndex is 0.
 */
package com.solrora.activity.home;

import android.text.TextUtils;

import com.solrora.R;
import com.solrora.activity.MainActivity;
import com.solrora.auth.UserSession;
import com.solrora.widget.HeaderView;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.dramerel.aceband.sdk.DeviceStateListener;

public class MainTabHeaderController implements TabHeaderController {

    private HeaderView headerView;

    /**
     * Set before registering and never reset, so a second listener is added only by a new
     * controller instance.
     */
    private boolean deviceListenerRegistered;

    public MainTabHeaderController(HeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void showWristbandTab() {
        // Hides the top bar. The right button shows a text label with no drawable until a device
        // event sets the band icon.
        headerView.setTopBarVisiable(false);
        headerView.setRightButtonVisiable(true);
        headerView.getRightBtnTv().clearAnimation();
        headerView.setRightButtonText("手环");
        headerView.setRightButtonDrawable(0);
        headerView.setTitleVisible(true);
        headerView.setTitle(R.string.str_main_tab_index);
        headerView.setTitleDrawable(0);
        headerView.setHeaderBackground(R.color.app_main_color);
        headerView.setLeftButtonVisible(false);

        // The listener is registered only the first time this tab is shown.
        if (!deviceListenerRegistered) {
        deviceListenerRegistered = true;
        // Connect, signal strength, battery, heart-rate and sport-data events all set the band
        // icon. Disconnect, photo and find-phone events do nothing, so a disconnect leaves the
        // icon in place.
        AceBandSDKManager.getInstance().registerDeviceStateListener(new DeviceStateListener() {
            @Override
            public void connect(String deviceId) {
                refreshBandStatus();
            }

            @Override
            public void disConnect(String deviceId) {
            }

            @Override
            public void rssiChange(int rssi) {
                refreshBandStatus();
            }

            @Override
            public void pushBatteryPower(int power) {
                refreshBandStatus();
            }

            @Override
            public void pushHeartRateData(String jsonmsg) {
                refreshBandStatus();
            }

            @Override
            public void pushSportData(String jsonmsg) {
                refreshBandStatus();
            }

            @Override
            public void takePhoto() {
            }

            @Override
            public void deviceFindPhone() {
            }
        });
        }
    }

    @Override
    public void showDiscoveryTab() {
        headerView.setTitleVisible(true);
        headerView.setRightButtonVisiable(false);
        headerView.setTitle(R.string.found);
        headerView.setTitleDrawable(0);
        headerView.setHeaderBackground(R.color.app_main_color);
        headerView.setLeftButtonVisible(false);
    }

    /**
     * Sets the band drawable and stops any animation on the right button. An event that arrives
     * while another tab is current is dropped, not saved for later.
     */
    private void refreshBandStatus() {
        // only the first tab shows the band button
        if (MainActivity.currentTabIndex == 0) {
            headerView.setRightButtonDrawable(R.drawable.wrist_band);
            headerView.getRightBtnTv().clearAnimation();
        }
    }

    @Override
    public void showRecordTab() {
        headerView.setTitleVisible(true);
        headerView.setRightButtonVisiable(false);
        // The drawable is set while the button is hidden, so it is already in place if a later
        // call shows the button.
        headerView.setRightButtonDrawable(R.drawable.main_record_more);
        headerView.setHeaderBackground(R.color.app_main_color);
        headerView.getRightBtnTv().clearAnimation();
        headerView.setTitle(R.string.str_main_tab_record);
        headerView.setTitleDrawable(0);
        headerView.setLeftButtonVisible(false);
    }

    @Override
    public void showCircleTab(int index) {
        headerView.setTopBarVisiable(false);
        headerView.setRightButtonVisiable(true);
        headerView.getRightBtnTv().clearAnimation();

        // Any index other than 0 picks the modify icon. In contrast, updateCirclePublishButton
        // leaves the icon unchanged for indexes other than 0 and 1.
        if (index == 0)
            headerView.setRightButtonDrawable(R.drawable.main_circle_publish);
        else
            headerView.setRightButtonDrawable(R.drawable.modify);

        headerView.setTitleVisible(true);
        headerView.setTitle(R.string.str_main_tab_circle);
        headerView.setTitleDrawable(0);
        headerView.setHeaderBackground(R.color.app_main_color);
        headerView.setLeftButtonVisible(false);
    }

    @Override
    public void showMeTab() {

        headerView.setTitleVisible(true);
        headerView.setRightButtonVisiable(true);
        headerView.getRightBtnTv().clearAnimation();
        headerView.setRightButtonDrawable(R.drawable.message_icon);
        // Clears text that showWristbandTab may have left on the same button.
        headerView.setRightButtonText("");

        // The QR-code left button is shown only for a signed-in user; otherwise its visibility
        // stays as the previous tab left it.
        if (!TextUtils.isEmpty(UserSession.getUserId())) {
            headerView.setLeftButtonVisible(true);
            headerView.setLeftButtonDrawable(0);
            headerView.setLeftButtonText("二维码");
        }
        headerView.setTitle(R.string.str_main_tab_me);
        headerView.setTitleDrawable(0);
        headerView.setHeaderBackground(R.color.app_main_color);
    }

    /**
     * Leaves the left button and top bar as they were.
     */
    @Override
    public void showLoginTab() {
        headerView.getRightBtnTv().clearAnimation();
        headerView.setTitleVisible(true);
        headerView.setRightButtonVisiable(false);
        headerView.setTitle("登录");
        headerView.setTitle(R.string.str_login_friendtip);
        headerView.setTitleDrawable(0);
        headerView.setHeaderBackground(R.color.app_main_color);
    }

    @Override
    public void updateCirclePublishButton(int index) {
        if (index == 0)
            headerView.setRightButtonDrawable(R.drawable.main_circle_publish);
        else if (index == 1)
            headerView.setRightButtonDrawable(R.drawable.modify);
    }

    @Override
    public void showConsultTab() {
        // Only title and buttons are set; title visibility and background stay as the previous tab
        // left them.
        headerView.setTitle("咨询");
        headerView.setLeftButtonVisible(false);
        headerView.setRightButtonDrawable(R.drawable.mycode);
        headerView.setRightButtonVisiable(true);
        headerView.setTitleDrawable(0);
        headerView.setRightButtonText("");
    }

}
