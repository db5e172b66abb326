/*
 * Runs the app's five-tab main screen: a non-swipeable pager of fragments driven by a tab bar,
 * with one shared header whose buttons, title and click listener are replaced each time a tab is
 * selected. initData builds the fragment list and registers the broadcast receiver, event-bus
 * subscription and instant-messaging online-status observer, all of which onDestroy releases;
 * initViews needs that fragment list, and bindListeners needs the views initViews finds. Message
 * counts go from broadcasts to a count request, and from event-bus models to the "me" tab icon and
 * header. Resume starts one version check per foreground stay, and a forced update downloads an
 * APK that is installed only when its package name and signatures match this app.
 */
package com.solrora.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.fragment.MainConsultFragment;
import com.solrora.activity.fragment.MainFeeRecoveryFragment;
import com.solrora.activity.fragment.MainHomFragment_new1;
import com.solrora.activity.fragment.MainMeFragment;
import com.solrora.activity.fragment.RecordCOPDDiseaseFragment;
import com.solrora.activity.fragment.listener.ProgressListener;
import com.solrora.activity.home.MainTabHeaderController;
import com.solrora.activity.home.TabHeaderController;
import com.solrora.adapter.StateSafeFragmentAdapter;
import com.solrora.auth.Auth;
import com.solrora.auth.UserSession;
import com.solrora.mode.MessageNumberModel;
import com.solrora.mode.MsgEmptyModel;
import com.solrora.mode.MsgNotEmptyModel;
import com.solrora.mode.VersionModel;
import com.solrora.request.VersionCheckRequest;
import com.solrora.request.MessageCountRequest;
import com.solrora.util.ActivityHelper;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStoreV2;
import com.solrora.util.CommonUtils.AppInfoUtil;
import com.solrora.util.CommonUtils.DensityUtil;
import com.solrora.widget.calendar.DateFormatUtil;
import com.solrora.widget.calendar.StringUtils;
import com.solrora.widget.BadgeView;
import com.solrora.widget.HeaderView;
import com.solrora.widget.MainScrollViewPager;
import com.solrora.widget.TabBarView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The tab bar, pager, header and rotate animation are static, so other classes can reach them
 * through this class; each run of initData or initViews overwrites them.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements ProgressListener {
    private static final int defaultTabIndex = 0;
    public static TabBarView tabBar;
    public static MainScrollViewPager viewPager;
    /**
     * Set by the tab-selected listener before the header is reconfigured, so it holds the index of
     * the tab most recently selected through the tab bar.
     */
    public static int currentTabIndex;
    public static Animation rotateAnimation;
    /**
     * Anchor view for the unread-count badge that showUnreadBadge creates.
     */
    public static CheckedTextView messageTab;
    public static ArrayList<Activity> activities = new ArrayList<>();
    /**
     * Returned by the static getHeaderView, so header access from a tab listener and from outside
     * this class both reach the same view.
     */
    static HeaderView headerView;
    /**
     * Back presses counted towards exit; the tick handler sets it back to zero after about two
     * seconds.
     */
    private static int exitPressCount = 0;
    /**
     * These indexes are final fields with constant initializers, which makes them compile-time
     * constants the switch in bindListeners can use as case labels. They follow the order of the
     * fragments list: 0 fee recovery, 1 consult, 2 record, 3 home, 4 me.
     */
    private final int zeroIndex = 0;
    private final int firstTabIndex = zeroIndex;
    private final int secondTabIndex = zeroIndex + 1;
    private final int thirdTabIndex = zeroIndex + 2;
    private final int fourthTabIndex = zeroIndex + 3;
    private final int fifthTabIndex = zeroIndex + 4;
    /**
     * Number of 100 ms ticks since the last back press that did not exit; the handler stops at 20.
     */
    int tickCount = 0;
    /**
     * Latest counts from a successful MessageNumberModel; msgNewNum also decides the fifth tab's
     * header icon when that tab is selected.
     */
    public int msgNewNum;
    public int askNewNum;
    public TabHeaderController tabHelper;
    public CheckedTextView meTab;
    MainConsultFragment consultFragment;
    /**
     * Runs when the header's left button is clicked while the fifth tab is active; stays null
     * until setRightClickCallback is called.
     */
    public RightClickCallback rightClickCallback;
    private StateSafeFragmentAdapter pagerAdapter;
    /**
     * The pager adapter reads this list, so the order in which initData adds fragments fixes each
     * tab's page index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Year and month text shown as the title of the third tab; built in bindListeners.
     */
    private String currentMonth;
    private String todayDate;
    private FragmentManager fragmentManager;
    private RelativeLayout guideRecordLayout;
    private RelativeLayout guideCircleLayout;
    private ImageView guideKnowButton;
    private ImageView guideImage;
    private PreferenceStoreV2 prefs;
    private RelativeLayout guideMeLayout;
    private MessageCountRequest messageCountRequest;
    private RecordCOPDDiseaseFragment recordFragment;
    private MainActivity.MessageReceiver messageReceiver;
    /**
     * Created on the first positive unread count and reused after that, so hiding and showing does
     * not rebuild it.
     */
    private BadgeView badgeView;
    /*检查升级*/
    private VersionCheckRequest versionRequest;
    /**
     * True once a version check has started during the current foreground stay; onStop clears it
     * only when the whole app has left the foreground.
     */
    private boolean updateChecked;
    private AlertDialog updateDialog;
    private ProgressDialog progressDialog;
    private HttpUtils httpUtils;
    private String updateUrl;
    /**
     * Maps the instant-messaging online status to a string resource on the consult tab. Registered
     * in initData with true and removed in onDestroy with false.
     */
    Observer<StatusCode> loginStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // Codes for which the SDK will not log in again automatically are ignored here, so the
            // consult tab keeps whatever status text it last had.
            if (code.wontAutoLogin()) {

            } else {
                if (consultFragment != null) {
                    if (code == StatusCode.NET_BROKEN) {
                        consultFragment.setNetStatus(R.string.net_broken);
                    } else if (code == StatusCode.UNLOGIN) {
                        consultFragment.setNetStatus(R.string.nim_status_unlogin);
                    } else if (code == StatusCode.CONNECTING) {
                        consultFragment.setNetStatus(R.string.nim_status_connecting);
                    } else if (code == StatusCode.LOGINING) {
                        consultFragment.setNetStatus(R.string.nim_status_logining);
                    } else {
                        // Any other status passes 0 instead of a resource id.
                        consultFragment.setNetStatus(0);
                    }
                }
            }
        }
    };

    /**
     * Calls onCreate(null) directly on this same instance, so the base class's creation path runs
     * again with no saved state.
     */
    public void reinitialize() {
        onCreate(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        messageReceiver = new MainActivity.MessageReceiver();

        // Both actions lead to the same count refresh in MessageReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solrora.receivenotification");
        filter.addAction("com.solrora.receivereply");
        registerReceiver(messageReceiver, filter);
        todayDate = getTodayString();
        fragmentManager = getSupportFragmentManager();
        MainHomFragment_new1 homeFragment = new MainHomFragment_new1();
        // The fee-recovery page comes from the fragment's own getInstance factory, while the other
        // four pages are constructed here.
        MainFeeRecoveryFragment feeRecoveryFragment = MainFeeRecoveryFragment.getInstance();
        recordFragment = new RecordCOPDDiseaseFragment();
        MainMeFragment meFragment = new MainMeFragment();
        consultFragment = new MainConsultFragment();
        // Adding in this order gives fee recovery index 0, consult 1, record 2, home 3; adding me
        // at index 4 is the same as appending, since the list already holds four items.
        fragments.add(feeRecoveryFragment);
        fragments.add(consultFragment);
        fragments.add(recordFragment);
        fragments.add(homeFragment);
        fragments.add(4, meFragment);
        prefs = PreferenceStoreV2.getInstance(this);

        // A linear interpolator keeps the loaded rotation at a constant speed instead of easing in
        // and out.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_circle);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        ActivityHelper.init(this);
        // The true flag registers the observer. onDestroy passes false with the same object to
        // remove it, so this field must not be replaced in between.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(loginStatusObserver, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews() {
        // Assigning the static headerView before anything else is what makes getHeaderView usable
        // from the tab listener.
        headerView = (HeaderView) findViewById(R.id.headerView);
        tabHelper = new MainTabHeaderController(headerView);

        tabBar = (TabBarView) findViewById(R.id.mainTabBarView);
        viewPager = (MainScrollViewPager) findViewById(R.id.mainViewpager);
        // Swiping is turned off, so pages change only through the tab bar or an Integer event.
        viewPager.setCanScroll(false);
        pagerAdapter = new StateSafeFragmentAdapter(fragmentManager, viewPager, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Binding the tab bar to the pager lets tab selection drive the page shown.
        tabBar.setViewPager(viewPager);
        meTab = (CheckedTextView) findViewById(R.id.tabBar_btn5);
        guideRecordLayout = (RelativeLayout) findViewById(R.id.guide_record);
        guideCircleLayout = (RelativeLayout) findViewById(R.id.guide_circle);
        guideMeLayout = (RelativeLayout) findViewById(R.id.guide_mainme);
        guideKnowButton = (ImageView) findViewById(R.id.guide_iknow);
        messageTab = (CheckedTextView) findViewById(R.id.tabBar_btn2);
        // Shows the badge once at start from the SDK's total unread count; a count of 0 leaves no
        // badge.
        refreshUnreadCount();
    }

    private void refreshUnreadCount() {
        // Reads the total unread count from the instant-messaging SDK and passes it to
        // showUnreadBadge.
        showUnreadBadge(NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }

    @Override
    protected void bindListeners() {
        Calendar calendar = Calendar.getInstance();
        // One is added because Calendar.MONTH is zero-based; the year and the formatted month are
        // joined with a dash.
        currentMonth = calendar.get(Calendar.YEAR) + "-" + (DateFormatUtil.format2(calendar.get(Calendar.MONTH) + 1));

        // Each guide overlay hides on tap and sets its own preference key to false, so the three
        // guides are tracked separately.
        guideKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideRecordLayout.setVisibility(View.GONE);
                PreferenceStoreV2.getInstance(MainActivity.this).putBoolean("FirstEnterMainRecord", false);

            }
        });
        guideCircleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guideCircleLayout.setVisibility(View.GONE);
                PreferenceStoreV2.getInstance(MainActivity.this).putBoolean("FirstEnterMainCircle", false);

            }
        });
        guideMeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guideMeLayout.setVisibility(View.GONE);
                PreferenceStoreV2.getInstance(MainActivity.this).putBoolean("FirstEnterMainMe", false);

            }
        });
        // Each selection records the index, then reconfigures the shared header. Most cases
        // install a new header click listener, which replaces the one left by the previous tab.
        tabBar.setOnTabSelectedListener(new TabBarView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                currentTabIndex = index;
                switch (index) {
                    // Fee-recovery tab: the header's right button opens AceBandActivity2, and the
                    // other header callbacks do nothing.
                    case firstTabIndex:
                        guideRecordLayout.setVisibility(View.GONE);
                        tabHelper.showWristbandTab();
                        getHeaderView().setOnHeaderClickListener(new HeaderView.HeaderClickListener() {
                            @Override
                            public void onLeftButtonClick(View v) {
                            }

                            @Override
                            public void onTitleClick(View view) {
                            }

                            @Override
                            public void onRightButtonClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, AceBandActivity2.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onRightNextButtonClick(View view) {
                            }

                            @Override
                            public void onTabSelected(int index) {
                            }
                        });
                        break;
                    // Consult tab: the right button opens CaptureActivity only when UserSession
                    // reports complete info; otherwise it opens PerfectUserInfoActivity with the
                    // FROM_REGISTER marker.
                    case secondTabIndex:
                        tabHelper.showConsultTab();
                        headerView.setOnHeaderClickListener(new HeaderView.HeaderClickListener() {
                            @Override
                            public void onLeftButtonClick(View v) {
                            }

                            @Override
                            public void onRightButtonClick(View v) {
                                if (UserSession.isInfoComplete()) {
                                    Intent intent = new Intent();
                                    intent.setClass(MainActivity.this, CaptureActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("FROM", PerfectUserInfoActivity.FROM_REGISTER);
                                    intent.setClass(MainActivity.this, PerfectUserInfoActivity.class);
                                    startActivity(intent);
                                }
                            }

                            // The right-next button opens CaptureActivity without the info check
                            // that the right button makes.
                            @Override
                            public void onRightNextButtonClick(View view) {

                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, CaptureActivity.class);
                                startActivity(intent);

                            }

                            @Override
                            public void onTabSelected(int index) {
                            }

                            @Override
                            public void onTitleClick(View view) {
                            }
                        });
                        break;
                    // Record tab: sets no click listener, so the header listener from the
                    // previously selected tab stays attached. The month title with left and right
                    // arrows is what the title touch listener below reacts to.
                    case thirdTabIndex:
                        onContextReady(MainActivity.this);
                        headerView.getRightBtnTv().setVisibility(View.GONE);
                        headerView.setLeftButtonVisible(false);
                        headerView.setTitleWithDrawables(currentMonth, R.drawable.icon_arrow_left, R.drawable.icon_arrow_right);
                        guideRecordLayout.setVisibility(View.GONE);
                        break;
                    // Home tab: installs a listener whose callbacks are all empty, which disables
                    // header clicks left over from the previous tab.
                    case fourthTabIndex:
                        tabHelper.showDiscoveryTab();
                        getHeaderView().setOnHeaderClickListener(new HeaderView.HeaderClickListener() {

                            @Override
                            public void onTabSelected(int index) {
                            }

                            @Override
                            public void onLeftButtonClick(View v) {
                            }

                            @Override
                            public void onRightButtonClick(View view) {

                            }

                            @Override
                            public void onTitleClick(View view) {
                            }

                            @Override
                            public void onRightNextButtonClick(View view) {
                            }
                        });
                        break;
                    case fifthTabIndex:
                        onContextReady(MainActivity.this);
                        tabHelper.showMeTab();
                        // Only sets the new-message icon here; the plain icon comes back through
                        // MsgEmptyModel or a MsgNotEmptyModel with no new messages.
                        if (msgNewNum > 0) {
                            headerView.setRightButtonDrawable(R.drawable.message_icon_new);
                        }

                        getHeaderView().setOnHeaderClickListener(new HeaderView.HeaderClickListener() {
                            @Override
                            public void onLeftButtonClick(View v) {
                                System.out.println();
                                if (rightClickCallback != null) {

                                    rightClickCallback.onRightClick();
                                }
                            }

                            @Override
                            public void onRightButtonClick(View v) {
                                // Shows the message "您还未登录" when Auth reports no login; otherwise
                                // opens MyMsgActivity.
                                if (!new Auth(MainActivity.this).isLoggedIn()) {
                                    DialogUtil.showMessage(MainActivity.this, "您还未登录");
                                } else {
                                    Intent intent = new Intent(MainActivity.this, MyMsgActivity.class);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onTabSelected(int index) {
                            }

                            @Override
                            public void onTitleClick(View view) {
                            }

                            @Override
                            public void onRightNextButtonClick(View view) {
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });

        // One touch listener on the title serves month navigation for the record tab's calendar.
        final TextView titleView = headerView.getHeaderTitleTv();

        // 点击标题左侧箭头切换到上一月，点击右侧区域切换到下一月
        titleView.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compound drawables come in left, top, right, bottom order, so index 0 is the
                // left arrow and index 2 the right arrow.
                Drawable[] drawables = titleView.getCompoundDrawables();
                Drawable leftArrow = drawables[0];

                // Nothing happens unless the title has a right drawable, as setTitleWithDrawables
                // sets on the third tab.
                if (titleView.getCompoundDrawables()[2] != null) {

                    System.out.println("rawX1:" + event.getX() + "");
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Split point is the left arrow's right bound plus 5 dp. With a bound of
                        // 48 px and dpToPx(5) giving 15, a release at x = 100 shows the next
                        // month, and one at x = 30 shows the previous month.
                        if (event.getX() > leftArrow.getBounds().right + FeeDoctorApplication.dpToPx(5)) {
                            recordFragment.calendarFragment.showNextMonth();
                        }

                        // The ACTION_UP test repeats the outer one. A release at exactly the split
                        // point matches neither branch.
                        if (event.getX() > 0 && event.getX() < leftArrow.getBounds().right + FeeDoctorApplication.dpToPx(5) && event.getAction() == MotionEvent.ACTION_UP) {
                            recordFragment.calendarFragment.showPreviousMonth();
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the TextView's own touch
                // handling still runs.
                return false;
            }
        });
        // Selects the fee-recovery tab at start, so the header gets its first configuration.
        tabBar.selectTab(0);
    }

    @Override
    public void onProgress(int progress) {
        // Passes progress from a fragment to the header's circle publish button through tabHelper.
        tabHelper.updateCirclePublishButton(progress);
    }

    @Override
    public void onBackPressed() {
        // First press shows the exit toast and starts the two-second tick chain; a second press
        // before the chain resets the count calls exitApp on the application's activity stack.
        exitPressCount++;
        if (exitPressCount == 2) {
            ((FeeDoctorApplication) getApplication()).getActivityStack().exitApp();
        } else {
            Toast.makeText(this, R.string.exit_msg, Toast.LENGTH_SHORT).show();
            tickHandler.post(tickRunnable);
        }
    }

    public static HeaderView getHeaderView() {
        return headerView;
    }

    /**
     * Skips the request when there is no user id; the request is kept in a field so onDestroy can
     * call logout on it.
     */
    private void refreshMessageCount() {
        if (!TextUtils.isEmpty(UserSession.getUserId())) {
            messageCountRequest = new MessageCountRequest(this, UserSession.getUserId());
            messageCountRequest.execute();
        }
    }

    /**
     * Counts above 99 show as "99+": for 150 the text is first set to "150" and then replaced.
     * Zero or negative counts hide an existing badge, and do nothing if none was ever created.
     */
    public void showUnreadBadge(int unreadCount) {
        if (unreadCount > 0) {
            if (badgeView == null) {
                badgeView = new BadgeView(this, messageTab);
                badgeView.setBadgePosition(1);
                badgeView.setBadgeMargin(DensityUtil.dpToPx(this, 40.0F), 0);
            }
            badgeView.setText(Integer.toString(unreadCount));
            if (unreadCount > 99) {
                badgeView.setText("99+");
            }
            badgeView.show();
        } else {
            if (badgeView != null) {
                badgeView.hide();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Counts are refreshed on every resume, while the version check below runs at most once
        // per foreground stay.
        refreshMessageCount();
        getTodayString();
        if (!updateChecked) {
            updateChecked = true;
            // A check is skipped while the download progress dialog is showing, so a running
            // update is not interrupted by a new prompt.
            if (progressDialog == null) {
                checkAppVersion();
            } else {
                if (!progressDialog.isShowing()) {
                    checkAppVersion();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Moving to another screen in this app keeps the flag set; only leaving the app allows a
        // new version check on the next resume, and a forced-update dialog still open is
        // dismissed.
        if (!AppInfoUtil.isAppOnForeground(MainActivity.this)) {
            updateChecked = false;

            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what initData registered: the broadcast receiver, the online-status observer
        // and the event bus subscription. Pending requests are also stopped, so callbacks do not
        // arrive after destroy.
        if (messageCountRequest != null) {
            messageCountRequest.logout();
        }

        if (this.messageReceiver != null) {
            this.unregisterReceiver(messageReceiver);
        }
        if (versionRequest != null) {
            versionRequest.onCancel();
        }
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(loginStatusObserver, false);
        EventBus.getDefault().unregister(this);

        // super.onDestroy runs last, after all of this activity's own registrations have been
        // released.
        super.onDestroy();
    }

    /**
     * Delivered on the main thread by EventBus. It turns the counts into MsgEmptyModel when both
     * are below 1, and otherwise into MsgNotEmptyModel. For example msg 0 and ask 3 gives
     * not-empty. An unsuccessful model changes nothing.
     */
    public void onEventMainThread(MessageNumberModel messageNumberModel) {

        if (messageNumberModel.isSuccess) {
            msgNewNum = messageNumberModel.data.msgNum;
            askNewNum = messageNumberModel.data.askNum;
            if (msgNewNum < 1 && askNewNum < 1) {


                EventBus.getDefault().post(new MsgEmptyModel());
            } else {
                MsgNotEmptyModel msgNotEmptyModel = new MsgNotEmptyModel();
                msgNotEmptyModel.ask_new_num = askNewNum;
                msgNotEmptyModel.msg_new_num = msgNewNum;
                EventBus.getDefault().post(msgNotEmptyModel);
            }
        }

    }

    /**
     * Stores the download URL before checking the flag, because showForceUpdateDialog reads it
     * later. Only "2" shows a dialog; any other value does nothing.
     */
    public void onEventMainThread(VersionModel versionModel) {
        if (versionModel.isSuccess) {
            updateUrl = versionModel.getUpdateurl();
            if (StringUtils.areEqual("1", versionModel.getNeedupdate())) {
                // "1" 时不弹出升级提示
            } else if (StringUtils.areEqual("2", versionModel.getNeedupdate())) {
                showForceUpdateDialog();
            }

        }

    }

    /**
     * Restores the plain "me" tab icon; the header button icon changes only while the fifth tab is
     * selected.
     */
    public void onEventMainThread(MsgEmptyModel msgEmptyModel) {
        Drawable tabIcon = getResources().getDrawable(R.drawable.selector_bar_me);
        tabIcon.setBounds(0, 0, tabIcon.getMinimumWidth(), tabIcon.getMinimumHeight());
        //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        meTab.setCompoundDrawables(null, tabIcon, null, null);
        if (tabBar.getSelectedTabIndex() == fifthTabIndex) {
            headerView.setRightButtonDrawable(R.drawable.message_icon);
        }
    }

    /**
     * The tab icon marks any new message or question, but the header icon changes only for new
     * messages. Counts of msg 0 and ask 2 update the tab icon alone.
     */
    public void onEventMainThread(MsgNotEmptyModel msgNotEmptyModel) {
        Drawable tabIcon = getResources().getDrawable(R.drawable.selector_bar_me_new);
        tabIcon.setBounds(0, 0, tabIcon.getMinimumWidth(), tabIcon.getMinimumHeight());
        //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        meTab.setCompoundDrawables(null, tabIcon, null, null);
        if (tabBar.getSelectedTabIndex() == fifthTabIndex && msgNotEmptyModel.msg_new_num > 0) {
            headerView.setRightButtonDrawable(R.drawable.message_icon_new);
        }
    }

    public void setRightClickCallback(RightClickCallback rightClickCallback) {
        this.rightClickCallback = rightClickCallback;
    }

    /**
     * Builds a new formatter on every call and formats the current time as year-month-day in the
     * device's default time zone.
     */
    public String getTodayString() {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    public void onContextReady(Context context) {

    }

    /**
     * Sends the installed app version and keeps the request so onDestroy can cancel it.
     */
    private void checkAppVersion() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("appVersion", AppInfoUtil.getAppVersion(this));
        versionRequest = new VersionCheckRequest(MainActivity.this, map);
        versionRequest.execute();
    }

    protected void showForceUpdateDialog() {
        // The dialog is shown before its window content is replaced, because show() installs the
        // default alert layout and would otherwise overwrite the custom one.
        updateDialog = new AlertDialog.Builder(this).create();
        updateDialog.show();
        // Not cancelable, so touches outside do nothing; the back key is handled by the key
        // listener set at the end of this method.
        updateDialog.setCancelable(false);
        Window window = updateDialog.getWindow();
        window.setContentView(R.layout.dialog_must_update);

        Button confirmBtn = (Button) window.findViewById(R.id.confirm_btn);

        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                // The progress dialog swallows back-key presses while it is showing, so the user
                // cannot leave it during the download.
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && progressDialog != null && progressDialog.isShowing()) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                progressDialog.show();
                File storageDir = Environment.getExternalStorageDirectory();
                // The APK is written to a fixed name in the root of external storage, replacing
                // any earlier download at that path.
                String target = new File(storageDir, "feedoctor.apk").getAbsolutePath();
                // 执行文件下载
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {


                    httpUtils = new HttpUtils();
                    httpUtils.download(updateUrl, target, new RequestCallBack<File>() {
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            progressDialog.setMax(100);
                            // Multiplying in long before dividing keeps precision: total 2,000,000
                            // and current 500,000 gives 50,000,000 / 2,000,000 = 25 percent.
                            int percent = (int) ((current * 100) / total);
                            progressDialog.setProgress(percent);
                            super.onLoading(total, current, isUploading);

                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            File apk = responseInfo.result;
                            // A downloaded file that is missing or fails the signature check is
                            // deleted and reported as a failed download; nothing is installed.
                            if (apk == null || !isSignedLikeThisApp(apk)) {
                                if (apk != null) {
                                    apk.delete();
                                }
                                Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                return;
                            }
                            Toast.makeText(MainActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            //更新
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Hands the verified file to the system package installer through a
                            // file URI with the APK MIME type.
                            intent.setDataAndType(Uri.fromFile(responseInfo.result), "application/vnd.android.package-archive");
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(MainActivity.this, "更新失败，无法获取sdcard", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Back on the forced-update dialog dismisses it and finishes this activity. Returning
        // false still lets the event pass on.
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (updateDialog != null && updateDialog.isShowing()) {
                        updateDialog.dismiss();
                        finish();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Accepts the archive only if it parses, its package name equals this app's, and its signature
     * array equals the installed one element by element, in the same order. Missing or empty
     * signatures, or a lookup failure for the installed package, give false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Posted on each non-exiting back press; it starts the chain by queueing the first tick
     * message after 100 ms.
     */
    Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            tickHandler.sendEmptyMessageDelayed(0, 100);

        }
    };
    // 两秒内未再次按返回键则重置退出计数
    private Handler tickHandler = new Handler() {
        // Each message counts one 100 ms tick. At 20 ticks, about two seconds, both counters
        // return to zero; otherwise the next tick is queued.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tickCount++;
                    if (tickCount >= 20) {
                        exitPressCount = 0;
                        tickCount = 0;
                        tickHandler.removeCallbacks(tickRunnable);
                    } else {
                        tickHandler.sendEmptyMessageDelayed(0, 100);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets other components switch tabs by posting an Integer on the event bus; the value is a
     * page index in the fragments order, and null is ignored.
     */
    public void onEventMainThread(Integer tabIndex) {
        if (tabIndex != null) {
            tabBar.selectTab(tabIndex);
        }
    }

    /**
     * “我的”页标题栏左侧按钮点击回调
     */
    public abstract class RightClickCallback {
        public abstract void onRightClick();
    }

    /**
     * Registered in initData and unregistered in onDestroy. Both actions it listens for trigger
     * the same message-count refresh.
     */
    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.solrora.receivenotification".equals(intent.getAction())) {
                refreshMessageCount();
            } else if ("com.solrora.receivereply".equals(intent.getAction())) {
                refreshMessageCount();
            }
        }
    }
}
