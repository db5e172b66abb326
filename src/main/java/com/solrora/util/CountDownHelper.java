package com.solrora.util;

import android.os.CountDownTimer;

/**
 * 倒计时工具: a CountDownTimer that reports to a listener, which may be set before or after start.
 */
public class CountDownHelper extends CountDownTimer {

	private CountDownListener countDownListener;

	/**
	 * 60 s, ticking every second (the verification-code button).
	 */
	public CountDownHelper() {
		this(60000L, 1000L);
	}

	public CountDownHelper(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void setCountDownListener(CountDownListener countDownListener) {
		this.countDownListener = countDownListener;
	}

	/**
	 * Passes the whole seconds left to the listener.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		// Ticks before a listener is set are dropped; setting one later picks up from the next
		// tick.
		if (countDownListener != null) {
			// Integer division drops the fraction, so 59,500 ms left is reported as 59 seconds.
			countDownListener.onTick(millisUntilFinished / 1000);
		}
	}

	@Override
	public void onFinish() {
		if (countDownListener != null) {
			countDownListener.onFinish();
		}
	}

	public interface CountDownListener {
		/** @param secondsLeft whole seconds left */
		void onTick(long secondsLeft);

		void onFinish();
	}
}
