/*
 * Runs a one-to-one chat screen with a doctor and gates messaging on the doctor's remaining
 * service quota. initData works out the doctor account, either from a serialized MyDoctor under
 * "item" or from the "account" string that start puts in. It passes that account to a
 * MyMessageFragment as a P2P session and looks up the doctor's NIM user info. initViews and
 * bindListeners read those fields, so they rely on initData running first. initViews attaches the
 * fragment and fires a quota request. onEventMainThread takes the resulting SurplusTimesModel,
 * sets the tip text and the input panel's service state, and may start a countdown that keeps
 * rewriting the tip.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.fragment.chat.MyMessageFragment;
import com.solrora.activity.fragment.chat.session.ChatSessionLauncher;
import com.solrora.dao.MyDoctor;
import com.solrora.mode.SurplusTimesModel;
import com.solrora.request.SurplusTimesRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.CountDownHelper;
import com.solrora.util.DateUtils;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 我的医生聊天页面
 */

public class IMMyDoctorDetialActivity extends BaseActivity {
    private HeaderView headerView;
    private Context context;

    private FragmentManager fragmentManager;
    private MyMessageFragment messageFragment;
    /**
     * Account id of the doctor; it names the chat session, is the "doctoruserid" request
     * parameter, and is the target of both right-hand header buttons.
     */
    private String doctorUserId;
    /**
     * Stays null when the account id is empty or the user service returns no info, in which case
     * bindListeners leaves the title unset.
     */
    private NimUserInfo doctorInfo;

    private String pendingAccount;

    /**
     * The contact id goes under "account", which initData reads only when no "item" extra is
     * present; SINGLE_TOP reuses an instance already on top of the task instead of stacking a
     * second one.
     */
    public static void start(Context context, String contactId, SessionCustomization customization) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        intent.setClass(context, IMMyDoctorDetialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private TextView tipView;
    private SurplusTimesRequest surplusTimesRequest;
    private CountDownHelper countdownTimer;
    /**
     * Shared between the event handler, which seeds it from the model, and the timer listener,
     * which lowers it by 1000 on each tick and formats the new value.
     */
    private long countdownMillis; // 倒计时剩余时间

    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_doctor_detail;
    }

    @Override
    protected void initData() {
        // Subscribes before initViews executes the quota request, so the SurplusTimesModel handler
        // is in place from the start.
        EventBus.getDefault().register(this);
        Bundle data = new Bundle();
        fragmentManager = getSupportFragmentManager();
        messageFragment = new MyMessageFragment();
        Intent intent = getIntent();
        // A serialized MyDoctor under "item" takes precedence; otherwise the plain "account"
        // string set by start is used.
        MyDoctor item = (MyDoctor) intent.getSerializableExtra("item");
        if (item != null) {
            doctorUserId = item.getDoctoruserid();
        } else {
            doctorUserId = intent.getStringExtra("account");
        }
        // The fragment reads its session from these arguments, so they must be set before the
        // fragment is added in initViews.
        data.putString("account", doctorUserId);
        data.putSerializable("type", SessionTypeEnum.P2P);
        messageFragment.setArguments(data);

        if (!StringUtils.isEmpty(doctorUserId)) {
            doctorInfo = NIMClient.getService(UserService.class).getUserInfo(doctorUserId);
        }
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        tipView = (TextView) findViewById(R.id.tv_surplustimes);
        // 添加fragment
        if (fragmentManager.findFragmentById(R.id.publish_fl) instanceof MyMessageFragment) {
            messageFragment = (MyMessageFragment) fragmentManager.findFragmentById(R.id.publish_fl);
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.publish_fl, messageFragment);
            transaction.commit();
        }

        // Asks for the remaining service quota with datausetype "0"; onEventMainThread turns a
        // successful answer into the tip text and input state.
        requestSurplusTimes("0");
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                CommonUtils.hideKeyboard(IMMyDoctorDetialActivity.this);
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                Intent intent = new Intent(IMMyDoctorDetialActivity.this, MessageInterruptActivity.class);
                intent.putExtra("interruptID", doctorUserId);
                intent.putExtra("messageType", MessageInterruptActivity.TYPE_FRIEND);
                startActivity(intent);
            }

            @Override
            public void onRightNextButtonClick(View v) {
                ChatSessionLauncher.show(IMMyDoctorDetialActivity.this, v, doctorUserId, SessionTypeEnum.P2P);
            }
        });

        headerView.setRightButtonVisiable(true);
        headerView.setRightNextButtonVisiable(true);
        headerView.setRightNextButtonEnable(true);
        headerView.setRightButtonDrawable(R.drawable.nim_ic_message_actionbar_team);
        headerView.setRightNextButtonCompoundDrawable(R.drawable.nim_ic_messge_history, 0);
        // The title is set only when user info was found in initData; otherwise the header keeps
        // its layout default.
        if (doctorInfo != null)
            headerView.setTitle(getString(R.string.doctor_cosult, doctorInfo.getName()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            // Result code 1 is not passed on to the fragment.
        } else if (messageFragment != null) {
            messageFragment.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static, so it is shared by every instance and readable from other classes; it holds the last
     * successful model handled by any instance.
     */
    public  static SurplusTimesModel surplusTimesModel;

    /** 根据剩余服务次数和时间的查询结果更新提示和输入状态 */
    public void onEventMainThread(SurplusTimesModel surplusTimesModel) {
        // A failed result changes nothing. On success any running countdown is cancelled first, so
        // two timers never write to tipView at once.
        if (surplusTimesModel.isSuccess) {
            this.surplusTimesModel = surplusTimesModel;
            if(countdownTimer!=null){
                countdownTimer.cancel();
            }
            // Both fields empty means the doctor has no follow-up service: the tip says so and the
            // input panel gets state 1.
            if(TextUtils.isEmpty(surplusTimesModel.getFreevalue())
                    && TextUtils.isEmpty(surplusTimesModel.getIsopen())){
                tipView.setText("医生未开通随访服务，您暂时不能发信息给医生");
                if(messageFragment.getInputPanel()!=null) {
                    messageFragment.getInputPanel().setServiceState(1);
                }
                return;
            }
            // With isopen "0", a non-empty free value other than "无" gives state 2 and the ended
            // message, while an empty or "无" value gives state 1 and the not-opened message. Both
            // branches return before freestatus is read.
            if(StringUtils.areEqual(surplusTimesModel.getIsopen(),"0")){
                if(!TextUtils.isEmpty(surplusTimesModel.getFreevalue())
                        && (!("无").equals(surplusTimesModel.getFreevalue()))){
                    tipView.setText("咨询或回复医生已结束，您暂时不能发信息给医生");
                    if(messageFragment.getInputPanel()!=null) {
                        messageFragment.getInputPanel().setServiceState(2);
                    }
                    return;
                }else {
                    tipView.setText("医生未开通随访服务，您暂时不能发信息给医生");
                    if(messageFragment.getInputPanel()!=null) {
                        messageFragment.getInputPanel().setServiceState(1);
                    }
                    return;
                }
            }

            // 免费服务状态为"0"时按剩余时间处理，为"1"时按剩余条数处理
            if (StringUtils.areEqual("0", surplusTimesModel.getFreestatus())) {
                countdownMillis = surplusTimesModel.getSurplussecond();
                // In time mode -1 means unlimited, 0 or anything below -1 means ended, and any
                // positive value starts a countdown. For example -5 is treated as ended, and 0
                // also hides the bottom layout.
                if (countdownMillis < -1 || countdownMillis == 0) {
                    tipView.setText("咨询或回复医生已结束，您暂时不能发信息给医生");
                    if(messageFragment.getInputPanel()!=null) {
                        messageFragment.getInputPanel().setServiceState(1);
                    }
                    if(messageFragment!=null) {
                        messageFragment.hideBottomLayout();
                    }
                } else if (countdownMillis == -1) {
                    if(messageFragment!=null) {
                        messageFragment.showBottomLayout();
                    }
                    if(messageFragment.getInputPanel()!=null) {
                        messageFragment.getInputPanel().setServiceState(0);
                    }
                    tipView.setText("患者回复或咨询还剩:不限制");
                } else {
                    if(messageFragment.getInputPanel()!=null) {
                        messageFragment.getInputPanel().setServiceState(0);
                    }
                    if(messageFragment!=null) {
                        messageFragment.showBottomLayout();
                    }
                    // Ticks every 1000 ms; the tip keeps its previous text until the first onTick
                    // rewrites it.
                    startCountdown(countdownMillis, 1000L, tipView);
                }
            } else if (StringUtils.areEqual("1", surplusTimesModel.getFreestatus())) {
                // In count mode, 3 shows "患者回复或咨询还剩:3条消息" and -1 shows unlimited. Zero or any
                // other negative hides the bottom layout and sets state 1. A freestatus other than
                // "0" or "1" leaves the tip unchanged.
                if (surplusTimesModel.getSurplusnumber() > 0) {
                    tipView.setText("患者回复或咨询还剩:" + surplusTimesModel.getSurplusnumber() + "条消息");
                    if(messageFragment!=null) {
                        messageFragment.showBottomLayout();
                    }
                    if(messageFragment.getInputPanel()!=null) {
                        messageFragment.getInputPanel().setServiceState(0);
                    }
                } else if (surplusTimesModel.getSurplusnumber() == -1) {
                    tipView.setText("患者回复或咨询还剩:不限制");
                    if(messageFragment!=null) {
                        messageFragment.showBottomLayout();
                    }
                    if(messageFragment.getInputPanel()!=null) {
                        messageFragment.getInputPanel().setServiceState(0);
                    }
                } else {
                    if(messageFragment!=null) {
                        messageFragment.hideBottomLayout();
                        if(messageFragment.getInputPanel()!=null) {
                            messageFragment.getInputPanel().setServiceState(1);
                        }
                    }
                    tipView.setText(" 咨询或回复医生已结束，您暂时不能发信息给医生");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes first so no quota event reaches an activity that is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        // Drops an answer still in flight for this screen.
        if (surplusTimesRequest != null)
            surplusTimesRequest.cancel();

        if (countdownTimer != null) {
            // The timer reference is cleared after onFinish so nothing else in this activity can
            // touch it again.
            countdownTimer.onFinish();
            countdownTimer = null;
        }
    }

    public HeaderView getHeaderView() {
        return headerView != null ? headerView : null;
    }

    public void requestSurplusTimes(String dataUseType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("doctoruserid", doctorUserId);
        params.put("datausetype", dataUseType);
        // The request is kept in a field so onDestroy can cancel it.
        surplusTimesRequest = new SurplusTimesRequest(this, params);
        surplusTimesRequest.execute();
    }

    // 按间隔刷新剩余时间的显示
    private void startCountdown(long countDownTotal, long interval, final TextView textView) {
        // countDownTotal and interval go straight to CountDownHelper; the listener shows time by
        // its own count rather than by the helper's value.
        countdownTimer = new CountDownHelper(countDownTotal, interval);
        countdownTimer.setCountDownListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Lowers the shared field by a fixed 1000 per tick instead of using
                // millisUntilFinished. Starting from 5000, the first tick shows the formatted text
                // for 4000.
                countdownMillis -= 1000L;
                String countdown = DateUtils.formatDurationZh(countdownMillis);
                textView.setText("咨询或回复医生还剩:" + countdown);
            }
        });
        countdownTimer.start();
    }
}
