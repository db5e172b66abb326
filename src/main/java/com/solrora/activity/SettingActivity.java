/*
 * Settings screen: it shows the combined size of three cache directories, opens the password,
 * about, share and rating screens, clears those caches, toggles medication push reminders and logs
 * the user out. Views are looked up in initViews and wired in bindListeners, so initViews must run
 * first. Logout drops the stored profile keys, clears the push alias, resets static validation
 * flags and finishes the activity stack.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.config.AppConstants;
import com.solrora.service.RemindAlarmService;
import com.solrora.util.CacheCleaner;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import java.io.File;
import com.solrora.util.MainMePreference;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.HeaderView;
import com.dramerel.aceband.sdk.AceBandSDKManager;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private HeaderView headerView;
    private CheckBox firstCheckBox;
    private CheckBox secondCheckBox;
    private CheckBox medicinePushTipCheckBox;//吃药消息推送提醒
    private RelativeLayout spareRowLayout;
    private RelativeLayout pwdRowLayout;//修改密码
    private RelativeLayout aboutUsRowLayout;// 关于我们
    private RelativeLayout spareRowLayoutTwo;
    private RelativeLayout shareRowLayout;// 分享
    private RelativeLayout goodCommentRowLayout;// 好评
    private RelativeLayout clearCacheRowLayout;// 清除缓存
    private Button switchAccountButton;// 切换账号
    private TextView cacheSizeTextView;
    private MainMePreference mainMePreference;
    private String cacheSize;
    private Context context = this;

    @Override
    protected int getLayoutId() {
        // Created here because bindListeners reads the saved medication flag from it to set the
        // checkbox, so it must exist before that runs.
        mainMePreference = new MainMePreference(context);
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        cacheSizeTextView = (TextView) findViewById(R.id.cache_size_tv);
        medicinePushTipCheckBox = (CheckBox) findViewById(R.id.medicine_msg_push_tip);
        pwdRowLayout = (RelativeLayout) findViewById(R.id.pwd_rl);
        aboutUsRowLayout = (RelativeLayout) findViewById(R.id.about_us_rl);
        switchAccountButton = (Button) findViewById(R.id.switch_account_tv);
        shareRowLayout = (RelativeLayout) findViewById(R.id.share_rl);
        goodCommentRowLayout = (RelativeLayout) findViewById(R.id.good_comment_rl);
        clearCacheRowLayout = (RelativeLayout) findViewById(R.id.clear_cache_rl);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });

        switchAccountButton.setOnClickListener(this);
        pwdRowLayout.setOnClickListener(this);
        aboutUsRowLayout.setOnClickListener(this);
        shareRowLayout.setOnClickListener(this);
        goodCommentRowLayout.setOnClickListener(this);
        clearCacheRowLayout.setOnClickListener(this);
        // The saved state is applied before the listener is attached, so restoring it does not
        // fire onCheckedChanged, which would show a message and stop or resume push.
        medicinePushTipCheckBox.setChecked(mainMePreference.isUsedMedicine());
        medicinePushTipCheckBox.setOnCheckedChangeListener(this);
        try {
            // The label shows the sum of the external cache directory and the video and audio
            // directories, formatted as one figure; e.g. 2 MB, 5 MB and 1 MB show as a single 8 MB
            // total. Any exception leaves the label with its layout text.
            cacheSize = CacheCleaner.formatSize(CacheCleaner.calculateSize(getExternalCacheDir())
                    + (CacheCleaner.calculateSize(new File(AppConstants.videoDirPath)) + CacheCleaner.calculateSize(new File(AppConstants.audioDirPath))));
            cacheSizeTextView.setText(cacheSize);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Only the rows that open another screen set toClass; logout and clear cache act directly
        // and leave it null, so no activity is started for them.
        Class<?> toClass = null;
        switch (v.getId()) {
            case R.id.switch_account_tv:
                logout();
                break;
            case R.id.pwd_rl:
                toClass = EditPasswordActivity.class;
                break;
            case R.id.about_us_rl:
                toClass = AboutUsActivity.class;
                break;
            case R.id.share_rl:
                toClass = ShareActivity.class;
                break;
            case R.id.good_comment_rl:
                toClass = MainGoodCommentActivity.class;
                break;
            case R.id.clear_cache_rl:
                clearCache();
                break;

            default:
                break;
        }
        if (toClass != null) {
            intent.setClass(context, toClass);
            startActivity(intent);
        }
    }

    /**
     * Empties the external cache and the video and audio directories, then recomputes the label
     * from the external cache directory alone. A failure in any step skips the steps after it,
     * including the label update.
     */
    private void clearCache() {
        try {
            CacheCleaner.clearExternalCache(context);
            CacheCleaner.clearDirectory(AppConstants.videoDirPath);
            CacheCleaner.clearDirectory(AppConstants.audioDirPath);
            cacheSize = CacheCleaner.getFormattedSize(getExternalCacheDir());
            cacheSizeTextView.setText(cacheSize);
        } catch (Exception e) {
        }
    }

    private void logout() {
        // JPush退出清除账号
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        // The current user id is copied to preId before userId is removed, so the last logged-in
        // id survives logout; with no stored id an empty string is saved.
        preferenceStore.putString("preId", preferenceStore.getStringWithContext(this, "userId", ""));
        preferenceStore.remove("userId");
        preferenceStore.remove("diseasename");
        preferenceStore.remove("sex");
        preferenceStore.remove("realName");
        preferenceStore.remove("BIRTHDAY");
        JPushInterface.setAliasAndTags(context, "", null, null);
        Intent intent = new Intent();
        intent.setClass(context, ChooseLoginActivity.class);
        startActivity(intent);
        AceBandSDKManager.getInstance().onDestory();
        // These static flags outlive this activity, so they are reset here or the next user would
        // inherit the previous validation state.
        PatientDataValidationActivity.fromMainPage = false;//恢复默认未验证状态
        PatientDataValidationActivity.fromOtherPage = false;//恢复默认未验证状态
        UserSession.logout2();
        ((FeeDoctorApplication) getApplication()).getActivityStack().finishAll();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.medicine_msg_push_tip://吃药信息
                // The preference is saved first; then unchecking stops push delivery for the whole
                // app and checking resumes it, each with a confirmation message.
                mainMePreference.setUsedMedicine(isChecked);
                if (!isChecked) {
                    DialogUtil.showMessage(this, getString(R.string.jPush_close));
                    JPushInterface.stopPush(context);
                } else {
                    DialogUtil.showMessage(this, getString(R.string.jPush_open));
                    JPushInterface.resumePush(context);
                }
                break;
            default:
                break;
        }
    }

    private void startRemindService() {
        Intent intent = new Intent(context, RemindAlarmService.class);
        intent.setAction(RemindAlarmService.remindAction);
        context.startService(intent);
    }
}
