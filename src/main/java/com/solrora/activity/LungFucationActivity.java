/*
 * Shows a lung function result as four rows (PEF, FEV1, FVC, FEV1/FVC), each with measured,
 * predicted and percent-of-predicted cells. The intent's "from" extra picks the mode. With 1, a
 * refresh is started shortly after the screen opens, a pull-down sends LungFucationReuest, and the
 * reply comes back as a LungFucationModel on the EventBus. Otherwise a PeakFlowData extra is
 * turned into values in initData, uploaded, and drawn in initViews. Predictions come from the age,
 * height and sex in UserSession, and an equipment list request picks the device that the
 * start-test button hands to the Bluetooth setup screens.
 */
package com.solrora.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.mode.LungFucationModel;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.mode.MonitorEquipmentModel;
import com.solrora.mode.PeakFlowData;
import com.solrora.request.LungFucationReuest;
import com.solrora.request.LungFunctionCommitRequest;
import com.solrora.request.MonitorEquipmentRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DateUtils;
import com.solrora.util.DialogUtil;
import com.solrora.view.FailLoadView;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * initViews and bindListeners read fromType and add to rowLayouts, and both are set in initData,
 * so initData has to run first.
 */
public class LungFucationActivity extends BaseActivity {
	private PullToRefreshScrollView refreshView;
	private HeaderView headerView;
	private RelativeLayout contentLayout;
	private LinearLayout rowContainer;
	/**
	 * Filled in initViews with the first four children of rowContainer, in rowTitles order; index
	 * i of each value list fills row i.
	 */
	private List<LinearLayout> rowLayouts;

	private TextView nameText;
	private TextView timeText;
	private Button actionButton;
	private TextView noticeText;
	private ImageView noTestImage;
	private FailLoadView stateLayout;
	private LungFucationReuest lungRequest;

	/**
	 * Indexed by row position 0-3, parallel to rowTitles; the loop in initViews reads exactly four
	 * entries of each array.
	 */
	private int[] rowBackgrounds = new int[] { R.drawable.circlre_rect_t_5582de_shape, R.drawable.circlre_rect_t_f9745d_shape, R.drawable.circlre_rect_t_2dbdf_shape,
			R.drawable.circlre_rect_t_ef8f4e_shape};
	private String[] rowTitles = new String[] { "PEF(L/min)", "FEV1(L)", "FVC", "FEV1/FVC(%)" };

	private LinearLayout itemLayoutTop;
	private LinearLayout itemLayoutMiddle;
	private LinearLayout itemLayoutBottom;

	/**
	 * measuredValues holds four entries (PEF, FEV1, FVC, ratio), while the predicted and percent
	 * lists hold three, because the ratio row shows only its measured cell.
	 */
	private List<String> measuredValues; // 测试值
	private List<String> computedValues; // 计算值
	private List<String> percentValues; // 百分比
	private PeakFlowData peakFlow;
	private List<TextView> labelViewsA;
	private List<TextView> labelViewsB;
	private List<TextView> labelViewsC;

	/**
	 * Value of the intent's "from" extra, 0 when absent; 1 selects the server-loaded mode, and any
	 * other value selects the local PeakFlowData mode.
	 */
	private int fromType;
	/**
	 * Static and shared across instances: the "from" == 1 screen adds itself here and leaves at
	 * destroy, and closing either screen finishes element 0 and clears the list.
	 */
	public static List<Activity> activityStack = new ArrayList<Activity>();
	private MonitorEquipmentRequest equipmentRequest;
	/**
	 * Set to the first listed device whose isDeviceCough() is false; openDeviceSetup substitutes
	 * an empty MonitorEquipmentData if none has arrived yet.
	 */
	private MonitorEquipmentData equipmentData;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_lung_fucation;
	}

	@Override
	protected void initViews() {
		refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refreshview);
		headerView = (HeaderView) findViewById(R.id.headerView);
		actionButton = (Button) findViewById(R.id.btn_starttest);
		noticeText = (TextView) findViewById(R.id.tv_notify);
		noTestImage = (ImageView) findViewById(R.id.iv_notest);
		nameText = (TextView) findViewById(R.id.tv_name);
		timeText = (TextView) findViewById(R.id.tv_time);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
		rowContainer = (LinearLayout) findViewById(R.id.ll_content);

		// Expects rowContainer to have at least four LinearLayout children, each holding an rl_tip
		// RelativeLayout whose first child is the title TextView.
		for (int i = 0; i < 4; i++) {
			LinearLayout rowLayout = (LinearLayout) rowContainer.getChildAt(i);
			rowLayouts.add(rowLayout);
			RelativeLayout itemLayout = (RelativeLayout) rowLayout.findViewById(R.id.rl_tip);
			itemLayout.setBackgroundResource(rowBackgrounds[i]);
			TextView title = (TextView) itemLayout.getChildAt(0);
			title.setText(rowTitles[i]);
		}

		stateLayout = new FailLoadView(this, contentLayout, new FailLoadView.RetryListener() {

			@Override
			public void onRetry() {
				// The request is sent before connectivity is checked, so when offline it still
				// goes out but the failure view stays up.
				requestData();
				if (ConnectionDetector.isConnected(LungFucationActivity.this)) {
					refreshView.setRefreshing();
					stateLayout.showFailView(false);
				} else {
					stateLayout.showFailView(true);
				}

			}
		});
		if (fromType == 1) {
			activityStack.add(this);
			actionButton.setVisibility(View.VISIBLE);
			nameText.setText("测量结果");
			headerView.setTitle("肺功能");
			actionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openDeviceSetup();
				}
			});
		} else {

			// In the local mode fillFromPeakFlow has already filled the lists, so the rows are
			// drawn at once; the time shown is the device's current time, converted to seconds for
			// DateUtils.
			actionButton.setText("确定");
			nameText.setText("测量时间：");
			headerView.setTitle("测量结果");
			timeText.setText(DateUtils.formatDateTimeSeconds(System.currentTimeMillis() / 1000));
			showRowValues(rowLayouts);
			actionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Expects a from == 1 screen to still be registered in activityStack, since
					// get(0) throws on an empty list.
					activityStack.get(0).finish();
					activityStack.clear();
					finish();
				}
			});

			contentLayout.setVisibility(View.VISIBLE);
		}

		// Runs in both modes, so equipmentData can still be null if the start-test button is
		// tapped before the reply arrives.
		requestEquipmentList();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Only a pull-down loads data; pull-up does nothing.
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});

		if (fromType == 1) {
			// In the server mode a refresh is started 300 ms after binding, relying on the refresh
			// listener to send the first LungFucationReuest.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					refreshView.setRefreshing(true);
					refreshView.setRefreshing();
				}
			}, 300);
		}

		headerView.setOnHeaderClickListener(new HeaderView.HeaderClickListener() {

			@Override
			public void onLeftButtonClick(View button) {
				if (fromType == 1) {
					activityStack.get(0).finish();
					activityStack.clear();
					finish();
				} else {
					finish();
				}
			}

			@Override
			public void onRightButtonClick(View button) {

			}

			@Override
			public void onTitleClick(View button) {

			}

			@Override
			public void onRightNextButtonClick(View button) {

			}

			@Override
			public void onTabSelected(int currentTab) {

			}
		});

	}

	@Override
	protected void initData() {
		super.initData();
		// Without an intent, fromType keeps its default 0 and the screen runs in the local mode.
		Intent dataIntent = getIntent();
		if (dataIntent != null) {
			fromType = dataIntent.getIntExtra("from", 0);
		}
		peakFlow = (PeakFlowData) getIntent().getSerializableExtra("PeakFlowData");
		labelViewsA = new ArrayList<TextView>();
		labelViewsB = new ArrayList<TextView>();
		labelViewsC = new ArrayList<TextView>();
		measuredValues = new ArrayList<String>();
		computedValues = new ArrayList<String>();
		percentValues = new ArrayList<String>();
		// fillFromPeakFlow also uploads, so each local-mode launch with a PeakFlowData extra sends
		// one commit request before any view exists.
		if (peakFlow != null) {
			fillFromPeakFlow();
		}
		// Created here and filled by initViews; fillFromPeakFlow above touches only the value
		// lists.
		rowLayouts = new ArrayList<LinearLayout>();
		// While registered, EventBus 2 calls the onEventMainThread methods on the main thread for
		// each posted LungFucationModel or MonitorEquipmentModel.
		EventBus.getDefault().register(this);

	}

	/**
	 * Stores the chosen device in FeeDoctorApplication before navigating, so the next screens can
	 * read it. With no Bluetooth adapter only a message is shown; a disabled adapter leads to
	 * OpenBluetoothActivity and an enabled one to ConnectLungEquipmentActivity, both with "from" =
	 * 1.
	 */
	private void openDeviceSetup() {
		if (equipmentData == null) {
			equipmentData = new MonitorEquipmentData();
		}

		FeeDoctorApplication.setMonitorEquipmentData(equipmentData);
		Intent gotoIntent = null;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			DialogUtil.showMessage(this, R.string.toast_no_bluetooth);
		} else if (!bluetoothAdapter.isEnabled()) {
			gotoIntent = new Intent(LungFucationActivity.this, OpenBluetoothActivity.class);
			gotoIntent.putExtra("from", 1);
		} else {
			gotoIntent = new Intent(LungFucationActivity.this, ConnectLungEquipmentActivity.class);
			gotoIntent.putExtra("from", 1);
		}
		if (gotoIntent != null) {
			startActivity(gotoIntent);
		}
	}

	/**
	 * 事件主线程中
	 * 
	 */

	public void onEventMainThread(LungFucationModel model) {
		// The lists are cleared first, so a second refresh shows its own values in rows 0-3.
		if (model.isSuccess && model.code == 0) {
			// A successful reply ends the refresh and shows its test time even when it carries no
			// data.
			refreshView.onRefreshComplete(true);
			timeText.setText(model.getTesttime());
			if (model.isHavedata()) {
				contentLayout.setVisibility(View.VISIBLE);

				measuredValues.clear();
				computedValues.clear();
				percentValues.clear();
				// Server strings are used as-is; the fourth entry is the FEV1/FVC ratio, which row
				// 3 shows with a % suffix.
				measuredValues.add(model.getMeasuredpef());
				measuredValues.add(model.getMeasuredfev1());
				measuredValues.add(model.getMeasuredfvc());
				measuredValues.add(model.getRatio());
				// Predictions need a non-zero age and height and a non-empty sex; otherwise blanks
				// keep every list at the same length, so showRowValues() leaves those cells unset.
				if (UserSession.getAge() != 0 && UserSession.getHeight() != 0 && !TextUtils.isEmpty(UserSession.getSex())) {
					// Predicted values are computed on the device, while the percentages are taken
					// from the reply.
					int pef = predictedPef();
					computedValues.add(String.valueOf(pef));
					double fev1 = predictedFev1();
					computedValues.add(CommonUtils.formatDecimal(fev1));
					computedValues.add(CommonUtils.formatDecimal(predictedFev1Ratio()));

					percentValues.add(model.getPefpercent());
					percentValues.add(model.getFev1percent());
					percentValues.add(model.getFvcpercent());
				} else {
					computedValues.add("");
					computedValues.add("");
					computedValues.add("");

					percentValues.add("");
					percentValues.add("");
					percentValues.add("");
				}
				showRowValues(rowLayouts);
				stateLayout.showFailView(false);
			} else {
				// With no stored test the rows are hidden and the no-test image is shown;
				// stateLayout is left as it was.
				contentLayout.setVisibility(View.GONE);
				noTestImage.setVisibility(View.VISIBLE);
			}

		} else {
			// Any failure, including a success flag with a non-zero code, ends the refresh as
			// failed and shows the retry view.
			refreshView.onRefreshComplete(false);
			stateLayout.showFailView(true);
		}
	}

	// 从PeakFlow中获取数据
	public void fillFromPeakFlow() {
		// Builds the value lists from the PeakFlowData extra, then uploads them; measuredValues
		// must be empty on entry so indices 0-3 line up. The ratio is FEV1*100/FVC truncated: 2.4
		// and 3.0 give 80.
		measuredValues.add(String.valueOf(peakFlow.pef));
		measuredValues.add(CommonUtils.formatDecimal(peakFlow.fev1));
		measuredValues.add(CommonUtils.formatDecimal(peakFlow.fvc));
		measuredValues.add(String.valueOf((int) ((double) peakFlow.fev1 * 100 / peakFlow.fvc)));

		if (UserSession.getAge() != 0 && UserSession.getHeight() != 0 && !TextUtils.isEmpty(UserSession.getSex())) {
			int pef = predictedPef();
			computedValues.add(String.valueOf(pef));
			double fev1 = predictedFev1();
			computedValues.add(CommonUtils.formatDecimal(fev1));
			double fvc = predictedFev1Ratio();
			computedValues.add(CommonUtils.formatDecimal(predictedFev1Ratio()));
			String pefPercent = "";
			String fev1Percent = "";
			String fvcPercent = "";
			// Percent of predicted is truncated to an int: a measured PEF of 450 against a
			// predicted 565 gives 79. A zero prediction leaves the cell empty.
			if (pef != 0) {
				pefPercent = String.valueOf((int) ((double) peakFlow.pef / pef * 100));
			}
			percentValues.add(pefPercent);
			if (fev1 != 0) {
				fev1Percent = String.valueOf((int) (peakFlow.fev1 * 100 / fev1));
			}
			percentValues.add(fev1Percent);
			if (fev1 != 0) {
				// The FVC percent divides by the third predicted value, from predictedFev1Ratio(),
				// which is also the value the FVC row shows.
				fvcPercent = String.valueOf((int) (peakFlow.fvc * 100 / fvc));
			}
			percentValues.add(fvcPercent);
		} else {
			computedValues.add("");
			computedValues.add("");
			computedValues.add("");

			percentValues.add("");
			percentValues.add("");
			percentValues.add("");
		}
		// uploadResult reads indices 0-3 and 0-2, and both branches above fill at least that many.
		uploadResult();
	}

	/****************** predicted PEF ********************/
	// 肺功能预测公式
	public int predictedPef() {
		// Returns 0 for an incomplete profile or a height below 81. Age 15 or under uses a linear
		// height formula (male, 140 cm: 5.29*140-427.1=313.5, cast to 313). Older users get a
		// cubic in age plus a height term (male, 40 years, 170 cm: 75.6+816-656+128+202.3=565.9,
		// cast to 565). Any sex other than "男" takes the second formula of each pair.
		if (UserSession.getAge() != 0 && UserSession.getHeight() != 0 && !TextUtils.isEmpty(UserSession.getSex())) {
			if (UserSession.getHeight() >= 81) {
				if (UserSession.getAge() <= 15) {
					if (UserSession.getSex().equals("男")) {
						return (int) (5.29 * UserSession.getHeight() - 427.1);
					} else {
						return (int) (4.94 * UserSession.getHeight() - 399.8);
					}
				} else {
					if (UserSession.getSex().equals("男")) {
						return (int) (75.6 + 20.4 * UserSession.getAge() - 0.41 * UserSession.getAge() * UserSession.getAge() + 0.002 * UserSession.getAge() * UserSession.getAge() * UserSession.getAge() + 1.19 * UserSession.getHeight());
					} else {
						return (int) (282.0 + 1.79 * UserSession.getAge() - 0.046 * UserSession.getAge() * UserSession.getAge() + 0.68 * UserSession.getHeight());
					}
				}
			} else {
				return 0;
			}

		} else {
			return 0;
		}

	}

	// 肺功能预测公式
	public double predictedFev1Ratio() {
		// Linear in sex, age and height, with sex counted as 1 only for "男". For example, male, 40
		// years, 170 cm gives -3.091+0.720-0.8+7.48=4.309. Returns 0 for an incomplete profile.
		if (UserSession.getAge() != 0 && UserSession.getHeight() != 0 && !TextUtils.isEmpty(UserSession.getSex())) {
			int sex = UserSession.getSex().equals("男") ? 1 : 0;
			return -3.091 + 0.720 * sex - 0.020d * UserSession.getAge() + 0.044d * UserSession.getHeight();

		} else {
			return 0d;
		}

	}

	// 肺功能预测公式
	public double predictedFev1() {
		// Under 18 uses a power of height in metres (male, 150 cm: 0.812*1.5^2.77, about 2.50).
		// From 18 it uses a linear formula (male, 40 years, 170 cm: 7.6925-1.4036-2.59946, about
		// 3.69). Returns 0 for an incomplete profile.
		if (UserSession.getAge() != 0 && UserSession.getHeight() != 0 && !TextUtils.isEmpty(UserSession.getSex())) {
			if (UserSession.getAge() < 18) {
				if (UserSession.getSex().equals("男")) {
					return 0.812d * Math.pow(UserSession.getHeight() / 100d, 2.77);
				} else {
					return 0.788d * Math.pow(UserSession.getHeight() / 100d, 2.73);

				}
			} else {
				if (UserSession.getSex().equals("男")) {
					return 0.04525 * UserSession.getHeight() - 0.03509 * UserSession.getAge() - 2.59946;
				} else {
					return 0.04071d * UserSession.getHeight() - 0.02147 * UserSession.getAge() - 2.56958;
				}
			}

		} else {
			return 0d;
		}

	}

	/**
	 * Rows 0-2 fill their left, center and right cells from the measured, predicted and percent
	 * lists, with a % suffix on the percent. Row 3 gets only the measured ratio with % and hides
	 * the parents of its other two cells. An empty or missing entry skips setText, so that cell
	 * keeps its earlier text.
	 */
	public void showRowValues(List<LinearLayout> rowLayouts) {
		for (int i = 0; i < rowLayouts.size(); i++) {
			TextView centerText = (TextView) rowLayouts.get(i).findViewById(R.id.tv_center_value);
			TextView rightText = (TextView) rowLayouts.get(i).findViewById(R.id.tv_right_value);
			TextView leftText = (TextView) rowLayouts.get(i).findViewById(R.id.tv_left_value);
			if (i < 3) {
				if (measuredValues.size() > i && !TextUtils.isEmpty(measuredValues.get(i))) {
					leftText.setText(measuredValues.get(i));
				}
				if (computedValues.size() > i && !TextUtils.isEmpty(computedValues.get(i))) {
					centerText.setText(computedValues.get(i));
				}

				if (percentValues.size() > i && !TextUtils.isEmpty(percentValues.get(i))) {
					rightText.setText(percentValues.get(i) + "%");
				}
			} else {
				if (measuredValues.size() > i && !TextUtils.isEmpty(measuredValues.get(i))) {
					leftText.setText(measuredValues.get(i) + "%");
				}
				((RelativeLayout) centerText.getParent()).setVisibility(View.GONE);
				((RelativeLayout) rightText.getParent()).setVisibility(View.GONE);
			}
		}
	}

	public void requestData() {
		// Creates a new request object on each call; the reply returns through
		// onEventMainThread(LungFucationModel).
		lungRequest = new LungFucationReuest(this);
		lungRequest.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops EventBus delivery to a finished screen; remove is a no-op for screens that never
		// joined activityStack.
		EventBus.getDefault().unregister(this);
		activityStack.remove(this);
	}

	private void requestEquipmentList() {
		equipmentRequest = new MonitorEquipmentRequest(this, null, "1");
		equipmentRequest.execute();
	}

	public void onEventMainThread(MonitorEquipmentModel model) {
		if (model.isSuccess) {
			// Keeps the first listed device whose isDeviceCough() is false; if none is found, any
			// earlier equipmentData stays.
			for (MonitorEquipmentData monitorEquipmentData : model.list) {
				if (!monitorEquipmentData.isDeviceCough()) {
					equipmentData = monitorEquipmentData;
					break;
				}
			}

			if (equipmentData != null && !equipmentData.isBind()) {
			} else {
			}

		} else {
			// Falls back to the generic error string when the server sends no message.
			if (TextUtils.isEmpty(model.msg)) {
				DialogUtil.showMessage(LungFucationActivity.this, R.string.error);
			} else {
				DialogUtil.showMessage(LungFucationActivity.this, model.msg);
			}
		}
	}
	/**
	 * Sends the measured PEF, FEV1 and FVC, the three percentages and the ratio; when the profile
	 * is incomplete, the percentages go out as empty strings.
	 */
	private void uploadResult() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("measuredpef", measuredValues.get(0));
		map.put("measuredfev1", measuredValues.get(1));
		map.put("measuredfvc", measuredValues.get(2));
		map.put("pefpercent", percentValues.get(0));
		map.put("fev1percent", percentValues.get(1));
		map.put("fvcpercent", percentValues.get(2));
		map.put("ratio", measuredValues.get(3));

		LungFunctionCommitRequest commitRequest = new LungFunctionCommitRequest(this, map);
		commitRequest.execute();
	}
}
