/*
 * Shows the signed-in user's profile page: name, photo, disease names and level, above rows that
 * each open another screen. The fragment registers with EventBus in onCreate. It starts a
 * MainMeRequestProvider request when its view is created and again on every resume while a user id
 * is set. It fills its views from MainMeModel, MsgEmptyModel and MsgNotEmptyModel events delivered
 * on the main thread. The last full MainMeModel is kept and passed as an extra to every screen
 * opened from onClick. onAttach must run before onCreate, because the context it stores feeds the
 * preference stores.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrora.R;
import com.solrora.activity.ConsuMedicineActivity;
import com.solrora.activity.ControlMedicineRemindActivity;
import com.solrora.activity.CopdHealthFileActivity;
import com.solrora.activity.EditUserInfoActivity;
import com.solrora.activity.FeeRecoveryGradeActivity;
import com.solrora.activity.FeedbackActivity;
import com.solrora.activity.LoginActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.MyAskActivity;
import com.solrora.activity.MyCollectActivity;
import com.solrora.activity.MyDeviceActivity;
import com.solrora.activity.MyDoctorActivity;
import com.solrora.activity.MyMedalActivity;
import com.solrora.activity.MyPublishedActivity;
import com.solrora.activity.MyQRActivity;
import com.solrora.activity.MyServiceActivity;
import com.solrora.activity.MyUseMedicineActivity;
import com.solrora.activity.RecoverySchemeActivity;
import com.solrora.activity.SettingActivity;
import com.solrora.activity.StandardTreatmentActivity;
import com.solrora.activity.YiMiaoRemindActivity;
import com.solrora.auth.UserSession;
import com.solrora.dao.Disease;
import com.solrora.mode.MainMeModel;
import com.solrora.mode.MsgEmptyModel;
import com.solrora.mode.MsgNotEmptyModel;
import com.solrora.request.AskReplyRequest;
import com.solrora.request.MessageCountRequest;
import com.solrora.request.Request;
import com.solrora.request.provider.MainMeRequestProvider;
import com.solrora.service.RemindAlarmService;
import com.solrora.util.CommonUtils;
import com.solrora.util.MainMePreference;
import com.solrora.util.PreferenceStore;
import com.solrora.util.PreferenceStoreV2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MainMeLoginedFragment extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
		/**
		 * Host activity captured in onAttach; the preference stores, requests and intents here all
		 * use it, and onResume casts it to MainActivity.
		 */
		private Context context;
		/**
		 * Photo load options, rebuilt in onCreate from the stored sex and again on every refresh
		 * event, so the latest event decides the placeholder image.
		 */
		private DisplayImageOptions imageOptions;
		private ImageView userPhotoIv;
		TextView userNameTv;
		private TextView symptomTv,collectTv,publishTv,askTv,unusedTvI,unusedTvJ,unusedTvK,unusedTvL,unusedTvM;
		private RelativeLayout unusedRl,publishRl,collectRl,askRl,mymedicineRl,settingRl,returnVisitRemindRl,mymedicineRemindRl,yimiaoRemindRl,
				unusedRlN,unusedRlO,unusedRlP,shareRl,feedbackRl,meInfoRl,unusedRlT,myDoctorRl,unusedRlY,
				feerecoveryPlanRl,standardTreatmentRl,medalRl,feerecoveryClRl,feerecoveryHistoryRl,myDeviceRl;

		/**
		 * Only view bound by ButterKnife; the generated binding sets it in onCreateView, while
		 * every other view is looked up by id by hand.
		 */
		@BindView(R.id.myserver_rl)RelativeLayout myserver_rl;
		
		private CheckBox checkBoxN,checkBoxO,checkBoxP,checkBoxQ;
		private TextView textR,textS,textT,textU;
		private Button button;
		private String userId;

		/**
		 * Photo URL from the last full model, handed to the QR screen by the title-bar callback
		 * registered in onResume.
		 */
		String userPhotoUrl;
		private Request request;
		TextView levelTv;
		/**
		 * Last non-refresh model from the event bus; it stays null until one arrives, and onClick
		 * attaches it to every screen it opens.
		 */
		private MainMeModel mainMeModel;
		private AskReplyRequest requestTask;

		private String sex;
		private MainMePreference mainMePreference;
		private PreferenceStoreV2 cacheHelper;
		private FragmentManager childFragmentManager;
		/**
		 * Message-count request started on resume; onDestroy calls logout on it if one was
		 * created.
		 */
		private MessageCountRequest diseaseRequest;

		/**
		 * Runs after onAttach, so context is already set for the preference reads. The stored sex,
		 * defaulting to "男", picks the placeholder drawable shown for an empty URL or a failed
		 * load; both option sets round corners with radius 5.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Pairs with the unregister in onDestroy, so the event handlers below stay subscribed
			// for the fragment's whole created lifetime.
			EventBus.getDefault().register(this);
			childFragmentManager=getChildFragmentManager();
			mainMePreference=new MainMePreference(context);
			sex=PreferenceStore.getInstance(context).getString("sex", "男");
			if(sex.equals("女")){
				imageOptions=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
						.showImageForEmptyUri(R.drawable.doctor_man).considerExifParams(true)
						.showImageOnFail(R.drawable.doctor_man).displayer(new RoundedBitmapDisplayer(5)).build();
			}else{
				imageOptions=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
						.showImageForEmptyUri(R.drawable.doctor_wmain).considerExifParams(true)
						.showImageOnFail(R.drawable.doctor_wmain).displayer(new RoundedBitmapDisplayer(5)).build();
			}

			// Snapshot taken at creation; onResume and loadDiseaseData query UserSession again
			// instead of reading this field.
			userId= UserSession.getUserId();
			cacheHelper = PreferenceStoreV2.getInstance(context);
		}

		@Override
		public void onAttach(Activity activity) {
			// Set before super so the context is ready when onCreate runs.
			context=activity;
			super.onAttach(activity);
		}

		@Override
		public View onCreateView(LayoutInflater
				inflater, ViewGroup container, Bundle savedInstanceState) {
			// attachToRoot is false because the fragment framework adds the returned view to the
			// container itself.
			View view = inflater.inflate(R.layout.frg_main_me_logined, container, false);
			// Must run before onViewCreated, which sets a listener on myserver_rl.
			ButterKnife.bind(this, view);
			userPhotoIv = (ImageView) view.findViewById(R.id.user_photo_iv);
			// Shows the female placeholder at once, before any photo loads.
			if(sex.equals("女")){
				userPhotoIv.setImageResource(R.drawable.doctor_wmain);
			}
			userNameTv = (TextView) view.findViewById(R.id.user_name_tv);
			symptomTv = (TextView) view.findViewById(R.id.symptom_tv);
			collectTv = (TextView) view.findViewById(R.id.collect_tv);
			publishTv = (TextView) view.findViewById(R.id.publish_tv);

			askTv = (TextView) view.findViewById(R.id.ask_tv);

			publishRl = (RelativeLayout) view.findViewById(R.id.publish_rl);
			collectRl = (RelativeLayout) view.findViewById(R.id.colllect_rl);
			askRl = (RelativeLayout) view.findViewById(R.id.ask_rl);

			settingRl = (RelativeLayout) view.findViewById(R.id.setting_rl);
			returnVisitRemindRl = (RelativeLayout) view.findViewById(R.id.return_visit_remind_rl);
			mymedicineRemindRl = (RelativeLayout) view.findViewById(R.id.mymedicine_remind_rl);
			mymedicineRl = (RelativeLayout) view.findViewById(R.id.mymedicine_rl);
			myDoctorRl = (RelativeLayout) view.findViewById(R.id.my_doctor_rl);
			yimiaoRemindRl = (RelativeLayout) view.findViewById(R.id.yimiao_remind_rl);
			shareRl = (RelativeLayout) view.findViewById(R.id.share_rl);
			feedbackRl = (RelativeLayout) view.findViewById(R.id.feedback_rl);
			meInfoRl=(RelativeLayout) view.findViewById(R.id.me_info_rl);
			levelTv=(TextView) view.findViewById(R.id.level_tv);
			standardTreatmentRl=(RelativeLayout) view.findViewById(R.id.rl_standard_treatment);
			medalRl=(RelativeLayout) view.findViewById(R.id.rl_my_madal);
			feerecoveryClRl=(RelativeLayout) view.findViewById(R.id.rl_feerecovery_cl);
			feerecoveryPlanRl=(RelativeLayout) view.findViewById(R.id.rl_feerecovery_plan);
			feerecoveryHistoryRl=(RelativeLayout) view.findViewById(R.id.rl_feerecovery_history);
			myDeviceRl=(RelativeLayout) view.findViewById(R.id.rl_my_device);

			return view;
		}
		/**
		 * Sends every row's click to onClick, then starts the first profile load; onResume also
		 * loads, so a newly shown view issues the request twice.
		 */
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			meInfoRl.setOnClickListener(this);
			medalRl.setOnClickListener(this);
			collectRl.setOnClickListener(this);
			publishRl.setOnClickListener(this);
			askRl.setOnClickListener(this);
			settingRl.setOnClickListener(this);
			feerecoveryClRl.setOnClickListener(this);
			returnVisitRemindRl.setOnClickListener(this);
			mymedicineRemindRl.setOnClickListener(this);
			mymedicineRl.setOnClickListener(this);
			myDeviceRl.setOnClickListener(this);
			myDoctorRl.setOnClickListener(this);
			yimiaoRemindRl.setOnClickListener(this);
			myserver_rl.setOnClickListener(this);
			standardTreatmentRl.setOnClickListener(this);
			feedbackRl.setOnClickListener(this);
			feerecoveryPlanRl.setOnClickListener(this);
			feerecoveryHistoryRl.setOnClickListener(this);
			loadMainMeData();
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
				}
			}, 0);
			
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
		}


		/**
		 * Maps the tapped row's id to a target screen; for example, tapping rl_my_madal picks
		 * MyMedalActivity and starts it with the mainMeModel extra.
		 */
		@Override
		public void onClick(View view) {
			Intent intent=new Intent();
			// Added before the switch, so every target receives it, even when it is still null.
			intent.putExtra("mainMeModel", mainMeModel);
			Class<?> cls=null;
			switch(view.getId()){
			case R.id.rl_my_madal://我的勋章
				cls=MyMedalActivity.class;
			    break;
			case R.id.me_info_rl:
				cls=EditUserInfoActivity.class;
				// Tells the edit screen it was opened from this page.
				intent.putExtra("from", "mainme");
				 break;
			case R.id.colllect_rl:
				cls=MyCollectActivity.class;
				 break;
			case R.id.rl_feerecovery_plan://康复治疗方案
				cls=RecoverySchemeActivity.class;
				break;
			case R.id.rl_feerecovery_cl://个人康复能力评估
				cls=FeeRecoveryGradeActivity.class;
				break;
			case R.id.rl_standard_treatment:
				cls=StandardTreatmentActivity.class;
				break;
			case R.id.myserver_rl:
				cls=MyServiceActivity.class;
				break;
			case R.id.rl_feerecovery_history://我的康复历史
				cls=CopdHealthFileActivity.class;
				break;
			case R.id.publish_rl:
				cls=MyPublishedActivity.class;
				break;
			case R.id.rl_my_device:
				cls=MyDeviceActivity.class;
				break;
			case R.id.ask_rl:
				cls=MyAskActivity.class;
				break;
			case R.id.my_doctor_rl:
				cls=MyDoctorActivity.class;
				break;
			case R.id.mymedicine_rl:
				// Only the medicine list gets this flag.
				intent.putExtra("isHide", true);
				cls=MyUseMedicineActivity.class;
				break;
			case R.id.mymedicine_remind_rl:
				cls=ControlMedicineRemindActivity.class;
				break;
			case R.id.return_visit_remind_rl:
				cls=ConsuMedicineActivity.class;
				break;
			case R.id.yimiao_remind_rl:
				cls=YiMiaoRemindActivity.class;
				break;
			case R.id.setting_rl:
				cls=SettingActivity.class;
				break;
			case R.id.feedback_rl:
				cls=FeedbackActivity.class;
				break;
			default:
			}
			// Ids with no case leave cls null, so nothing is started.
			if(cls!=null){
				intent.setClass(context, cls);
				startActivity(intent);
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			buttonView.getId();
		}

		/**
		 * 启动用药提醒的service；
		 */
		private void startRemindAlarmService() {
			Intent intent=new Intent(context,RemindAlarmService.class);
			intent.setAction(RemindAlarmService.remindAction);
			context.startService(intent);
		}

		/**
		 * Two kinds of model arrive here: a refresh model updates only name, photo and disease
		 * text, while a full model is also stored and fills the level.
		 */
		public void onEventMainThread(MainMeModel model) {
			if(model==null){
				return;
			}
			// Returns early, so a refresh never replaces mainMeModel or userPhotoUrl.
			if(model.isRefresh){//判断是否为刷新我的界面的model
				userNameTv.setText(model.userName);
				if(model.sex.equals("女")){
					 imageOptions=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
							.showImageForEmptyUri(R.drawable.user_photo_default_women).considerExifParams(true)
							.showImageOnFail(R.drawable.user_photo_default_women).displayer(new RoundedBitmapDisplayer(5)).considerExifParams(true).build();
				}else{
					 imageOptions=new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true).cacheOnDisk(true)
							.showImageForEmptyUri(R.drawable.user_photo_default_man).showImageOnFail(R.drawable.user_photo_default_man)
							.displayer(new RoundedBitmapDisplayer(5)).considerExifParams(true).build();
				}
				
				// Uses the options just rebuilt, so the placeholder follows the sex in this event.
				ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(model.userPhotoUrl), userPhotoIv, imageOptions);
				// An empty disease name shows "无".
				symptomTv.setText(CommonUtils.StringUtils.isEmpty(model.diseaseName)?"无":model.diseaseName);
				return;
			}
			// Later clicks pass this model on to other screens.
			mainMeModel=model;
			 userPhotoUrl=model.userPhotoUrl;
			ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(model.userPhotoUrl), userPhotoIv, imageOptions);
			userNameTv.setText(model.userName);
			StringBuilder sb=new StringBuilder();
			// The cast requires getDiseaseList to return an ArrayList; any other List type throws
			// ClassCastException here.
			ArrayList<Disease> diseaseArrayList = (ArrayList<Disease>) model.getDiseaseList();
			// Joins names with commas: three diseases A, B, C give "A,B,C", and an empty list
			// gives an empty string.
			for(int i=0;i<diseaseArrayList.size(); i++){//获取所有的病种
				sb.append(diseaseArrayList.get(i).getDiseasestring());
				if(diseaseArrayList.size()>0&&i<diseaseArrayList.size()-1){//数组处理
					sb.append(",");
				}
			}
			symptomTv.setText(sb.toString());
			levelTv.setText(model.getResultTitle());
			
		}
		/**
		 * Each call replaces request, so onDestroy cancels only the most recent one.
		 */
		private void loadMainMeData() {

			request = new MainMeRequestProvider(context).createRequest(null);
			request.execute();
		}


		/**
		 * Unregisters first so no event reaches views after destruction, then stops pending
		 * network work.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			EventBus.getDefault().unregister(this);
			if(request!=null){
				request.cancel();
			}
			if (null != diseaseRequest) {
				diseaseRequest.logout();
			}
		}

		/**
		 * The host must be a MainActivity, or these casts throw ClassCastException; the title-bar
		 * callback is registered again on every resume.
		 */
		@Override
		public void onResume(){
			super.onResume();

			((MainActivity)context).onContextReady(context);
			((MainActivity)context).setRightClickCallback(((MainActivity)context).new RightClickCallback() {



			@Override
			public void onRightClick() {
				// Does nothing when no user id is set; the name sent is whatever the name view
				// currently shows.
				if(!TextUtils.isEmpty(UserSession.getUserId())){
					String name = userNameTv.getText().toString();
					Intent intent = new Intent(getActivity(), MyQRActivity.class);
					intent.putExtra("url",userPhotoUrl);
					intent.putExtra("name",name);
					getActivity().startActivity(intent);
				}
			}
		});

			// Reloads both counts and profile on each resume, but only for a signed-in user.
			if(!TextUtils.isEmpty(UserSession.getUserId()))
			{
				loadDiseaseData();
				loadMainMeData();
			}
		}

		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);

		}

		/**
		 * No pending asks: restores the plain icon. setCompoundDrawables uses the drawable's
		 * bounds as set, so bounds must be given explicitly.
		 */
		public void onEventMainThread(MsgEmptyModel model) {
			Drawable drawable=getResources().getDrawable(R.drawable.my_ask_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			askTv.setCompoundDrawables(drawable, null, null, null);
		}

		/**
		 * Chooses the icon from the new-ask count: 0 keeps my_ask_icon, 3 shows my_newask_icon.
		 */
		public void onEventMainThread(MsgNotEmptyModel model) {
			Drawable drawable=getResources().getDrawable(R.drawable.my_newask_icon);
			if(model.ask_new_num<1){
				 drawable=getResources().getDrawable(R.drawable.my_ask_icon);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			askTv.setCompoundDrawables(drawable, null, null, null);
		}


		/**
		 * Clears the stored user id, opens LoginActivity and finishes the host.
		 */
		private void logout() {
			PreferenceStore.getInstance(context).remove("userId");
			Intent intent=new Intent();
			// FLAG_ACTIVITY_CLEAR_TASK exists from API 11, so older devices fall back to
			// FLAG_ACTIVITY_CLEAR_TOP.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
			((Activity)context).finish();
		}
	/**
	 * Starts a message-count request for the current user, skipped when the id is empty.
	 */
	private void loadDiseaseData() {
		if(!UserSession.getUserId().isEmpty()){
		diseaseRequest = new MessageCountRequest(context,UserSession.getUserId());
		diseaseRequest.execute();}

	}

	/**
	 * Nulls the support Fragment's private child manager through reflection, so the next
	 * getChildFragmentManager call builds a new one instead of reusing one tied to the detached
	 * host.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager=Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this,null);
		} catch (NoSuchFieldException e) {
			// A renamed or removed field surfaces as a crash on detach rather than being ignored.
			throw new RuntimeException(e);
		}catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
