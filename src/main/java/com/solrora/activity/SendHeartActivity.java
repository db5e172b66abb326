/*
 * Shows a doctor and the current user side by side, lets the user pick one gift value from a grid,
 * and lists a paged "mind wall" of gifts to that doctor. initData reads the doctor from the intent
 * extras and registers with EventBus. initViews binds the views and draws names and avatars.
 * bindListeners wires taps and pull-to-refresh, then starts the wall and gift-value requests,
 * whose results arrive in the onEventMainThread handlers that fill the adapters and toggle the
 * empty and load-fail layouts. The send button passes the chosen gift on to SendHeartPayActivity,
 * and a paid PayResultModel reloads the wall.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applibs.widget.NoScrollGridView;
import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.R;
import com.solrora.adapter.DoctorGiftAdapter;
import com.solrora.adapter.GiftValueAdapter;
import com.solrora.auth.UserSession;
import com.solrora.mode.DoctorGift;
import com.solrora.mode.GiftContentModel;
import com.solrora.mode.MindWallModel;
import com.solrora.mode.PayResultModel;
import com.solrora.request.DoctorGiftRequest;
import com.solrora.request.GiftContentRequest;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.HeaderView;
import com.solrora.widget.NoScrollListView;
import com.solrora.widget.calendar.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * 赠送心意界面
 * 
 */
public class SendHeartActivity extends BaseActivity {

	private LinearLayout rootLayout;
	private CircleImageView patientAvatar;
	private TextView patientNameView;
	private CircleImageView doctorAvatar;
	private TextView doctorNameView;
	private Button sendButton;
	private TextView mindWallText;
	private NoScrollListView mindWallList;
	private PullToRefreshScrollView scrollView;
	private DoctorGiftAdapter giftAdapter;
	private GiftValueAdapter giftValueAdapter;
	private HeaderView headerView;
	private RelativeLayout loadFailLayout;
	private TextView retryText;
	private NoScrollGridView giftGrid;
	private RelativeLayout noHeartLayout;
	private String doctorHeadImg;
	private String doctorSex;
	private String doctorId;
	private String doctorName;
	private String nickname;
	private String realName;
	private String refreshMode = "down";

	private DisplayImageOptions doctorMaleImageOptions;
	private DisplayImageOptions doctorFemaleImageOptions;
	private DisplayImageOptions patientMaleImageOptions;
	private DisplayImageOptions patientFemaleImageOptions;
	private DoctorGiftRequest mindWallRequest;
	private GiftContentRequest giftContentRequest;
	/**
	 * Offset sent with each wall request: 0 for the first page, or the wall adapter's item count
	 * when paging on; the empty-page branch of the wall handler also reads it.
	 */
	private int listOffset;
	/**
	 * Both stay empty while no gift is checked; the send button tests selectedGiftId to decide
	 * whether to go on.
	 */
	private String selectedGiftId;
	private String selectedGiftPrice;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_send_heart;
	}

	@Override
	protected void initData() {
		super.initData();
		// Registering lets the onEventMainThread handlers below receive request results; onDestroy
		// undoes it.
		EventBus.getDefault().register(this);
		// updateUserInfo shows the nickname first and falls back to the real name.
		nickname = UserSession.getNickname();
		realName = UserSession.getRealName();
		giftAdapter = new DoctorGiftAdapter(this);
		giftValueAdapter = new GiftValueAdapter(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("doctorid")) {
				doctorId = bundle.getString("doctorid");
			}

			if (bundle.containsKey("doctorname")) {
				doctorName = bundle.getString("doctorname");
			}

			if (bundle.containsKey("doctorheadimg")) {
				doctorHeadImg = bundle.getString("doctorheadimg");
			}
			if (bundle.containsKey("doctorsex")) {
				doctorSex = bundle.getString("doctorsex");
			}
		}
		// Male-doctor options: an empty URI shows doctor_man, while loading and failure show
		// doctor_wmain. The other three sets differ only in the empty-URI image, and all four
		// cache in memory and on disk.
		doctorMaleImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.doctor_wmain)
				.showImageForEmptyUri(R.drawable.doctor_man)
				.showImageOnFail(R.drawable.doctor_wmain)
				.considerExifParams(true).build();
		doctorFemaleImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.doctor_wmain)
				.showImageOnFail(R.drawable.doctor_wmain)
				.showImageOnLoading(R.drawable.doctor_wmain)
				.considerExifParams(true).build();
		patientMaleImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.doctor_wmain)
				.showImageForEmptyUri(R.drawable.patient_man)
				.showImageOnFail(R.drawable.doctor_wmain)
				.considerExifParams(true).build();
		patientFemaleImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.doctor_wmain)
				.showImageForEmptyUri(R.drawable.patient_wan)
				.showImageOnFail(R.drawable.doctor_wmain)
				.considerExifParams(true).build();
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		rootLayout = (LinearLayout) findViewById(R.id.layout_sendheart);
		patientAvatar = (CircleImageView) findViewById(R.id.civ_patientpic);
		patientNameView = (TextView) findViewById(R.id.tv_patientname);
		doctorAvatar = (CircleImageView) findViewById(R.id.civ_doctorpic);
		doctorNameView = (TextView) findViewById(R.id.tv_doctot_name);
		sendButton = (Button) findViewById(R.id.btn_send);
		mindWallText = (TextView) findViewById(R.id.tv_mind_wall);
		mindWallList = (NoScrollListView) findViewById(R.id.nsl_mind_wall);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.sv_send_heart);
		loadFailLayout = (RelativeLayout) findViewById(R.id.layout_load_fail);
		retryText = (TextView) findViewById(R.id.tv_click_again);
		giftGrid = (NoScrollGridView) findViewById(R.id.hlv_money);
		noHeartLayout = (RelativeLayout) findViewById(R.id.rl_no_heart);
		mindWallList.setAdapter(giftAdapter);
		giftGrid.setAdapter(giftValueAdapter);
		// The root layout takes focus so that no child view holds it when the screen opens.
		rootLayout.setFocusable(true);
		rootLayout.setFocusableInTouchMode(true);
		rootLayout.requestFocus();
		updateUserInfo();
	}

	private void updateUserInfo() {
		if (!StringUtils.isEmpty(doctorName)) {
			doctorNameView.setText(doctorName);
		}

		// Only the exact string "女" picks the female set; any other value, including null, uses
		// the male set. For example, a missing doctorsex extra with an empty image URL shows
		// doctor_man.
		if (StringUtils.areEqual("女", doctorSex)) {
			ImageLoader.getInstance().displayImage(doctorHeadImg, doctorAvatar,
					doctorFemaleImageOptions);
		} else {
			ImageLoader.getInstance().displayImage(doctorHeadImg, doctorAvatar,
					doctorMaleImageOptions);
		}
		if (!StringUtils.isEmpty(nickname)) {
			patientNameView.setText(nickname);
		} else if (!StringUtils.isEmpty(realName)) {
			patientNameView.setText(realName);
		}
		// The user's avatar and sex come from UserSession, not from the intent.
		String userPhotoUrl = UserSession.getUserPhoto();
		if (StringUtils.areEqual("女", UserSession.getSex())) {
			ImageLoader.getInstance().displayImage(userPhotoUrl, patientAvatar,
					patientFemaleImageOptions);
		} else {
			ImageLoader.getInstance().displayImage(userPhotoUrl, patientAvatar,
					patientMaleImageOptions);
		}
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

			@Override
			public void onLeftButtonClick(View view) {
				finish();
			}
		});
		giftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cleared first so that unchecking the tapped gift leaves nothing selected.
				selectedGiftId = "";
				selectedGiftPrice = "";
				// Walks positions 0 to getChildCount()-1, unchecking every gift except the tapped
				// one, whose state is toggled. Example: tapping position 2 while it is unchecked
				// checks it and stores its id and value. Tapping it again unchecks it, and both
				// fields stay empty.
				for (int i = 0; i < parent.getChildCount(); i++) {
					DoctorGift gift = (DoctorGift) parent
							.getItemAtPosition(i);
					if (i == position) {
						if (gift.ischecked()) {
							gift.setIschecked(false);
						} else {
							gift.setIschecked(true);
							selectedGiftId = gift.getGiftid();
							selectedGiftPrice = gift.getGiftvalue();
						}
					} else {
						gift.setIschecked(false);
					}
				}
				giftValueAdapter.notifyDataSetChanged();
			}
		});
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshMode = "down";
				// When offline, the spinner stops as failed, the load-fail layout appears one
				// second later, and no request is sent.
				if (ConnectionDetector.isConnected(SendHeartActivity.this)) {
					listOffset = 0;
					loadMindWall();
				} else {
					scrollView.onRefreshComplete(false);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							loadFailLayout.setVisibility(View.VISIBLE);
						}
					}, 1000);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

				refreshMode = "up";
				if (ConnectionDetector.isConnected(SendHeartActivity.this)) {
					// Paging on starts at the number of items already in the wall adapter, so 10
					// loaded items ask for offset 10.
					listOffset = giftAdapter.getCount();
					loadMindWall();
				} else {
					scrollView.onRefreshComplete(false);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							loadFailLayout.setVisibility(View.VISIBLE);
						}
					}, 1000);
				}

			}
		});

		retryText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry always reloads from the first page and does not check the connection
				// first.
				listOffset = 0;
				loadMindWall();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extra keys here match the ones SendHeartPayActivity reads in its initData.
				if (!StringUtils.isEmpty(selectedGiftId)) {
					Intent intent = new Intent(SendHeartActivity.this,
							SendHeartPayActivity.class);
					intent.putExtra("giftid", selectedGiftId);
					intent.putExtra("price", selectedGiftPrice);
					intent.putExtra("doctorName", doctorName);
					intent.putExtra("doctorid", doctorId);
					startActivity(intent);
				} else {
					DialogUtil.showMessage(SendHeartActivity.this,
							R.string.str_no_heart);
				}

			}
		});
		// Both requests start once the listeners are in place; their results come back through the
		// event handlers below.
		loadMindWall();
		loadGiftContent();
	}

	/**
	 * The request is kept in a field so that onDestroy can cancel it.
	 */
	private void loadMindWall() {
		mindWallRequest = new DoctorGiftRequest(SendHeartActivity.this,
				doctorId, listOffset);
		mindWallRequest.execute();
	}

	private void loadGiftContent() {
		giftContentRequest = new GiftContentRequest(SendHeartActivity.this);
		giftContentRequest.execute();
	}

	public void onEventMainThread(MindWallModel mindWallModel) {
		// A success stops the spinner, hides the load-fail layout and builds the title from the
		// doctor name and the model's count.
		if (mindWallModel.isSuccess) {
			scrollView.onRefreshComplete(true);
			loadFailLayout.setVisibility(View.GONE);
			setMindWallTitle(mindWallModel);
			// A non-empty page is handed to the adapter through setItems, and the list is shown in
			// place of the empty layout.
			if (mindWallModel.gifts.size() > 0) {
				noHeartLayout.setVisibility(View.GONE);
				mindWallList.setVisibility(View.VISIBLE);
				giftAdapter.setItems(mindWallModel.gifts);
			} else if (listOffset == 0 || giftAdapter.getCount() == 0) {
				// An empty page hides the list only when no earlier items are loaded.
				noHeartLayout.setVisibility(View.VISIBLE);
				mindWallList.setVisibility(View.GONE);
			}
			giftAdapter.notifyDataSetChanged();
		} else {
			// On failure the title is still set, but with an empty doctor name and the model's
			// count.
			scrollView.onRefreshComplete(false);
			String mindWallTitle = String.format(getResources().getString(
					R.string.str_mind_wall), "", mindWallModel.getCount());
			mindWallText.setText(mindWallTitle);
		}
	}

	/**
	 * Fills the gift grid; a failed result or a null list leaves the grid as it was.
	 */
	public void onEventMainThread(GiftContentModel model) {
		if (model.isSuccess) {
			if (model.gifts != null) {
				giftValueAdapter.setItems(model.gifts);
				giftValueAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A payment confirmed elsewhere (code 0 and paid) reloads the wall so the new gift appears.
	 * The reload starts again from the first page.
	 */
	public void onEventMainThread(PayResultModel payResultModel) {
		if (payResultModel.isSuccess) {
			if ((payResultModel.code == 0) && payResultModel.isPaid()) {
				listOffset = 0;
				loadMindWall();
			}
		}
	}

	private void setMindWallTitle(MindWallModel model) {
		String mindWallTitle = String.format(getResources().getString(
				R.string.str_mind_wall), doctorName, model.getCount());
		mindWallText.setText(mindWallTitle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops events from reaching a destroyed screen, and cancelling the wall
		// request stops a late page load.
		EventBus.getDefault().unregister(this);
		if (mindWallRequest != null) {
			mindWallRequest.cancel();
		}
	}
}
