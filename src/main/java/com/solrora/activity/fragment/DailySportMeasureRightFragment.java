/*
 * Runs a manual step session. The start/stop button binds to and starts BinderStepService and
 * starts a one-second Timer; stopping unbinds, stops the service and cancels the timer. The
 * service reports steps through stepListener, and the Timer thread posts ticks. Both go through
 * handler, which updates stepTv and the elapsed-time text thisTimeTv on the handler's thread.
 * Running state is kept in the button's tag (null means stopped) and in isStepServiceBound, and
 * each click first goes through auth.redirectToLoginIfNeeded and does nothing when that returns
 * true.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.auth.Auth;
import com.solrora.mode.StepSyncModel;
import com.solrora.step.BinderStepService;
import com.solrora.widget.calendar.DateFormatUtil;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class DailySportMeasureRightFragment extends Fragment implements
		OnClickListener {

	private final static int MSG_STEP_COUNT = 1, MSG_DISTANCE = 3, MSG_TICK = 4;
	private Context context;

	private TextView thisTimeTv, stepTv;
	private Button startStopBtn, clearBtn;

	private BinderStepService stepService;

	private Timer timer;

	private boolean isStepServiceBound;

	private Auth auth;

	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {

			// This is called when the connection with the service has been
			// established, giving us the service object we can use to
			// interact with the service. Because we have bound to a explicit
			// service that we know is running in our own process, we can
			// cast its IBinder to a concrete class and directly access it.

			stepService = ((BinderStepService.LocalBinder) service)
					.getService();
			// Registering the callback only once the binder is available is what starts step
			// counts flowing through handler to stepTv.
			stepService.setListener(stepListener);
		}

		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			// Because it is running in our same process, we should never
			// see this happen.
			stepService = null;
		}
	};

	/**
	 * Receives step and distance updates from the step service.
	 */
	private BinderStepService.StepCallback stepListener = new BinderStepService.StepCallback() {

		@Override
		public void onStepsChanged(int value) {
			// The count travels in arg1 so that the text update happens in handleMessage, not on
			// whatever thread the service calls back on.
			handler.sendMessage(handler.obtainMessage(MSG_STEP_COUNT, value, 0));
		}

		@Override
		public void onDistanceChanged(float value) {
			Bundle info = new Bundle();
			info.putFloat("distance", value);
			Message msg = handler.obtainMessage(MSG_DISTANCE);
			msg.setData(info);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Seconds counted by MSG_TICK since startTimer; stopTimer resets it to 0.
	 */
	private int elapsedSeconds = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// greenrobot EventBus 2 refuses to register a subscriber without an onEvent method, and
		// the StepSyncModel handler below provides one.
		EventBus.getDefault().register(this);
		// onAttach runs before onCreate, so context is already set when Auth is built.
		auth = new Auth(context);
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.frg_daily_sport_measure_right,
				container, false);

		thisTimeTv = (TextView) v.findViewById(R.id.this_time_tv);
		stepTv = (TextView) v.findViewById(R.id.step_tv);
		startStopBtn = (Button) v.findViewById(R.id.startStop_btn);
		clearBtn = (Button) v.findViewById(R.id.clear_btn);

		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		startStopBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (!auth.redirectToLoginIfNeeded()) {
			switch (v.getId()) {
			case R.id.startStop_btn:
				// A non-null tag means a session is running, so this branch stops it and restores
				// the green start button.
				if (startStopBtn.getTag() != null) {
					startStopBtn
							.setBackgroundResource(R.drawable.selector_daily_green_btn);
					startStopBtn.setText("启动");
					startStopBtn.setTag(null);

					unbindStepService();
					stopTimer();
				} else {
					// The tag is set first so the next tap takes the stop branch.
					startStopBtn.setTag(true);
					startStopBtn
							.setBackgroundResource(R.drawable.selector_daily_red_btn);
					startStopBtn.setText("停止");

					bindStepService();
					startTimer();
				}
				break;
			case R.id.clear_btn:
				// The text is zeroed at once, but the service's own count is reset only if the
				// connection has already delivered stepService.
				stepTv.setText("0");
				if (stepService != null) {
					stepService.resetSteps();
				}
				break;
			}
		}
	}

	public void onEventMainThread(StepSyncModel msg) {

	}

	@Override
	public void onDestroy() {

		// Releases the bus registration, the service and the Timer thread when the fragment goes
		// away.
		EventBus.getDefault().unregister(this);
		unbindStepService();
		stopTimer();

		super.onDestroy();
	}

	private void bindStepService() {
		if (!isStepServiceBound) {
			// Bind to the step service
			isStepServiceBound = true;
			context.bindService(new Intent(context, BinderStepService.class),
					serviceConnection, Context.BIND_AUTO_CREATE
							| Context.BIND_DEBUG_UNBIND);
			// BIND_AUTO_CREATE creates the service for the binding, and startService also keeps it
			// started until unbindStepService calls stopService.
			context.startService(new Intent(context, BinderStepService.class));
		}
	}

	private void unbindStepService() {
		// Stops and unbinds only after onServiceConnected has supplied stepService; the flag is
		// cleared in either case.
		if (isStepServiceBound && stepService != null) {
			context.stopService(new Intent(context, BinderStepService.class));
			context.unbindService(serviceConnection);
		}

		isStepServiceBound = false;
	}

	/**
	 * Built without a Looper argument, so it handles messages on the thread that created the
	 * fragment; this is how Timer and service callbacks reach the views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STEP_COUNT:
				int steps = msg.arg1;
				stepTv.setText(steps + "");
				break;
			case MSG_DISTANCE:
				break;
			case MSG_TICK:
				updateElapsedTime(1);
				break;
			default:
				super.handleMessage(msg);
			}
		}

	};

	private void updateElapsedTime(int seconds) {
		elapsedSeconds += seconds;
		// elapsedSeconds * 1000 is computed in int before widening, so it is exact up to 2,147,483
		// seconds.
		long elapsedMillis = elapsedSeconds * 1000;

		long hours, minutes, secs;
		// Hours wrap every 24 because of the modulo by one day. E.g. 3725 s gives 3,725,000 ms, so
		// hours 1, minutes 2 and secs 5, each passed through DateFormatUtil.format2 and joined
		// with colons.
		hours = (elapsedMillis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		minutes = (elapsedMillis % (1000 * 60 * 60)) / (1000 * 60);
		secs = (elapsedMillis % (1000 * 60)) / 1000;
		StringBuffer sb = new StringBuffer();
		sb.append(DateFormatUtil.format2((int) hours) + ":")
				.append(DateFormatUtil.format2((int) minutes) + ":")
				.append(DateFormatUtil.format2((int) secs));
		thisTimeTv.setText(sb.toString());
	}

	private void startTimer() {
		timer = new Timer();
		// With delay 0 the first tick fires at once, so the display shows one second right after
		// start; later ticks come every 1000 ms on the Timer's own thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(MSG_TICK, 1000, 0));
			}
		}, 0, 1000);
	}

	private void stopTimer() {
		// Resets the counter but leaves thisTimeTv at its last value until the next session's
		// first tick.
		elapsedSeconds = 0;
		if (timer != null) {
			timer.cancel();
		}
	}

}
