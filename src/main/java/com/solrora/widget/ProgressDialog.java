/*
 * Modal loading dialog holding a LoadingView, built through createDialog, which also keeps the
 * newest instance in a static field. show and dismiss act only while the owning Activity is not
 * finishing, so the context must be an Activity or both calls throw ClassCastException.
 */
package com.solrora.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.solrora.R;

public class ProgressDialog extends Dialog {
    /**
     * Replaced on each createDialog call, so it refers to the most recently created dialog.
     */
    private static ProgressDialog instance = null;


    private Context context;

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public ProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public static ProgressDialog createDialog(Context context) {

        LoadingView dialogView = new LoadingView(context);

        instance = new ProgressDialog(context, R.style.CustomDialog);
        instance.setContentView(dialogView);

        Window window = instance.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;

        // Touches outside do not close it; createDialog does not change whether the back key can
        // cancel it.
        instance.setCanceledOnTouchOutside(false);
        instance.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        instance.setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
            }
        });


        return instance;

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (instance == null) {
            return;
        }
    }

    @Override
    public void show() {
        if (!((Activity) context).isFinishing()) {// 所属Activity正在结束时不显示对话框
            super.show();
        }
    }

    @Override
    public void dismiss() {

        if (!((Activity) context).isFinishing()) {// 设置对话框显示 与Activity生命周期关联
            super.dismiss();
        }
    }
}
