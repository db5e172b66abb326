package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.FeeDoctorApplication;
import com.solrora.dao.Audio;
import com.solrora.dao.End;
import com.solrora.dao.Exercise;
import com.solrora.dao.Video;
import com.solrora.dao.WarmUp;
import com.solrora.mode.MainHomeModel;
import com.solrora.mode.SportDataModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**
 * Loads the warm-up, exercise and end media lists plus the heart-rate prompt audios for a sport
 * session, and posts a SportDataModel with the result.
 */
public class SportContentRequest extends BaseRequest {

	/**
	 * 显示加载状态进度条
	 */
	private ProgressDialog progressDialog;
	private String sportType;
	private String userCode;
	private int position;
	/**
	 * sportType, userCode and position are stored here; the request parameters are built from
	 * FeeDoctorApplication values instead.
	 */
	public SportContentRequest(Context context,String sportType,String userCode, int position) {
		super(context);
		 this.progressDialog = ProgressDialog.createDialog(context);
		 this.sportType=sportType;
		 this.userCode = userCode;
		 this.position =position;
	}
	/**
	 * On failure a SportDataModel with isSuccess false is posted.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		SportDataModel sportDataModel=new SportDataModel();
		sportDataModel.isSuccess=false;
		EventBus.getDefault().post(sportDataModel);
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		// The base handler runs before the dialog is dismissed and the body is parsed.
		super.onSuccess(statusCode, headers, responseString);
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		// Assumes the body is a JSON object; a null result from parsing would throw on the next
		// getIntValue call.
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		SportDataModel sportDataModel=new SportDataModel();
		// isSuccess is true for any HTTP success, whatever "code" says; callers have to check code
		// themselves.
		sportDataModel.isSuccess=true;
		sportDataModel.code=jsonObject.getIntValue("code");
		sportDataModel.msg=jsonObject.getString("msg");
		// With no "data" object, the model is posted with only code and msg filled in, and warmUp,
		// exercise and end stay unset.
		JSONObject data = jsonObject.getJSONObject("data");
		if(data!=null){
		// Each phase object ("warmup", "exercise", "end") becomes its own model only when its key
		// is present; a present key with a null value would throw on containsKey.
		if(data.containsKey("warmup")){//热身
			JSONObject jsonObjectWarmup = data.getJSONObject("warmup");
			WarmUp warmUp=new WarmUp();
			// Every media field is optional; a missing key leaves the setter uncalled, so the
			// Video or Audio keeps its default value.
			if(jsonObjectWarmup.containsKey("videos")){//视频
			JSONArray jsonArrayWarmupVideos = jsonObjectWarmup.getJSONArray("videos");
				List<Video> warmupVideos=new ArrayList<Video>();
				// Videos are added in the order the server returns them; no sorting by seriableNum
				// is done here.
				for( int i=0;i<jsonArrayWarmupVideos.size();i++){
					JSONObject jsonObjectWarmu=jsonArrayWarmupVideos.getJSONObject(i);
					Video videoxl=new Video();
					if (jsonObjectWarmu.containsKey("name")) {
						videoxl.setName(jsonObjectWarmu.getString("name"));
					}
					if (jsonObjectWarmu.containsKey("url")) {
						videoxl.setUrl(jsonObjectWarmu.getString("url"));
					}
					if (jsonObjectWarmu.containsKey("resttime")) {
						// getIntValue turns a null or absent value into 0; the containsKey guard
						// also keeps an explicit null from overwriting a default.
						videoxl.setResttime(jsonObjectWarmu.getIntValue("resttime"));
					}
					if (jsonObjectWarmu.containsKey("repeattime")) {
						videoxl.setRepeattime(jsonObjectWarmu.getIntValue("repeattime"));
					}
					if (jsonObjectWarmu.containsKey("size")) {
						// size is read as a float, so a value sent as a string like "12.5" is
						// parsed to 12.5.
						videoxl.setSize(jsonObjectWarmu.getFloatValue("size"));
					}
					if (jsonObjectWarmu.containsKey("seriableNum")) {
						videoxl.setSeriableNum(jsonObjectWarmu.getIntValue("seriableNum"));
					}
					if (jsonObjectWarmu.containsKey("playTime")) {
						videoxl.setPlaytime(jsonObjectWarmu.getIntValue("playTime"));
					}
					warmupVideos.add(videoxl);
				}
				warmUp.videos=warmupVideos;
				// Warm-up audios are read only inside the "videos" branch, so a warm-up with
				// audios but no "videos" key gets no audio list.
				if(jsonObjectWarmup.containsKey("audios")){//音频
					JSONArray jsonArrayWarmupAudios = jsonObjectWarmup.getJSONArray("audios");
					List<Audio> warmupAudios=new ArrayList<Audio>();
					for( int j=0;j<jsonArrayWarmupAudios.size();j++){
						JSONObject jsonObjectWarmu=jsonArrayWarmupAudios.getJSONObject(j);
						Audio audioxl=new Audio();
						if (jsonObjectWarmu.containsKey("name")) {
							audioxl.setName(jsonObjectWarmu.getString("name"));
						}
						if (jsonObjectWarmu.containsKey("url")) {
							audioxl.setUrl(jsonObjectWarmu.getString("url"));
						}
						if (jsonObjectWarmu.containsKey("resttime")) {
							audioxl.setResttime(jsonObjectWarmu.getIntValue("resttime"));
						}
						if (jsonObjectWarmu.containsKey("repeattime")) {
							audioxl.setRepeattime(jsonObjectWarmu.getIntValue("repeattime"));
						}
						if (jsonObjectWarmu.containsKey("size")) {
							audioxl.setSize(jsonObjectWarmu.getFloatValue("size"));
						}
						if (jsonObjectWarmu.containsKey("seriableNum")) {
							audioxl.setSeriableNum(jsonObjectWarmu.getIntValue("seriableNum"));
						}
						if (jsonObjectWarmu.containsKey("playTime")) {
							audioxl.setPlaytime(jsonObjectWarmu.getIntValue("playTime"));
						}
						warmupAudios.add(audioxl);
					}
					warmUp.audios=warmupAudios;
				}
			}
			sportDataModel.warmUp=warmUp;
		}
		// Exercise is parsed independently of warm-up; its audios are read whether or not "videos"
		// is present.
		if(data!=null&&data.containsKey("exercise")){//运动
			JSONObject jsonObjectExercise = data.getJSONObject("exercise");
			Exercise exercise=new Exercise();
			if(jsonObjectExercise.containsKey("videos")){//视频
				JSONArray jsonArrayExerciseVideos = jsonObjectExercise.getJSONArray("videos");
				List<Video> exerciseVideos=new ArrayList<Video>();
				for( int k=0;k<jsonArrayExerciseVideos.size();k++){
					JSONObject jsonObjectExercis=jsonArrayExerciseVideos.getJSONObject(k);
					Video videoyd=new Video();
					if (jsonObjectExercis.containsKey("name")) {
						videoyd.setName(jsonObjectExercis.getString("name"));
					}
					if (jsonObjectExercis.containsKey("url")) {
						videoyd.setUrl(jsonObjectExercis.getString("url"));
					}
					if (jsonObjectExercis.containsKey("resttime")) {
						videoyd.setResttime(jsonObjectExercis.getIntValue("resttime"));
					}
					if (jsonObjectExercis.containsKey("repeattime")) {
						videoyd.setRepeattime(jsonObjectExercis.getIntValue("repeattime"));
					}
					if (jsonObjectExercis.containsKey("size")) {
						videoyd.setSize(jsonObjectExercis.getFloatValue("size"));
					}
					if (jsonObjectExercis.containsKey("seriableNum")) {
						videoyd.setSeriableNum(jsonObjectExercis.getIntValue("seriableNum"));
					}
					if (jsonObjectExercis.containsKey("playTime")) {
						videoyd.setPlaytime(jsonObjectExercis.getIntValue("playTime"));
					}
					exerciseVideos.add(videoyd);
				}
				exercise.videos=exerciseVideos;
			}
			if(jsonObjectExercise.containsKey("audios")){//音频
				JSONArray jsonArrayExerciseAudios = jsonObjectExercise.getJSONArray("audios");
				List<Audio> exerciseAudios=new ArrayList<Audio>();
				for(int l=0;l<jsonArrayExerciseAudios.size();l++){
					JSONObject jsonObjectexercis=jsonArrayExerciseAudios.getJSONObject(l);
					Audio audioyd=new Audio();
					if (jsonObjectexercis.containsKey("name")) {
						audioyd.setName(jsonObjectexercis.getString("name"));
					}
					if (jsonObjectexercis.containsKey("url")) {
						audioyd.setUrl(jsonObjectexercis.getString("url"));
					}
					if (jsonObjectexercis.containsKey("resttime")) {
						audioyd.setResttime(jsonObjectexercis.getIntValue("resttime"));
					}
					if (jsonObjectexercis.containsKey("repeattime")) {
						audioyd.setRepeattime(jsonObjectexercis.getIntValue("repeattime"));
					}
					if (jsonObjectexercis.containsKey("size")) {
						audioyd.setSize(jsonObjectexercis.getFloatValue("size"));
					}
					if (jsonObjectexercis.containsKey("seriableNum")) {
						audioyd.setSeriableNum(jsonObjectexercis.getIntValue("seriableNum"));
					}
					if (jsonObjectexercis.containsKey("playTime")) {
						audioyd.setPlaytime(jsonObjectexercis.getIntValue("playTime"));
					}
					// Only exercise audios carry playType; warm-up and end audios never set it.
					if (jsonObjectexercis.containsKey("playType")) {
						audioyd.setPlayType(jsonObjectexercis.getIntValue("playType"));
					}
					exerciseAudios.add(audioyd);
				}
				exercise.audios=exerciseAudios;
			}
			sportDataModel.exercise=exercise;
		}
		if(data!=null&&data.containsKey("end")){//结束
			JSONObject jsonObjectEnd = data.getJSONObject("end");
			End end=new End();
			if(jsonObjectEnd.containsKey("videos")){//视频
				JSONArray jsonArrayEndtVideos = jsonObjectEnd.getJSONArray("videos");
				List<Video> endVideos=new ArrayList<Video>();
				for(int m=0;m<jsonArrayEndtVideos.size();m++){
					JSONObject jsonObjectE=jsonArrayEndtVideos.getJSONObject(m);
					Video videojs=new Video();
					if (jsonObjectE.containsKey("name")) {
						videojs.setName(jsonObjectE.getString("name"));
					}
					if (jsonObjectE.containsKey("url")) {
						videojs.setUrl(jsonObjectE.getString("url"));
					}
					if (jsonObjectE.containsKey("resttime")) {
						videojs.setResttime(jsonObjectE.getIntValue("resttime"));
					}
					if (jsonObjectE.containsKey("repeattime")) {
						videojs.setRepeattime(jsonObjectE.getIntValue("repeattime"));
					}
					if (jsonObjectE.containsKey("size")) {
						videojs.setSize(jsonObjectE.getFloatValue("size"));
					}
					if (jsonObjectE.containsKey("seriableNum")) {
						videojs.setSeriableNum(jsonObjectE.getIntValue("seriableNum"));
					}
					if (jsonObjectE.containsKey("playTime")) {
						videojs.setPlaytime(jsonObjectE.getIntValue("playTime"));
					}
					endVideos.add(videojs);
				}
				end.videos=endVideos;
				// As with warm-up, end audios are read only when the "end" object also has
				// "videos".
				if(jsonObjectEnd.containsKey("audios")){//音频
					JSONArray jsonArrayEndAudios = jsonObjectEnd.getJSONArray("audios");
					List<Audio> endAudios=new ArrayList<Audio>();
					for(int m=0;m<jsonArrayEndAudios.size();m++){

						JSONObject jsonObjectEndA=jsonArrayEndAudios.getJSONObject(m);
						Audio audionj=new Audio();
						if (jsonObjectEndA.containsKey("name")) {
							audionj.setName(jsonObjectEndA.getString("name"));
						}
						if (jsonObjectEndA.containsKey("url")) {
							audionj.setUrl(jsonObjectEndA.getString("url"));
						}
						if (jsonObjectEndA.containsKey("resttime")) {
							audionj.setResttime(jsonObjectEndA.getIntValue("resttime"));
						}
						if (jsonObjectEndA.containsKey("repeattime")) {
							audionj.setRepeattime(jsonObjectEndA.getIntValue("repeattime"));
						}
						if (jsonObjectEndA.containsKey("size")) {
							audionj.setSize(jsonObjectEndA.getFloatValue("size"));
						}
						if (jsonObjectEndA.containsKey("seriableNum")) {
							audionj.setSeriableNum(jsonObjectEndA.getIntValue("seriableNum"));
						}
						if (jsonObjectEndA.containsKey("playTime")) {
							audionj.setPlaytime(jsonObjectEndA.getIntValue("playTime"));
						}
						endAudios.add(audionj);
					}
					end.audios=endAudios;
				}
			}
			// The three heart-rate prompts below are read only when "end" is present, because they
			// sit inside that branch, although their keys are looked up on the top-level data
			// object.
			sportDataModel.end=end;
			//心率不达标
			if(data.containsKey("heartRateNoReach")){
				Audio audionot=new Audio();
				JSONObject heartRateNoReach = data.getJSONObject("heartRateNoReach");
				if (heartRateNoReach!=null) {
					if (heartRateNoReach.containsKey("name")) {
						audionot.setName(heartRateNoReach.getString("name"));
					}
					if (heartRateNoReach.containsKey("size")) {
						audionot.setSize(heartRateNoReach.getFloatValue("size"));
					}
					if (heartRateNoReach.containsKey("url")) {
						audionot.setUrl(heartRateNoReach.getString("url"));
					}
				}
				sportDataModel.heartNotReach=audionot;
			}
			//心率达到了
			if(data.containsKey("heartRateReach")){
				Audio audioRe=new Audio();
				JSONObject heartRateReach = data.getJSONObject("heartRateReach");
				if (heartRateReach!=null) {
					if (heartRateReach.containsKey("name")) {
						audioRe.setName(heartRateReach.getString("name"));
					}
					if (heartRateReach.containsKey("size")) {
						audioRe.setSize(heartRateReach.getFloatValue("size"));
					}
					if (heartRateReach.containsKey("url")) {
						audioRe.setUrl(heartRateReach.getString("url"));
					}
				}
				sportDataModel.heartReach=audioRe;
			}
			//心率超标
			if(data.containsKey("heartRateover")){
				Audio heartRateover=new Audio();
				JSONObject overHeartRate = data.getJSONObject("heartRateover");
				if (overHeartRate!=null) {
					if (overHeartRate.containsKey("name")) {
						heartRateover.setName(overHeartRate.getString("name"));
					}
					if (overHeartRate.containsKey("size")) {
						heartRateover.setSize(overHeartRate.getFloatValue("size"));
					}
					if (overHeartRate.containsKey("url")) {
						heartRateover.setUrl(overHeartRate.getString("url"));
					}
				}
				sportDataModel.heartOver=heartRateover;
			}
		}
		}
		// Posted on every successful response, including one that has no data.
		EventBus.getDefault().post(sportDataModel);
	}
	public void logout(){
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}
	@Override
	protected void sendRequest() {
		// The dialog shown here is dismissed in both onSuccess and onFailure.
		progressDialog.show();
		RequestParams requestParams = buildPhoneParams();
		requestParams.put("preId",FeeDoctorApplication.getProcessName());
		// The "sporttype" parameter takes its value from
		// FeeDoctorApplication.getReminderInterval(), not from the sportType field.
		requestParams.put("sporttype",FeeDoctorApplication.getReminderInterval());
		httpClient.post(buildLegacyUrl("getSportContent"), requestParams, this);
		System.out.println();
	}

}
