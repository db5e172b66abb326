/*
 * Shows a loading dialog with one text line; touches outside it do not close it, and the show
 * methods swap the message before showing. dismiss restores the default loading text, so the next
 * show starts from it. showSuccessAndDismiss swaps in a success text and closes the dialog a
 * second later. Back closes the dialog and finishes the owning Activity.
 */
package com.solrora.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.solrora.R;

public class CommonDialog extends Dialog {
    private TextView tv_loading;
    private Context context;

    public CommonDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.com_loading_dialog);
        setCanceledOnTouchOutside(false);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
    }
    /**
     * 显示成功信息
     */
    public void showSuccessAndDismiss() {
        if (tv_loading != null) {
            tv_loading.setText(R.string.connet_blueteeth_sucess);
        }
        // The dismiss waits a second on the UI thread's queue, so the message is drawn first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog may already have been closed during the delay.
                if(isShowing()) {
                    dismiss();
                }
            }
        }, 1000);
    }



    /**
     * 显示初始化信息
     */
    public void showInitDataMessage(){
        if (tv_loading != null) {
            tv_loading.setText(R.string.connet_blueteeth_initdata);
        }
        // show is skipped when the dialog is already visible, so repeated calls only change the
        // text.
        if(!isShowing()) {
            show();
        }
    }
    /**
     * 显示加载信息
     */
    public void showLoadingMessage(){
        if (tv_loading != null) {
            tv_loading.setText(R.string.connet_blueteeth_loading);
        }
        if(!isShowing()) {
            show();
        }
    }
    public void showMessage(int resID){
        if (tv_loading != null) {
            tv_loading.setText(resID);
        }
        if(!isShowing()) {
            show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (tv_loading != null) {
            tv_loading.setText(R.string.connet_blueteeth_loading);
        }
    }

    @Override
    public void onBackPressed() {
        // When the context is not an Activity, back does nothing, because the default handling is
        // never called.
        if (context instanceof Activity) {
            dismiss();
            ((Activity) context).finish();
        }
    }

}
