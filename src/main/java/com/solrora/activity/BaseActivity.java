/*
 * Base for the app's screens. onCreate puts each activity on the application's activity stack,
 * inflates the subclass layout and calls the subclass hooks in a fixed order: initData always, and
 * then initViews and bindListeners only when getLayoutId returns a positive id. The lifecycle
 * overrides forward resume and pause to JPushInterface and MobclickAgent, and the activity is
 * removed from the stack on destroy. Keyboard helpers and one main-thread Handler shared by all
 * activities support focus changes.
 */
package com.solrora.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.solrora.FeeDoctorApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements
        OnClickListener {

    /**
     * Static, so one Handler on the main looper serves every activity; getMainHandler creates it
     * on first use.
     */
    private static Handler mainHandler;
    protected ViewGroup contentView;
    protected int layoutId;
    public BackPressListener backPressListener;

    private String className = BaseActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every activity pushes itself onto the application stack here; onBackPressed or onDestroy
        // removes it again.
        super.onCreate(savedInstanceState);
        ((FeeDoctorApplication) getApplication()).getActivityStack().push(this);

        // A layout id of 0 or below means no content view: nothing is inflated and initViews and
        // bindListeners are skipped, though initData still runs.
        int layoutResId = getLayoutId();
        if (layoutResId > 0) {
            contentView = (ViewGroup) View.inflate(this, layoutResId, null);
            // Taps that reach the root view and not a clickable child hide the soft keyboard.
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                }
            });
            setContentView(contentView);
        }
        // initData runs before initViews so subclasses can read intent data before building views.
        initData();
        if (layoutResId > 0) {
            initViews();
            bindListeners();
        }
    }

    @Override
    public void onBackPressed() {
        // The listener runs after the default back handling, and the activity leaves the stack
        // here on a back press; other ways of finishing remove it in onDestroy.
        super.onBackPressed();
        if (backPressListener != null) {
            backPressListener.onBackAction();
        }
        ((FeeDoctorApplication) getApplication()).getActivityStack().remove(this);
    }

    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    /**
     * 初始化相关数据
     */
    protected void initData() {

    }

    /**
     * 绑定相关监听事件
     */
    protected void bindListeners() {

    }

    protected abstract int getLayoutId();

    /**
     * 初始化视图
     */
    protected abstract void initViews();

    @Override
    protected void onResume() {
        JPushHelper.resumePush(this);
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 焦点切换到指定view
     */
    protected void focusView(final View view) {
        if (view != null) {
            view.requestFocus();
        }
        // After 200 ms the keyboard is shown only if the view still holds focus, or if no view was
        // given.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view == null || view.isFocused()) {
                    toggleKeyboard(true);
                }
            }
        }, 200);
    }

    /**
     * 获取主线程handler
     */
    protected final Handler getMainHandler() {
        // Built with getMainLooper, so it posts to the UI thread no matter which thread first asks
        // for it.
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        return mainHandler;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        JPushHelper.pausePush(this);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        hideKeyboard();
        ((FeeDoctorApplication) getApplication()).getActivityStack().remove(this);
        super.onDestroy();
    }

    /**
     * 隐藏键盘窗口
     */
    public void hideKeyboard() {
        // peekDecorView gives null before the window's decor exists, and then nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Default no-op; subclasses that register themselves as click listeners override it.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 切换软键盘
     *
     * @param isShow true→显示，false→隐藏
     */
    protected void toggleKeyboard(boolean isShow) {
        // When showing with no focused view, the code falls back to a forced toggle; when hiding,
        // it does nothing if no view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            if (this.getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(this.getCurrentFocus(), 0);
            }
        } else if (this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 手机返回事件监听器
     */
    public interface BackPressListener {

        /**
         * 返回事件
         */
        public void onBackAction();
    }

    /**
     * Forwarders that let onResume and onPause call JPushInterface from one place.
     */
    static class JPushHelper {
        public static void resumePush(Context context) {
            JPushInterface.onResume(context);
        }

        public static void pausePush(Context context) {
            JPushInterface.onPause(context);
        }
    }
}
