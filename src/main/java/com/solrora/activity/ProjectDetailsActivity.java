/*
 * Shows a project's name and description from the "project" extra. Tapping the go button disables
 * it, waits 400 ms and plays the rocket animation. When the animation ends,
 * RocketAnimationListener hides the rocket and sends a StartProjectRequest with the project's task
 * id. The result comes back as an EventBus event: success closes the screen, failure shows a
 * message and enables the button again so the user can retry.
 */
package com.solrora.activity;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.MyProject;
import com.solrora.mode.StartProjectSuccessModel;
import com.solrora.request.StartProjectRequest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ProjectDetailsActivity extends BaseActivity{

	
	/**
	 * 返回
	 */
	private HeaderView headerView;
	/**
	 * Created with the activity on the main thread, so the delayed runnable in the click handler
	 * runs there and can start the animation.
	 */
	public Handler handler = new Handler();
	public final int requestFlag;
	private ImageView firstIcon;
	private ImageView secondIcon;
	private ImageView goButton;
	private ImageView rocketView;
	private TextView titleView;
	private TextView contentView;
	
	private MyProject project;
	// 开始项目请求
	private StartProjectRequest projectRequest;

	public ProjectDetailsActivity() {
		requestFlag = 1;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_projectdetails;
	}

	@Override
	protected void initData() {
		// Registered before any request can be sent, so the start-project reply is received.
		EventBus.getDefault().register(this);
		// bindListeners reads its name and description, so this extra must be present.
		project = (MyProject) this.getIntent().getSerializableExtra("project");
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) this.findViewById(R.id.headerView);
		goButton = (ImageView) findViewById(R.id.go_iv);
		rocketView = (ImageView) findViewById(R.id.rocket_iv);
		titleView = (TextView) this.findViewById(R.id.project_title_tv);
		contentView = (TextView) this.findViewById(R.id.project_content_tv);
	}

	@Override
	protected void bindListeners() {
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		titleView.setText(project.getTaskname());
		contentView.setText(project.getTaskdes());

		goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled so repeated taps cannot start more animations or requests; it is
				// enabled again only when a request fails.
				goButton.setEnabled(false);

				// The rocket animation starts 400 ms after the tap.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Animation scaleAnimation = AnimationUtils
								.loadAnimation(getApplicationContext(),
										R.anim.rocket);
						scaleAnimation
								.setAnimationListener(new RocketAnimationListener(
										rocketView));

						rocketView.startAnimation(scaleAnimation);


					}
				}, 400);

			}
		});

	}

	/**
	 * Receives the StartProjectRequest result on the main thread.
	 */
	public void onEventMainThread(StartProjectSuccessModel model) {
		if (model.isSuccess) {
			finish();
		} else {
			DialogUtil.showMessage(this, "请求失败，请检查网络连接。");
			goButton.setEnabled(true);
		}
	}
	
	/**
	 * Sends the project's task id under "taskid"; the outcome arrives in onEventMainThread.
	 */
	private void loadProjectDetail(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("taskid", project.getTaskid());
		projectRequest = new StartProjectRequest(this,map);
		projectRequest.execute();
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering ensures a reply that comes after the screen is destroyed is not delivered
		// here.
		EventBus.getDefault().unregister(this);

	}

	/**
	 * Shows the given view when the animation starts and hides it when it ends. Both steps skip a
	 * null view. The request is sent only at the end, so the animation finishes before the screen
	 * can close.
	 */
	public class RocketAnimationListener implements Animation.AnimationListener {

		private View rocketImage;

		public RocketAnimationListener(View rocketImage) {
			this.rocketImage = rocketImage;
		}

		public void setRocketImage(View rocketImage) {
			this.rocketImage = rocketImage;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (rocketImage != null) {
				rocketImage.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (rocketImage != null) {
				rocketImage.setVisibility(View.GONE);
			}
			// Runs even if the view is null, so the request does not depend on the rocket image.
			loadProjectDetail();
		}
	}
	

}
