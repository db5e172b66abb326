/*
 * Shows the summary screen after a workout and posts the result. The sport type from the launching
 * intent decides which panels are visible, and a SportCompleteRequest fetches the completion data;
 * its SportCommpletModel event then fills in the cup image and the blood-oxygen row. On confirm,
 * most types first send the breath and fatigue ratings through AppraiseSportRequest. When that
 * succeeds, submit() either uploads the cached cup image and publishes a circle post, or just
 * leaves the page. Every request answers through an onEventMainThread handler, so the EventBus
 * registration in initData and the unregistration in onDestroy bracket each round trip, while the
 * submitting flag spans the whole chain to ignore repeated confirm taps.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.mode.AppraiseSportModel;
import com.solrora.mode.BleBandModel;
import com.solrora.mode.PariseFoundModel;
import com.solrora.mode.SportCommpletModel;
import com.solrora.request.AppraiseSportRequest;
import com.solrora.request.CirclePublishRequest;
import com.solrora.request.FileUploadRequest;
import com.solrora.request.SportCompleteRequest;
import com.solrora.share.SharePopup;
import com.solrora.util.CommonUtils;
import com.solrora.util.DateUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SportCompleteActivity extends BaseActivity {
	private String tag = SportCompleteActivity.class.getSimpleName();
	
	private HeaderView header;
	
	//消耗热量
	private TextView calorieView;
	//完成时长
	private TextView durationView;
	//运动距离
	private TextView distanceView;
	//阻抗时长
	private TextView impedanceUseTimeView;
	
	private View bloodOxygenLayout;
	//血氧（经皮）
	private TextView bloodOxygenPercentView;
	private RadioGroup breathGroup;
	private RadioGroup wearnessGroup;
	private CheckBox dynamicsCheckBox;
	
	private ImageView cupImage;
	
	private RelativeLayout aerobicLayout;
	private RelativeLayout impedanceLayout;
	
	private View wearinessLayout;
	private View ecphysesisLayout;
	private View dividerView;
	
	private TextView feelView;
	
	/**
	 * Whether to publish the result as a circle post; starts true and is flipped both by the
	 * checkbox and by tapping the row around it.
	 */
	private boolean dynamicsChecked = true;
	
	/**
	 * Matched in onActivityResult so that only the EditBloodOxygen result changes the blood-oxygen
	 * text.
	 */
	private final int requestCode = 0x119;
	private AppraiseSportRequest appraiseTask;
	private FileUploadRequest imageUploadTask;
	private DisplayImageOptions imageOptions;
	private SportCompleteRequest sportDataTask;
	private CirclePublishRequest submitTask;
	
	private AppraiseSportModel appraiseModel = new AppraiseSportModel();
	/**
	 * Starts as an empty model so the null checks pass before server data arrives; the
	 * SportCommpletModel event replaces it on success.
	 */
	private SportCommpletModel completeModel = new SportCommpletModel();
	
	//运动类型
	private int sportType;
	//运动子编码
	private String sportSubCode;
	//时长
	private long useTime;
	
	//上传cup图片后，照片的路径
	private String uploadedImagePath = "";
	
	//数据提交状态
	private boolean submitting = false;
	
	/**
	 * Filled only for sport type 1, when the appraisal succeeds.
	 */
	float anhelationScore = 0;
	float extentionScore = 0;
	
	//气促等级
	private int anhelationLevel = -1;
	//疲惫等级
	private int wearnessLevel = -1;
	
	/**
	 * Band readings passed in by the caller; when absent, the aerobic calorie and distance fields
	 * keep their layout text.
	 */
	private BleBandModel bleModel;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_sport_complete;
	}

	@Override
	protected void initData() {
		imageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.circle_default)
		.showImageOnFail(R.drawable.circle_default)
		.considerExifParams(true)
		.build();
		
		EventBus.getDefault().register(this);
		
		sportSubCode = getIntent().getStringExtra("sportsubcode");
		sportType = getIntent().getIntExtra("sporttype", 0);
		// Read as an int and widened into the long field; exitPage forwards it to the report
		// screen as a long extra.
		useTime = getIntent().getIntExtra("useTime", 0);
		bleModel = (BleBandModel) getIntent().getSerializableExtra("bleModel");
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.hv_comple);
		breathGroup = (RadioGroup) findViewById(R.id.rg_breath);
		wearnessGroup = (RadioGroup) findViewById(R.id.rg_wearness);
		dynamicsCheckBox = (CheckBox) findViewById(R.id.cb_dynamics);
		cupImage = (ImageView) findViewById(R.id.iv_cup);
		bloodOxygenPercentView = (TextView) findViewById(R.id.tv_bloodOxygenPercent);
		
		aerobicLayout = (RelativeLayout) findViewById(R.id.rl_aerobic);
		impedanceLayout = (RelativeLayout) findViewById(R.id.ll_impedances);
		
		impedanceUseTimeView = (TextView) findViewById(R.id.tv_impedances_usetime);
		
		durationView = (TextView) findViewById(R.id.tv_warmupMinutes);
		wearinessLayout = findViewById(R.id.ll_weariness);
		ecphysesisLayout = findViewById(R.id.ll_ecphysesis);
		feelView = (TextView) findViewById(R.id.tv_feel);
		dividerView = findViewById(R.id.v_divider);
		bloodOxygenLayout = findViewById(R.id.rl_bloodOxgen);
		
		dynamicsCheckBox.setChecked(dynamicsChecked);
		
		// Each sport-type group shows a different set of panels. Type 1 is aerobic, with calorie,
		// distance and blood oxygen. Types 2–4 show the impedance time plus the fatigue rows,
		// types 5–9 hide all rating rows, and types 10–12 show everything except the aerobic
		// panel. Any other value leaves the layout defaults.
		if (sportType == 1) {
			aerobicLayout.setVisibility(View.VISIBLE);
			impedanceLayout.setVisibility(View.GONE);
			calorieView = (TextView) findViewById(R.id.tv_midCost);
			
			distanceView = (TextView) findViewById(R.id.tv_slowdownMinutes);

			durationView.setText(String.valueOf(useTime));
			bloodOxygenLayout.setVisibility(View.VISIBLE);
			
			// Calorie and distance come only from the band data.
			if (bleModel != null && bleModel.getBleSportData() != null) {
				calorieView.setText(String.valueOf(bleModel.getBleSportData().getKiloCalorie()));
				distanceView.setText(String.valueOf(bleModel.getBleSportData().getDistanceByKiloMetre()));
			}
		} else if (sportType == 2 || sportType == 3 || sportType == 4) {
			aerobicLayout.setVisibility(View.GONE);
			impedanceLayout.setVisibility(View.VISIBLE);
			wearinessLayout.setVisibility(View.VISIBLE);
			ecphysesisLayout.setVisibility(View.VISIBLE);
			impedanceUseTimeView.setText(String.valueOf(useTime));
			
			bloodOxygenLayout.setVisibility(View.GONE);
		} else if(5 == sportType || 6 == sportType || 7 == sportType || 8 == sportType || 9 == sportType) {
			aerobicLayout.setVisibility(View.GONE);
			impedanceLayout.setVisibility(View.VISIBLE);
			
			wearinessLayout.setVisibility(View.GONE);
			ecphysesisLayout.setVisibility(View.GONE);
			feelView.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			
			bloodOxygenLayout.setVisibility(View.GONE);
			
			impedanceUseTimeView.setText(String.valueOf(useTime));
		}else if(sportType == 10 || sportType == 11 || sportType == 12){
			aerobicLayout.setVisibility(View.GONE);
			impedanceLayout.setVisibility(View.VISIBLE);
			
			wearinessLayout.setVisibility(View.VISIBLE);
			ecphysesisLayout.setVisibility(View.VISIBLE);
			feelView.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			 impedanceUseTimeView.setText(String.valueOf(useTime));
			bloodOxygenLayout.setVisibility(View.VISIBLE);
		}
		
		// The request answers asynchronously as a SportCommpletModel event, so the updateCupView
		// call below only sees the initial empty model.
		requestSportData();
		
		updateCupView();
	}

	@Override
	protected void bindListeners() {
		header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}

			@Override
			public void onRightButtonClick(View v) {
				ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
				// The share text comes from buildCompleteText, and the image URL may be empty
				// before the completion data has arrived.
				String imageUrl = completeModel == null ? "" : completeModel.getCupimage();
				
				//分享
				new SharePopup(SportCompleteActivity.this, contentView.getChildAt(0)).showSharePanel("", "完成运动", buildCompleteText(), imageUrl, null);
			}
		});
		breathGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The radio buttons map in order to levels 1 through 5; the field stays -1 until
				// one is picked, which submitAppraise checks.
				switch (checkedId) {
				case R.id.rb_breathZero:
					anhelationLevel = 1;
					break;
				case R.id.rb_breathOne:
					anhelationLevel = 2;
					break;
				case R.id.rb_breathTwo:
					anhelationLevel = 3;
					break;
				case R.id.rb_breathThree:
					anhelationLevel = 4;
					break;
				case R.id.rb_breathFour:
					anhelationLevel = 5;
					break;

				default:
					break;
				}
			}
		});
		wearnessGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Same 1-to-5 mapping as the breath group, feeding the exhaustion value of the
				// appraisal.
				switch (checkedId) {
				case R.id.rb_wearnessZero:
					wearnessLevel = 1;
					break;
				case R.id.rb_wearnessOne:
					wearnessLevel = 2;
					break;
				case R.id.rb_wearnessTwo:
					wearnessLevel = 3;
					break;
				case R.id.rb_wearnessThree:
					wearnessLevel = 4;
					break;
				case R.id.rb_wearnessFour:
					wearnessLevel = 5;
					break;

				default:
					break;
				}
			}
		});
		dynamicsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				dynamicsChecked = isChecked;
			}
		});
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.ll_dynamics).setOnClickListener(this);
		findViewById(R.id.rl_bloodOxgen).setOnClickListener(this);
	}

	public void submit() {
		// With posting turned off, the page just closes after 600 ms. submitting is left
		// unchanged, so for appraised types it stays true and further confirm taps are ignored
		// during the delay.
		if (dynamicsChecked) {
			submitting = true;
			uploadCupImage();
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					exitPage();
				}
			}, 600);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			if (!submitting) {
				// Types 5–9 hide the rating rows, so they skip the appraisal and go straight to
				// submit.
				if (sportType == 5 || sportType == 6 || sportType == 7 || sportType == 8 || sportType == 9) {
					submit();
				} else {
					submitAppraise();
				}
			}
			break;
		case R.id.ll_dynamics:
			dynamicsCheckBox.setChecked(!dynamicsChecked);
			break;
		case R.id.rl_bloodOxgen:
			Intent intent = new Intent(this, EditBloodOxygen.class);
			// Passes the current value so the editor can show it; an empty text sends no extra.
			if(CommonUtils.StringUtils.isNotEmpty(bloodOxygenPercentView.getText().toString())){
				intent.putExtra("BloodOxygen", bloodOxygenPercentView.getText().toString());
			}
			startActivityForResult(intent, requestCode);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
	}
	
	private void submitSportRecord() {
		if (completeModel != null) {
			submitting = true;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userCode", UserSession.getUserId());
			params.put("content", buildCompleteText());
			params.put("createdate", DateUtils.getDateTimeChina());
			// Cup type 4 posts no image; uploadCupImage also skips the upload for that type.
			if (completeModel.getCuptype() != 4) {
				params.put("imgNames", uploadedImagePath);
			}
			
			params.put("tag", completeModel.getSporttype());
			
			// The reply arrives as a PariseFoundModel event, handled below.
			submitTask = new CirclePublishRequest(this, params);
			submitTask.execute();
		}
	}
	
	private String buildCompleteText() {
	    if(completeModel == null)
	    	return "";
	    else{
	        StringBuffer sb = new StringBuffer();
	        // Joins the completion sentence, built from completecount, with a category label; for
	        // example, sporttype "6" appends "平衡运动", and an empty sporttype leaves only the
	        // sentence.
	        sb.append(getString(R.string.commple_sport, completeModel.getCompletecount()));
            if(!TextUtils.isEmpty(completeModel.getSporttype())){
    	        // parseInt runs before any branch, so a non-empty sporttype must be numeric text.
    	        int type = Integer.parseInt(completeModel.getSporttype());
	    		if("1".equals(completeModel.getSporttype()))
	    			sb.append(getString(R.string.aerobic_exercise));
	    		else if (type == 2 || type==4 || type==3)
	    			sb.append(getString(R.string.impedance_motion));
	    		else if (type == 5)
	    			sb.append("柔韧运动");
	    		else if (type ==6)
	    			sb.append("平衡运动");
	    		else if (type ==7 || type == 8 || type ==9)
	    			sb.append("呼吸治疗");
	    		else if (type==10 || type ==11|| type ==12)
	    			sb.append("中医养生运动");
    		}
	        return sb.toString();
	    }
	}
	
	/**
	 * Reply to the circle post; on failure or a non-zero code submitting is cleared, so the
	 * confirm button can be tapped again.
	 */
	public void onEventMainThread(PariseFoundModel model) {
		submitting = false;
		if (model.isSuccess) {
			if (model.code == 0) {
				exitPage();
			}
		}
	}
	
	
	
	private void exitPage() {
		// Only aerobic sessions (type 1) go on to the report screen, carrying the chosen levels,
		// the subcode, the duration and the completion model; other types close after 600 ms.
		if(sportType !=1){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 600);
		} else {
			finish();
			Intent intent = new Intent(SportCompleteActivity.this, SportCommpletReport.class);
			intent.putExtra("anhelationStand", anhelationLevel);
			intent.putExtra("extentionStand", wearnessLevel);
			intent.putExtra("sportsubcode", completeModel.getSportsubcode());
			intent.putExtra("useTime", useTime);
			intent.putExtra("commpletModel", completeModel);
			startActivity(intent);
		}
	}
	
	//评估结束后
	public void onEventMainThread(AppraiseSportModel event) {
		// Type 1 also parses scores from the completion model, then both paths call submit. A
		// failed appraisal clears submitting so that confirm can be tapped again.
		if (event.isSuccess) {
	   		   if (sportType == 1) {
	   			if(!TextUtils.isEmpty(completeModel.getAnhelationstandard()))
	   				anhelationScore = Float.parseFloat(completeModel.getAnhelationstandard());
	   			if(!TextUtils.isEmpty(completeModel.getAnhelationstandard()))
	   				extentionScore = Float.parseFloat(completeModel.getAnhelationstandard());
	   			submit();
	   		}else{
	   			submit();
	   		}
		} else {
			submitting = false;
		}
	}
	
	public void onEventMainThread(SportCommpletModel event) {
		if (event.isSuccess) {
			// A failed event keeps the previous model and leaves the cup view as it was.
			completeModel = event;
			
			updateCupView();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the share SDK used by the header's share panel before the
		// local request code is checked.
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
		
		// data is null when the editor closes without a result intent, in which case the text
		// stays unchanged.
		if (requestCode == this.requestCode && data != null) {
			bloodOxygenPercentView.setText(data.getStringExtra("bloodOxyegn"));
		}
	}
	
	private void submitAppraise() {
		// -1 means no radio button has been chosen; both ratings are required before the request
		// goes out.
		if (anhelationLevel == -1) {
			DialogUtil.showMessage(this, "请选择气促级别");
		} else if (wearnessLevel == -1) {
			DialogUtil.showMessage(this, "请选择疲惫感级别");
		} else {
			submitting = true;
			appraiseModel.setAnhelation(String.valueOf(anhelationLevel));
			appraiseModel.setSportsubcode(sportSubCode);
			appraiseModel.setExhaustion(String.valueOf(wearnessLevel));
			// The blood-oxygen text is sent as typed, and may be empty if it was never edited.
			appraiseModel.setPatientspo2(bloodOxygenPercentView.getText().toString());
			appraiseTask = new AppraiseSportRequest(this, appraiseModel, sportType);
			appraiseTask.execute();
		}
	}
	
	private void requestSportData() {
		sportDataTask = new SportCompleteRequest(this, sportSubCode);
		sportDataTask.execute();
	}
	
	private void updateCupView() {
		if (completeModel != null) {
			// An empty cup image makes the view INVISIBLE rather than GONE, so it keeps its layout
			// space.
			if (!TextUtils.isEmpty(completeModel.getCupimage())) {
				cupImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(completeModel.getCupimage()), cupImage, imageOptions);
			} else {
				cupImage.setVisibility(View.INVISIBLE);
			}
			// For the types that can show blood oxygen, the row appears only when the server
			// returned an SpO2 value.
			if (sportType == 1 || sportType == 10 || sportType==11 || sportType==12) {
				bloodOxygenLayout.setVisibility(TextUtils.isEmpty(completeModel.getSpo2()) ? View.GONE : View.VISIBLE);
			}
		}
	}
	
	private void uploadCupImage() {
		// Cup type 4 has no image to upload and goes straight to the circle post.
		if (completeModel.getCuptype() != 4) {
			submitting = true;
			String key = completeModel.getCupimage();
			// The file comes from the image loader's disk cache, filled when updateCupView
			// displayed the image. If it was never cached, submitting is cleared and the method
			// returns without posting.
			File cached = TextUtils.isEmpty(key) ? null : ImageLoader.getInstance().getDiskCache().get(CommonUtils.toAbsoluteUrl(key));
			if (cached == null || !cached.exists()) {
				submitting = false;
				return;
			}
			String path = cached.getAbsolutePath();
			List<String> paths = new ArrayList<String>();
			paths.add(path);
			imageUploadTask = new FileUploadRequest(this, paths, 1);
			imageUploadTask.upload();
			imageUploadTask.setCallback(new FileUploadRequest.UploadCallback() {
				@Override
				public void onSuccess(ArrayList<String> urls, ArrayList<File> files) {
					for (File file : files) {
						if (file != null && file.exists()) {
							// Each uploaded file that still exists is removed from the media store
							// and then from disk.
							getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[] { file.getPath() });
							file.delete();
						}
					}
					
					// Only the first returned URL is kept, matching the single path sent; an empty
					// list leaves uploadedImagePath empty, and the post still goes out.
					if (!urls.isEmpty()) {
						uploadedImagePath = urls.get(0);
					}
					
					submitSportRecord();
				}
				
				@Override
				public void onFailure(String message, ArrayList<File> files) {
					submitting = false;
				}
			});
		} else {
			submitSportRecord();
		}
	}
}
