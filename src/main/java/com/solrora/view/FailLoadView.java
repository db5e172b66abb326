/*
 * Supplies a load-failure panel that is inflated, hidden, and appended to the given parent.
 * Tapping its retry text calls whatever RetryListener is current at that moment. Callers pick the
 * message with setErrorMessage, then reveal or hide the panel with one of two visibility methods
 * that treat the parent differently.
 */
package com.solrora.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;

public class FailLoadView {


    public static int TYPE_NETWORK = 1;
    public static int TYPE_LOAD = 2;

    public RetryListener getRetryListener() {
        return retryListener;
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface RetryListener {

        public abstract void onRetry();
    }

    private RetryListener retryListener;
    private Context context;
    private View failView;
    private TextView tipText;
    private ViewGroup parent;

    /**
     * The context must be assigned before setupView runs, because setupView inflates the layout
     * with it.
     */
    public FailLoadView(Context context, ViewGroup parent) {
        this.context = context;
        setupView(parent);
    }

    public FailLoadView(Context context, ViewGroup parent, RetryListener retryListener) {
        this.context = context;
        this.retryListener = retryListener;
        setupView(parent);
    }

    private void setupView(ViewGroup parent) {
        this.parent = parent;
        // Inflated with no root and attached afterwards, and only when parent is non-null.
        failView = LayoutInflater.from(context).inflate(
                R.layout.layout_fail_load, null);
        tipText = (TextView) failView.findViewById(R.id.tv_tixing_content);

        failView.findViewById(R.id.tv_click_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after construction still
                // receives retries.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        setFailViewShown(false);
        if (parent != null) {
            parent.addView(failView);
        }
    }

    /**
     * Toggles the panel and its parent together. showFailView instead always makes the parent
     * visible and toggles only the panel.
     */
    public void setFailViewShown(boolean shown) {

        if (failView != null) {
            failView.setVisibility(shown ? View.VISIBLE : View.GONE);
            parent.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public void showFailView(boolean shown) {
        if (failView != null) {
            parent.setVisibility(View.VISIBLE);
            failView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * TYPE_NETWORK shows the network-disabled message, and TYPE_LOAD shows the two-line
     * load-failure message. Any other value leaves the current text unchanged.
     */
    public void setErrorMessage(int type) {
        if (tipText != null) {
            if (type == TYPE_NETWORK) {
                tipText.setText("网络没有开启,请开启网络后重试");
            } else if (type == TYPE_LOAD) {
                tipText.setText("由于网络原因加载失败\n请刷新重试");
            }
        }

    }
}
