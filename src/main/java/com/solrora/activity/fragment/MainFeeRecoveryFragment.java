/*
 * Builds the home screen of a recovery-training app. It sends network requests for home data,
 * supported hospitals, special-training videos and a scheme sync, and receives each result as an
 * EventBus event on the main thread. Loaded and success flags for the home, hospital and video
 * responses, plus contentShown, decide when the pull-to-refresh spinner stops and whether the
 * load-failure layout covers the page. The home result switches between a plan view, when a
 * prescription exists, and a banner view. A successful scheme sync requests the server time, which
 * is then used with the synced patient info to store age and height in preferences.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applibs.widget.CarouselView;
import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.FeeRecoveryIntroduceActivity;
import com.solrora.activity.PatientDataValidationActivity;
import com.solrora.activity.PeriodicAssessmentActivity;
import com.solrora.activity.PlaySpecificVideoActivity;
import com.solrora.activity.RecoverySchemeActivity;
import com.solrora.activity.SpecificTraningActivity;
import com.solrora.activity.SupportHospitalActivity;
import com.solrora.adapter.SpecificTraingAdapter;
import com.solrora.adapter.SportFeeRecoveryAdapter;
import com.solrora.adapter.SupportHospitalAdapter;
import com.solrora.dao.Achievement;
import com.solrora.dao.HaveFeeRecovery;
import com.solrora.dao.MainArticle;
import com.solrora.mode.CommitSportDataModel;
import com.solrora.mode.FinishModel;
import com.solrora.mode.MainHomeModel;
import com.solrora.mode.PauseSportModel;
import com.solrora.mode.ServiceTimeModel;
import com.solrora.mode.SpecificTraingVideo;
import com.solrora.mode.SpecificVideoModel;
import com.solrora.mode.SupportHospital;
import com.solrora.mode.SupportHospitalModel;
import com.solrora.mode.SyncSchemeModel;
import com.solrora.request.FeeRecoveryRequest;
import com.solrora.request.GetServiceTimeRequest;
import com.solrora.request.Request;
import com.solrora.request.SpecificVideoRequest;
import com.solrora.request.SupportHospitalRequest;
import com.solrora.request.SyncSchemeRequest;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.LinearLayoutForListView;
import com.solrora.widget.LoadingView;
import com.solrora.widget.MyGridView;
import com.solrora.widget.NoScrollListView;
import com.solrora.widget.calendar.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainFeeRecoveryFragment extends Fragment implements View.OnClickListener {
	private static MainFeeRecoveryFragment instance;
	private LinearLayout planLayout;
	private RelativeLayout cupLayout;
	private RelativeLayout periodicAssessmentLayout;
	private LinearLayout haveContentLayout;
	private RelativeLayout noBannerLayout;
	private TextView joinTimesView;//已加入次数
	private LoadingView loadingView;
	// 训练计划
	private SportFeeRecoveryAdapter feeRecoveryAdapter;
	private LinearLayoutForListView planListView;
	private int pageIndex = 0;
	// UIL
	private DisplayImageOptions imageOptions;
	private String unusedText;
	// 文章数据
	private List<MainArticle> articleList;
	private Request unusedRequest, otherRequest;
	private String refreshDirection = "down";
	private boolean loadingFlag = false;
	private RelativeLayout unusedLayout;
	private TextView unusedTextView;
	//支持医院
	private NoScrollListView hospitalListView;
	private SupportHospitalAdapter hospitalAdapter;
	private List<SupportHospital> supportHospitals;
	private RelativeLayout moreHospitalLayout;
	
	//assessment
	private View assessmentTopView;
	private View assessmentBottomView;
	
	//specific videos
	private MyGridView videoGrid;
	private SpecificTraingAdapter videoAdapter;
	
	private TextView treatmentStateView;//治疗状态
	
	private ImageView bannerImage;
	
	private ImageView medalsImage;
	
	private RelativeLayout noSchemeLayout;
	
	private String introductionUrl;
	
	private CarouselView carouselView;
	
	private View dividerView;
	
	private TextView weekProgressView;//第*周（*/*）
	private ProgressBar weekProgressBar;
	private TextView courseTreatmentView;//康复疗程
	private TextView sportTimeView;//运动次数
	private TextView dayCountView;//运动天数
	//弹出提示
	private TextView topNotifyView;
	//上拉下拉刷新
	private PullToRefreshScrollView scrollRefreshView;
	private PullToRefreshListView homeListView;
	//页面加载失败,点击重新加载
	private TextView clickAgainView;
	private TextView tipContentView;
	private RelativeLayout loadFailLayout;
	private Context context;
	/**
	 * Each response handler sets its Loaded flag when a result arrives and its Success flag when
	 * it succeeds; resetLoadFlags clears all six before a new round. contentShown is only ever set
	 * to true, so once content has appeared, a later failure just stops the spinner instead of
	 * showing the failure layout.
	 */
	private boolean homeSuccess;
	private boolean hospitalSuccess;
	private boolean videoSuccess;
	private boolean contentShown;
	private boolean homeLoaded;
	private boolean hospitalLoaded;
	private boolean videoLoaded;
	private SyncSchemeModel syncSchemeModel;
	
	private FeeRecoveryRequest feeRecoveryRequest;
	private SupportHospitalRequest supportHospitalRequest;
	private SpecificVideoRequest videoRequest;
	private SyncSchemeRequest syncSchemeRequest;
	/**
	 * The message code that the SyncSchemeModel handler posts to messageHandler to open the
	 * patient-data validation screen.
	 */
	private final int validationMessageCode=1;
	/**
	 * Unpacks the SyncSchemeModel carried in msg.obj and starts validation with its patient info,
	 * isRegist false and from "main"; any other message code is ignored.
	 */
	private Handler messageHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case validationMessageCode:
				SyncSchemeModel model = (SyncSchemeModel) msg.obj;
				Intent intent = new Intent(context, PatientDataValidationActivity.class);
				intent.putExtra("patientInfo", model.info);
				intent.putExtra("isRegist", false);
				intent.putExtra("from", "main");
				startActivity(intent);
	        break;
			default:
				break;
			}
		}
	};
	
	public MainFeeRecoveryFragment() {

	}

	/**
	 * Creates the shared instance lazily on the first call and returns that same object on every
	 * later call.
	 */
	public static MainFeeRecoveryFragment getInstance() {
		if (instance == null) {
			instance = new MainFeeRecoveryFragment();
		}
		return instance;
	}

	/**
	 * Registers for EventBus here and unregisters in onDestroy, so results keep arriving while the
	 * view is destroyed and recreated. context is already set because onAttach runs before
	 * onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		feeRecoveryAdapter = new SportFeeRecoveryAdapter(context);// 训练计划
		hospitalAdapter = new SupportHospitalAdapter(context);
		videoAdapter=new SpecificTraingAdapter(context);
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.brisk_walking).showImageOnFail(R.drawable.brisk_walking)
				.considerExifParams(true).build();
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_main_home_have, container, false);
		cupLayout = (RelativeLayout) view.findViewById(R.id.rl_cup);
		
		 // 设置获取集点焦点       
	        cupLayout.setFocusable(true);       
	        cupLayout.setFocusableInTouchMode(true);       
	        // 请求获得焦点        
	        cupLayout.requestFocus();       
		
		assessmentTopView = (View) view.findViewById(R.id.assesment_top);
		assessmentBottomView=(View) view.findViewById(R.id.assesment_bottom);
		periodicAssessmentLayout=(RelativeLayout) view.findViewById(R.id.rl_periodic_asessment);
		periodicAssessmentLayout.setOnClickListener(this);
		dividerView=(View) view.findViewById(R.id.view_d);
		noSchemeLayout=(RelativeLayout) view.findViewById(R.id.rl_no_scheme);
		bannerImage=(ImageView) view.findViewById(R.id.iv_banner);
		joinTimesView=(TextView) view.findViewById(R.id.tv_join_times);
		hospitalListView=(NoScrollListView) view.findViewById(R.id.nsv_support_hospital);
		moreHospitalLayout=(RelativeLayout) view.findViewById(R.id.rl_more_hospital);
		planListView = (LinearLayoutForListView) view.findViewById(R.id.nlv_plan);
		planListView.setAdapter(feeRecoveryAdapter);
		hospitalListView.setAdapter(hospitalAdapter);
		bannerImage.setOnClickListener(this);
		moreHospitalLayout.setOnClickListener(this);
		scrollRefreshView=(PullToRefreshScrollView) view.findViewById(R.id.ptr_sc);
		loadFailLayout=(RelativeLayout) view.findViewById(R.id.layout_load_fail);
		// The failure layout starts hidden; only the response handlers and the offline check in
		// onViewCreated show it.
		loadFailLayout.setVisibility(View.GONE);
		clickAgainView=(TextView) view.findViewById(R.id.tv_click_again);
		tipContentView=(TextView) view.findViewById(R.id.tv_tixing_content);
		//top popwindow
		topNotifyView=(TextView) view.findViewById(R.id.top_notify);
		haveContentLayout=(LinearLayout)view.findViewById(R.id.ll_have);
		medalsImage=(ImageView) view.findViewById(R.id.iv_medals);
		sportTimeView=(TextView) view.findViewById(R.id.tv_sport_time);
		dayCountView=(TextView) view.findViewById(R.id.tv_count_day);
		weekProgressBar=(ProgressBar) view.findViewById(R.id.pb_week_progress);
		courseTreatmentView=(TextView) view.findViewById(R.id.tv_course_treatment);
		weekProgressView=(TextView) view.findViewById(R.id.tv_week_progress);
		treatmentStateView=(TextView) view.findViewById(R.id.tv_treament_state);
		planLayout=(LinearLayout) view.findViewById(R.id.ll_plan);
		noBannerLayout=(RelativeLayout) view.findViewById(R.id.rl_no_banner);
		view.findViewById(R.id.rl_treament_state).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, RecoverySchemeActivity.class);
				context.startActivity(intent);
			}
		});
		homeLoaded=false;
		hospitalLoaded=false;
		homeSuccess=false;
		homeLoaded=false;
		// Stays hidden until the handlers see the home, hospital and video results succeed.
		noSchemeLayout.setVisibility(View.GONE);
		view.findViewById(R.id.rl_more_specificTraining).setOnClickListener(this);
		videoGrid=(MyGridView) view.findViewById(R.id.mgv_video);
		videoGrid.setAdapter(videoAdapter);
		// A transparent selector removes the default highlight on pressed grid cells.
		videoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks on cells with no item do nothing; otherwise the chosen video is passed as
				// the "video" extra.
				if (parent.getItemAtPosition(position)!=null) {
					SpecificTraingVideo video=(SpecificTraingVideo) parent.getItemAtPosition(position);
					Intent intent=new Intent(context, PlaySpecificVideoActivity.class);
					intent.putExtra("video", video);
					startActivity(intent);
				}
			}
		});
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	//监听完成事件
	public void onEventMainThread(FinishModel model){
		if (model.isSuccess) {
			if (model.finishCode==2) {
				loadFeeRecovery();
			}
		}
	}
	
	//接收主页接口数据
	public void onEventMainThread(MainHomeModel model){
		// Marked as arrived before the success check, so the other handlers see it even when this
		// request fails.
		homeLoaded=true;
		if (model.isSuccess) {
			homeSuccess=true;
			// The failure layout is cleared only once the hospital response has also arrived.
			if (hospitalLoaded) {
				loadFailLayout.setVisibility(View.GONE);
			}
			// Only code 0 takes the content path; any other code falls through to the failure
			// handling further down.
			if (model.code==0) {
				// Content counts as shown only when all three responses have arrived and
				// succeeded.
				if (homeSuccess&&hospitalSuccess&&hospitalLoaded&&videoLoaded&&videoSuccess) {
					contentShown=true;
					noSchemeLayout.setVisibility(View.VISIBLE);
				}
				if (hospitalLoaded&&videoLoaded) {
					if (homeSuccess) {
						scrollRefreshView.onRefreshComplete(true);
					}else {
						scrollRefreshView.onRefreshComplete(false);
					}
				}
				scrollRefreshView.onRefreshComplete(true);
	    		// Server time in epoch milliseconds is read in the device's default time zone. The
	    		// periodic-assessment block shows only on the 1st of the month, replacing the
	    		// divider; on the 2nd, for example, the block hides and the divider shows.
	    		long systemtime=model.getSystemtime();
					Date date = new Date(systemtime);
					Calendar cal = Calendar.getInstance();  
			        cal.setTime(date);
			        int day = cal.get(Calendar.DATE);
			        if (day == 1){
			        	periodicAssessmentLayout.setVisibility(View.VISIBLE);
			        	assessmentBottomView.setVisibility(View.VISIBLE);
			        	assessmentTopView.setVisibility(View.VISIBLE);
			        	dividerView.setVisibility(View.GONE);
					}else {
						periodicAssessmentLayout.setVisibility(View.GONE);
						assessmentBottomView.setVisibility(View.GONE);
						assessmentTopView.setVisibility(View.GONE);
						dividerView.setVisibility(View.VISIBLE);
					}
	    		// With no prescription, an expired-prescription id drives a one-off reminder. If
	    		// the id matches the stored "hasexpireid", the dialog shows only while "isNotify"
	    		// is true (default true) and then clears it. A new id is stored and always shows
	    		// the dialog. Example: stored "A" with isNotify false: "A" shows nothing, while
	    		// "B" is stored and shows the dialog once.
	    		if (!model.isHavePr) {//没有方案
	    			if (!TextUtils.isEmpty(model.hasexpireid)) {//有过期处方
	    				String storedExpireId=PreferenceStore.getInstance(context).getString("hasexpireid", "");
						boolean isNotify=PreferenceStore.getInstance(context).getBoolean("isNotify", true);
						if (model.hasexpireid.equals(storedExpireId)) {
							if (isNotify) {
								DialogUtil.showRemindDialog(context, R.string.str_fuzhen_notify, new DialogUtil.Callback<Void>() {

                                    @Override
                                    public void onConfirm(Void result) {
                                    }
                                    @Override
                                    public void onCancel(Void result) {
                                    }
                                });
								PreferenceStore.getInstance(context).putBoolean("isNotify", false);
							}
						}else {
							PreferenceStore.getInstance(context).putString("hasexpireid", model.hasexpireid);
							DialogUtil.showRemindDialog(context, R.string.str_fuzhen_notify, new DialogUtil.Callback<Void>() {
								
								@Override
								public void onConfirm(Void result) {
								}
								@Override
								public void onCancel(Void result) {
								}
					       });
							PreferenceStore.getInstance(context).putBoolean("isNotify", false);
						}
					}
				}else {
					// With a prescription, the expired id is only recorded and no dialog is shown.
					if (!TextUtils.isEmpty(model.hasexpireid)) {
						PreferenceStore.getInstance(context).putString("hasexpireid", model.hasexpireid);
					}
				}
	    		if (model.isHavePr) {//有方案
					FeeDoctorApplication.setProcessName(model.haveFeeRecovery.getPrescription().getDiagnosis());
					noBannerLayout.setVisibility(View.GONE);
					planLayout.setVisibility(View.VISIBLE);
					// The nullable week progress is truncated to an int for the bar, so 62.8 gives
					// 62 and null gives 0.
					Float weekProgress=model.haveFeeRecovery.getPrescription().getWeekProgress();
					int progress = 0;
					if (weekProgress != null) {
						progress = (int) (float) weekProgress;
					}
					weekProgressBar.setProgress(progress);
					// Shows treated count over course count with padding spaces, e.g. " 3/6 ".
					treatmentStateView.setText(" "+model.haveFeeRecovery.getPrescription().getTreatedCount()+"/"+model.haveFeeRecovery.getPrescription().getCourseCount()+" ");//已治疗/疗程 x周期 				
					weekProgressView.setText(model.haveFeeRecovery.getPrescription().getWeekText()+" 已完成"+model.haveFeeRecovery.getPrescription().getWeekProgress()+"%");//第x周 已完成百分比
					HaveFeeRecovery.FeeRecoveryAchievement achievement=model.haveFeeRecovery.getAchievement();
					ImageLoader.getInstance().displayImage(model.haveFeeRecovery.getAchievement().getLevel(), medalsImage);
					sportTimeView.setText(achievement.getImageUrl());
					courseTreatmentView.setText(achievement.getTitle());
					dayCountView.setText(achievement.getAwardDate());
					// Removes the rows from an earlier response before the adapter is set again
					// with the new sport items.
					planListView.removeAllViews();
					planListView.setIssetHeight(true);
					feeRecoveryAdapter.setItems(model.haveFeeRecovery.getPrescription().getSportItems());
					planListView.setAdapter(feeRecoveryAdapter);
				}else {
					noBannerLayout.setVisibility(View.VISIBLE);
					planLayout.setVisibility(View.GONE);
					// Kept for onClick, which passes it as "url" when the banner is tapped.
					introductionUrl=model.noFeeRecovery.banner.getIntroduction();
					Achievement achievement=model.noFeeRecovery.achievement;
					ImageLoader.getInstance().displayImage(achievement.getCupiamge(),medalsImage);
					sportTimeView.setText(achievement.getTimes());
					courseTreatmentView.setText(achievement.getComplate());
					dayCountView.setText(achievement.getDays());
					ImageLoader.getInstance().displayImage(model.noFeeRecovery.banner.getImageUrl(), bannerImage);
					// The participant count is written only when the banner supplies one;
					// otherwise the previous text stays.
					if (!StringUtils.isEmpty(model.noFeeRecovery.banner.getTimes())) {
						joinTimesView.setText(model.noFeeRecovery.banner.getTimes()+"人已参加");
					}
				}
			}else {
				 // For a non-zero code, nothing happens until both home and hospital have arrived.
				 // Then the spinner stops as failed if content was shown before, or the failure
				 // layout appears.
				 if (homeLoaded&&hospitalLoaded) {
 					if (contentShown) {
 						if (homeLoaded&&hospitalLoaded) {
 							scrollRefreshView.onRefreshComplete(false);
 						}
 					}else {
 						loadFailLayout.setVisibility(View.VISIBLE);
 					}
 			   }
			}
		}else {
			// If the request itself failed, the spinner stops at once. The failure layout waits
			// until all three responses have arrived and no content has ever been shown.
			scrollRefreshView.onRefreshComplete(false);
			if (homeLoaded&&hospitalLoaded&&videoLoaded) {
					if (contentShown) {
						scrollRefreshView.onRefreshComplete(false);
					}else {
						loadFailLayout.setVisibility(View.VISIBLE);
					}
			}
		}
	}
	
	//PauseSportModel
	public void onEventMainThread(PauseSportModel model){
		if (model.isSuccess) {
			loadFeeRecovery();
		}
	}

	//CommitSportDataModel
	public void onEventMainThread(CommitSportDataModel model){
		loadFeeRecovery();
	}
	
	//获取支持医院
	public void onEventMainThread(SupportHospitalModel model) {
		// Only type-0 results, the value requestSupportHospitals sends, are handled; other types
		// are ignored.
		if (model.type==0) {
			hospitalLoaded=true;
			if (model.isSuccess) {
				if (model.code==0) {
					hospitalSuccess=true;
					// Unlike the home handler, this check tests videoSuccess but not videoLoaded.
					if (homeSuccess&&hospitalSuccess&&homeLoaded&&videoSuccess) {
						contentShown=true;
						noSchemeLayout.setVisibility(View.VISIBLE);
					}
					if (homeLoaded) {
						if (homeSuccess) {
							scrollRefreshView.onRefreshComplete(true);
						}else {
							scrollRefreshView.onRefreshComplete(false);
						}
					}
					// Keeps at most the first three hospitals, so 5 results give 3 and 2 give 2. A
					// null list leaves the adapter showing its previous items.
					supportHospitals=new ArrayList<SupportHospital>();
					if (model.supportHospitals!=null) {
							for (int i = 0; i < model.supportHospitals.size(); i++) {
								if (i<3) {
									supportHospitals.add(model.supportHospitals.get(i));
								}
							}
							hospitalAdapter.setItems(supportHospitals);
							hospitalAdapter.notifyDataSetChanged();
					}
				}else {
					// A non-zero code stops the spinner as failed and shows the failure layout
					// only if no content has been shown yet.
					scrollRefreshView.onRefreshComplete(false);
					if (contentShown) {
						scrollRefreshView.onRefreshComplete(false);
					}else {
						loadFailLayout.setVisibility(View.VISIBLE);
					}
				}
			}else {
					if (homeLoaded&&hospitalLoaded&&videoLoaded) {
						scrollRefreshView.onRefreshComplete(false);
					}
					if (!contentShown) {
						loadFailLayout.setVisibility(View.VISIBLE);
					}
			}
		}
	}
	
	public void onEventMainThread(SpecificVideoModel model) {
		// Only type-0 video results are handled here.
		if (model.getType()==0) {
				videoLoaded=true;
				if (model.isSuccess) {
					videoSuccess=true;
					// Marks content shown when home and hospital have already succeeded; the
					// loaded flags are not checked.
					if (homeSuccess&&hospitalSuccess) {
						contentShown=true;
						noSchemeLayout.setVisibility(View.VISIBLE);
					}
					// The grid is filled in pairs. An even count is shown as given, and an odd
					// count is cut to the largest even number: 5 videos give count 5/2*2 = 4. A
					// single video gives count 0, so the size check shows that one video
					// unchanged.
					if (model.getVideos().size()%2==0) {
						videoAdapter.setVideos(model.getVideos());
						videoAdapter.notifyDataSetChanged();
					}else {
						List<SpecificTraingVideo> videos=new ArrayList<SpecificTraingVideo>();
						int count=model.getVideos().size()/2*2;
						for (int i = 0; i < count; i++) {
							videos.add(model.getVideos().get(i));
						}
						if (model.getVideos().size()>1) {
							videoAdapter.setVideos(videos);
						}else {
							videoAdapter.setVideos(model.getVideos());
						}
						videoAdapter.notifyDataSetChanged();
					}
				}else {
					// On failure, the spinner stops only once all three responses are in, and the
					// failure layout shows if nothing has been shown yet.
					if (homeLoaded&&hospitalLoaded&&videoLoaded) {
						scrollRefreshView.onRefreshComplete(false);
					}
					if (!contentShown) {
						loadFailLayout.setVisibility(View.VISIBLE);
					}
				}
		}
	}
	
	//同步方案结果
	public void onEventMainThread(SyncSchemeModel model){
		// The model is stored before the server-time request goes out, because the
		// ServiceTimeModel handler reads its patient info.
		if (model.isSuccess) {
			syncSchemeModel=model;
			GetServiceTimeRequest request = new GetServiceTimeRequest(context);
			request.execute();
			if (model.prescription != null && !TextUtils.isEmpty(model.prescription.getPreId())) {
				// Only syncs tagged "MainActivity", the tag requestSyncScheme sends, may open
				// validation, and only while PatientDataValidationActivity.fromMainPage is false.
				// Syncs from anywhere else reload the home data. Posting through the Handler
				// defers the launch until this event handler returns.
				if ("MainActivity".equals(model.from)) {//主页
					if (!PatientDataValidationActivity.fromMainPage) {
						Message msg = messageHandler.obtainMessage();
						msg.what = validationMessageCode;
						msg.obj = model;
						messageHandler.sendMessage(msg);
					}
				}else {
					loadFeeRecovery();
				}
			}
		}
	}
	
	//接收获取最新服务器时间接口数据
	public void onEventMainThread(ServiceTimeModel model) {
			if (model.isSuccess) {
				model.getTimeStamps();
				try {
					// Age in years is the millisecond difference divided down to days and then by
					// 365, ignoring leap days. For example, a gap of 864,000,000 ms is 10 days, or
					// about 0.0274. It is stored as a string under "agenew".
					if (!TextUtils.isEmpty(syncSchemeModel.info.getBirthday())) {
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
							Date birthday = format.parse(syncSchemeModel.info.getBirthday());
							long serviceTime = model.getTimeStamps();
							long birthdayTime = birthday.getTime();
							long difference = serviceTime - birthdayTime;
							double ageDouble = ((double) difference / 1000) / 60 / 60 / 24 / 365;
							PreferenceStore.getInstance(context).putString("agenew", String.valueOf(ageDouble));// 年龄
					}
					if (!TextUtils.isEmpty(syncSchemeModel.info.getHeight())) {
						PreferenceStore.getInstance(context).putString("height", syncSchemeModel.info.getHeight());// 身高
					}
					TextUtils.isEmpty(syncSchemeModel.info.getSex());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}

	@Override
	public void onDestroy() {
		// Unregisters so no more results reach this fragment, and calls logout on the latest
		// home-data request if one was made.
		EventBus.getDefault().unregister(this);
		if (feeRecoveryRequest!=null) {
			feeRecoveryRequest.logout();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only pulling down from the top triggers a refresh.
		scrollRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollRefreshView.setRefreshing();
		scrollRefreshView.setRefreshing(true);
		scrollRefreshView.setOnRefreshListener(new com.applibs.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// When connected, sends the home, hospital and video requests and clears the load
				// flags. When offline, stops the spinner and shows the top notice for 3000 ms.
				if (ConnectionDetector.isConnected(context)) {
					loadFeeRecovery();//主页
					requestSupportHospitals();//支持医院
					requestSpecificVideos();//专项训练视频
					resetLoadFlags();
				}else {
					scrollRefreshView.onRefreshComplete(false);
					topNotifyView.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							topNotifyView.setVisibility(View.GONE);
						}
					}, 3000);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
			
		});
		// Only the scheme sync is requested directly here; the home, hospital and video requests
		// are sent from the refresh listener or the retry click.
		requestSyncScheme(0);
		if (!ConnectionDetector.isConnected(context)) {
			// When offline at start, the failure layout shows with a prompt to connect.
			loadFailLayout.setVisibility(View.VISIBLE);
			tipContentView.setText(context.getString(R.string.str_open_connect));
		} 
		clickAgainView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry works only while connected: flags are cleared before all four requests are
				// sent, then the failure layout hides and the spinner shows.
				if (ConnectionDetector.isConnected(context)) {
					resetLoadFlags();
					loadFeeRecovery();
					requestSupportHospitals();
					requestSpecificVideos();
					requestSyncScheme(0);
					loadFailLayout.setVisibility(View.GONE);
					scrollRefreshView.setRefreshing();
					scrollRefreshView.setRefreshing(true);
				}
			}
		});
    	new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				scrollRefreshView.setRefreshing();
			}
		}, 200);
	}
	
	/**
	 * contentShown is left alone, so a page that has shown content keeps it visible through later
	 * failures.
	 */
	private void resetLoadFlags() {
		homeLoaded=false;
		homeSuccess=false;
		hospitalSuccess=false;
		hospitalLoaded=false;
		videoSuccess=false;
		videoLoaded=false;
	}
	
     /**
      * 主页
      */
    	public void loadFeeRecovery() {
    		feeRecoveryRequest=new FeeRecoveryRequest(context);
    		feeRecoveryRequest.execute();
    	}
    
    /**
     * 支持医院
     */
    private void requestSupportHospitals(){
    	// Type 0 here is the only type the SupportHospitalModel handler accepts.
    	HashMap<String, Object> params=new HashMap<String, Object>();
    	params.put("type", 0);
    	supportHospitalRequest=new SupportHospitalRequest(context, params);
    	supportHospitalRequest.execute();
    }
    
    /**
     * 专项训练视频
     */
    private void requestSpecificVideos(){
    	videoRequest=new SpecificVideoRequest(context, 0, 4, 0);
    	videoRequest.execute();
    }
    
    //同步方案
    private void requestSyncScheme(int isSync){
    	// Both callers pass isSync 0. The "from" tag is what the SyncSchemeModel handler checks to
    	// decide whether to open validation.
    	HashMap<String, Object> params=new HashMap<String, Object>();
        params.put("from", "MainActivity");
        params.put("isSync", isSync);
    	syncSchemeRequest=new SyncSchemeRequest(context, params);
    	syncSchemeRequest.execute();
    }
    
    
	@Override
	public void onClick(View v) {
		// Maps the clicked view's id to a target activity. The banner also adds introductionUrl,
		// which stays null until a no-prescription home response has arrived. Ids not listed leave
		// clz null, and nothing starts.
		Intent intent = new Intent();
		Class<?> clz = null;
		switch (v.getId()) {
		case R.id.iv_banner: // banner跳进详细页面
			clz = FeeRecoveryIntroduceActivity.class;
			intent.putExtra("url", introductionUrl);
			break;
		case R.id.rl_periodic_asessment: // 周期评估跳进详细页面
			clz = PeriodicAssessmentActivity.class;
			break;
		case R.id.rl_more_specificTraining: //更多专项训练
			clz = SpecificTraningActivity.class;
			break;
		case R.id.rl_more_hospital: // 更多支持医院
			clz = SupportHospitalActivity.class;
			break;
		default:
			break;
		}

		if (clz != null) {
			intent.setClass(context, clz);
			startActivity(intent);
		}
	}
}
