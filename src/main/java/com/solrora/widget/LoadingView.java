/*
 * Builds an overlay that shows a looping frame animation centred on a transparent background. The
 * inner image starts the animation when it is created and again each time it is attached to a
 * window. It stops the animation and clears its image when detached, so the animation does not
 * keep running off screen.
 */
package com.solrora.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrora.R;

public class LoadingView extends RelativeLayout {
	public LoadingView(Context context) {
		super(context);
		setupView(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	private void setupView(Context context) {
        LoadingAnimImage loadingImage = new LoadingAnimImage(context);
        this.setBackgroundResource(R.drawable.transparent_bg);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(loadingImage, params);
        // Being focusable and clickable, the overlay consumes touches, so views underneath cannot
        // be tapped while it is shown.
        this.setFocusable(true);
        this.setClickable(true);
    }

    class LoadingAnimImage extends ImageView {

        private AnimationDrawable frameAnimation;

        public LoadingAnimImage(Context context) {
            super(context);
            startLoading();

        }

        public LoadingAnimImage(Context context, AttributeSet attrs) {
            super(context, attrs);
            startLoading();
        }

        private void startLoading() {
            this.setImageResource(R.drawable.anim_loading_bg);
            // The cast needs anim_loading_bg to be a frame animation drawable; any other drawable
            // type throws ClassCastException.
            frameAnimation = (AnimationDrawable) this.getDrawable();
            // start() has no effect on an animation that is already running, so it is stopped
            // first to make the call restart it.
            if (frameAnimation.isRunning()) {
                frameAnimation.stop();
            }
            frameAnimation.start();
        }

        @Override
        protected void onDetachedFromWindow() {
            if (frameAnimation != null) {
                frameAnimation.stop();
            }
            // Dropping the image releases the animation drawable; onAttachedToWindow reloads it
            // through startLoading.
            this.setImageBitmap(null);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onAttachedToWindow() {
            startLoading();
            super.onAttachedToWindow();
        }

    }
}
