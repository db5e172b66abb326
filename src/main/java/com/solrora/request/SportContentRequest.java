/*
 * Loads the media for a sport session and publishes it as a SportDataModel on the default
 * EventBus. The media cover the warm-up, exercise and end stages, plus three heart-rate prompt
 * audios. sendRequest shows a progress dialog and posts device parameters to the legacy
 * getSportContent endpoint, with this object as the handler. Both callbacks dismiss the dialog
 * before posting a model. onSuccess copies each known key into Video and Audio objects only when
 * the key exists, so absent fields keep those classes' defaults.
 */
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

public class SportContentRequest extends BaseRequest {

	/**
	 * 显示加载状态进度条
	 */
	private ProgressDialog progressDialog;
	private String sportType;
	private String userCode;
	private int position;
	/**
	 * The dialog is created here so that sendRequest can show it and either callback can dismiss
	 * it.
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
		// The dialog is dismissed before subscribers react; unlike onSuccess, this override does
		// not call the base handler.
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
		super.onSuccess(statusCode, headers, responseString);
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		// The body must parse to a JSON object, because code and msg are read from it with no null
		// check.
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		SportDataModel sportDataModel=new SportDataModel();
		// isSuccess marks a completed HTTP call; the server's result is in code and msg.
		sportDataModel.isSuccess=true;
		sportDataModel.code=jsonObject.getIntValue("code");
		sportDataModel.msg=jsonObject.getString("msg");
		JSONObject data = jsonObject.getJSONObject("data");
		// With no data object, the model is posted with only code and msg set.
		if(data!=null){
		if(data.containsKey("warmup")){//热身
			JSONObject jsonObjectWarmup = data.getJSONObject("warmup");
			// warmUp is attached even without a videos key, leaving its lists as WarmUp's
			// defaults.
			WarmUp warmUp=new WarmUp();
			// Warm-up audios are read only inside this videos branch, so a warm-up block that has
			// audios but no videos yields no audios.
			if(jsonObjectWarmup.containsKey("videos")){//视频
			JSONArray jsonArrayWarmupVideos = jsonObjectWarmup.getJSONArray("videos");
				List<Video> warmupVideos=new ArrayList<Video>();
				for( int i=0;i<jsonArrayWarmupVideos.size();i++){
					JSONObject videoObject=jsonArrayWarmupVideos.getJSONObject(i);
					Video video=new Video();
					// Each field is copied only if its key exists. fastjson's getIntValue and
					// getFloatValue return 0 for a null value, so a key that is present but null
					// sets 0.
					if (videoObject.containsKey("name")) {
						video.setName(videoObject.getString("name"));
					}
					if (videoObject.containsKey("url")) {
						video.setUrl(videoObject.getString("url"));
					}
					if (videoObject.containsKey("resttime")) {
						video.setResttime(videoObject.getIntValue("resttime"));
					}
					if (videoObject.containsKey("repeattime")) {
						video.setRepeattime(videoObject.getIntValue("repeattime"));
					}
					if (videoObject.containsKey("size")) {
						video.setSize(videoObject.getFloatValue("size"));
					}
					if (videoObject.containsKey("seriableNum")) {
						video.setSeriableNum(videoObject.getIntValue("seriableNum"));
					}
					if (videoObject.containsKey("playTime")) {
						// The JSON key playTime feeds setPlaytime.
						video.setPlaytime(videoObject.getIntValue("playTime"));
					}
					warmupVideos.add(video);
				}
				warmUp.videos=warmupVideos;
				if(jsonObjectWarmup.containsKey("audios")){//音频
					JSONArray jsonArrayWarmupAudios = jsonObjectWarmup.getJSONArray("audios");
					List<Audio> warmupAudios=new ArrayList<Audio>();
					for( int j=0;j<jsonArrayWarmupAudios.size();j++){
						JSONObject audioObject=jsonArrayWarmupAudios.getJSONObject(j);
						Audio audio=new Audio();
						if (audioObject.containsKey("name")) {
							audio.setName(audioObject.getString("name"));
						}
						if (audioObject.containsKey("url")) {
							audio.setUrl(audioObject.getString("url"));
						}
						if (audioObject.containsKey("resttime")) {
							audio.setResttime(audioObject.getIntValue("resttime"));
						}
						if (audioObject.containsKey("repeattime")) {
							audio.setRepeattime(audioObject.getIntValue("repeattime"));
						}
						if (audioObject.containsKey("size")) {
							audio.setSize(audioObject.getFloatValue("size"));
						}
						if (audioObject.containsKey("seriableNum")) {
							audio.setSeriableNum(audioObject.getIntValue("seriableNum"));
						}
						if (audioObject.containsKey("playTime")) {
							audio.setPlaytime(audioObject.getIntValue("playTime"));
						}
						warmupAudios.add(audio);
					}
					warmUp.audios=warmupAudios;
				}
			}
			sportDataModel.warmUp=warmUp;
		}
		// Each block checks data again and is parsed on its own, so exercise is read whether or
		// not warmup was present.
		if(data!=null&&data.containsKey("exercise")){//运动
			JSONObject jsonObjectExercise = data.getJSONObject("exercise");
			Exercise exercise=new Exercise();
			// Unlike warm-up and end, exercise audios are parsed even when there is no videos key.
			if(jsonObjectExercise.containsKey("videos")){//视频
				JSONArray jsonArrayExerciseVideos = jsonObjectExercise.getJSONArray("videos");
				List<Video> exerciseVideos=new ArrayList<Video>();
				for( int k=0;k<jsonArrayExerciseVideos.size();k++){
					JSONObject videoObject=jsonArrayExerciseVideos.getJSONObject(k);
					Video video=new Video();
					if (videoObject.containsKey("name")) {
						video.setName(videoObject.getString("name"));
					}
					if (videoObject.containsKey("url")) {
						video.setUrl(videoObject.getString("url"));
					}
					if (videoObject.containsKey("resttime")) {
						video.setResttime(videoObject.getIntValue("resttime"));
					}
					if (videoObject.containsKey("repeattime")) {
						video.setRepeattime(videoObject.getIntValue("repeattime"));
					}
					if (videoObject.containsKey("size")) {
						video.setSize(videoObject.getFloatValue("size"));
					}
					if (videoObject.containsKey("seriableNum")) {
						video.setSeriableNum(videoObject.getIntValue("seriableNum"));
					}
					if (videoObject.containsKey("playTime")) {
						video.setPlaytime(videoObject.getIntValue("playTime"));
					}
					exerciseVideos.add(video);
				}
				exercise.videos=exerciseVideos;
			}
			if(jsonObjectExercise.containsKey("audios")){//音频
				JSONArray jsonArrayExerciseAudios = jsonObjectExercise.getJSONArray("audios");
				List<Audio> exerciseAudios=new ArrayList<Audio>();
				for(int l=0;l<jsonArrayExerciseAudios.size();l++){
					JSONObject audioObject=jsonArrayExerciseAudios.getJSONObject(l);
					Audio audio=new Audio();
					if (audioObject.containsKey("name")) {
						audio.setName(audioObject.getString("name"));
					}
					if (audioObject.containsKey("url")) {
						audio.setUrl(audioObject.getString("url"));
					}
					if (audioObject.containsKey("resttime")) {
						audio.setResttime(audioObject.getIntValue("resttime"));
					}
					if (audioObject.containsKey("repeattime")) {
						audio.setRepeattime(audioObject.getIntValue("repeattime"));
					}
					if (audioObject.containsKey("size")) {
						audio.setSize(audioObject.getFloatValue("size"));
					}
					if (audioObject.containsKey("seriableNum")) {
						audio.setSeriableNum(audioObject.getIntValue("seriableNum"));
					}
					if (audioObject.containsKey("playTime")) {
						audio.setPlaytime(audioObject.getIntValue("playTime"));
					}
					// Only exercise audios read playType; warm-up and end audios keep Audio's
					// default.
					if (audioObject.containsKey("playType")) {
						audio.setPlayType(audioObject.getIntValue("playType"));
					}
					exerciseAudios.add(audio);
				}
				exercise.audios=exerciseAudios;
			}
			sportDataModel.exercise=exercise;
		}
		if(data!=null&&data.containsKey("end")){//结束
			JSONObject jsonObjectEnd = data.getJSONObject("end");
			End end=new End();
			// As in warm-up, end audios are read only when a videos key is present.
			if(jsonObjectEnd.containsKey("videos")){//视频
				JSONArray jsonArrayEndVideos = jsonObjectEnd.getJSONArray("videos");
				List<Video> endVideos=new ArrayList<Video>();
				for(int m=0;m<jsonArrayEndVideos.size();m++){
					JSONObject videoObject=jsonArrayEndVideos.getJSONObject(m);
					Video video=new Video();
					if (videoObject.containsKey("name")) {
						video.setName(videoObject.getString("name"));
					}
					if (videoObject.containsKey("url")) {
						video.setUrl(videoObject.getString("url"));
					}
					if (videoObject.containsKey("resttime")) {
						video.setResttime(videoObject.getIntValue("resttime"));
					}
					if (videoObject.containsKey("repeattime")) {
						video.setRepeattime(videoObject.getIntValue("repeattime"));
					}
					if (videoObject.containsKey("size")) {
						video.setSize(videoObject.getFloatValue("size"));
					}
					if (videoObject.containsKey("seriableNum")) {
						video.setSeriableNum(videoObject.getIntValue("seriableNum"));
					}
					if (videoObject.containsKey("playTime")) {
						video.setPlaytime(videoObject.getIntValue("playTime"));
					}
					endVideos.add(video);
				}
				end.videos=endVideos;
				if(jsonObjectEnd.containsKey("audios")){//音频
					JSONArray jsonArrayEndAudios = jsonObjectEnd.getJSONArray("audios");
					List<Audio> endAudios=new ArrayList<Audio>();
					// This loop declares its own m; the video loop's m is out of scope here.
					for(int m=0;m<jsonArrayEndAudios.size();m++){

						JSONObject audioObject=jsonArrayEndAudios.getJSONObject(m);
						Audio audio=new Audio();
						if (audioObject.containsKey("name")) {
							audio.setName(audioObject.getString("name"));
						}
						if (audioObject.containsKey("url")) {
							audio.setUrl(audioObject.getString("url"));
						}
						if (audioObject.containsKey("resttime")) {
							audio.setResttime(audioObject.getIntValue("resttime"));
						}
						if (audioObject.containsKey("repeattime")) {
							audio.setRepeattime(audioObject.getIntValue("repeattime"));
						}
						if (audioObject.containsKey("size")) {
							audio.setSize(audioObject.getFloatValue("size"));
						}
						if (audioObject.containsKey("seriableNum")) {
							audio.setSeriableNum(audioObject.getIntValue("seriableNum"));
						}
						if (audioObject.containsKey("playTime")) {
							audio.setPlaytime(audioObject.getIntValue("playTime"));
						}
						endAudios.add(audio);
					}
					end.audios=endAudios;
				}
			}
			// The three heart-rate audios are read only inside the end branch. A response without
			// end gets none of them, even if the keys exist.
			sportDataModel.end=end;
			//心率不达标
			if(data.containsKey("heartRateNoReach")){
				Audio noReachAudio=new Audio();
				JSONObject heartRateNoReach = data.getJSONObject("heartRateNoReach");
				if (heartRateNoReach!=null) {
					if (heartRateNoReach.containsKey("name")) {
						noReachAudio.setName(heartRateNoReach.getString("name"));
					}
					if (heartRateNoReach.containsKey("size")) {
						noReachAudio.setSize(heartRateNoReach.getFloatValue("size"));
					}
					if (heartRateNoReach.containsKey("url")) {
						noReachAudio.setUrl(heartRateNoReach.getString("url"));
					}
				}
				sportDataModel.heartNotReach=noReachAudio;
			}
			//心率达到了
			if(data.containsKey("heartRateReach")){
				Audio reachAudio=new Audio();
				JSONObject heartRateReach = data.getJSONObject("heartRateReach");
				if (heartRateReach!=null) {
					if (heartRateReach.containsKey("name")) {
						reachAudio.setName(heartRateReach.getString("name"));
					}
					if (heartRateReach.containsKey("size")) {
						reachAudio.setSize(heartRateReach.getFloatValue("size"));
					}
					if (heartRateReach.containsKey("url")) {
						reachAudio.setUrl(heartRateReach.getString("url"));
					}
				}
				sportDataModel.heartReach=reachAudio;
			}
			//心率超标
			if(data.containsKey("heartRateover")){
				Audio overAudio=new Audio();
				JSONObject overHeartRate = data.getJSONObject("heartRateover");
				if (overHeartRate!=null) {
					if (overHeartRate.containsKey("name")) {
						overAudio.setName(overHeartRate.getString("name"));
					}
					if (overHeartRate.containsKey("size")) {
						overAudio.setSize(overHeartRate.getFloatValue("size"));
					}
					if (overHeartRate.containsKey("url")) {
						overAudio.setUrl(overHeartRate.getString("url"));
					}
				}
				sportDataModel.heartOver=overAudio;
			}
		}
		}
		// Posted even when data was missing, carrying only code and msg.
		EventBus.getDefault().post(sportDataModel);
	}
	/**
	 * Cancels every request that httpClient issued for this context and interrupts those in
	 * progress. The dialog is not dismissed here.
	 */
	public void logout(){
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}
	@Override
	protected void sendRequest() {
		// Shown before the post and dismissed only in onSuccess or onFailure.
		progressDialog.show();
		RequestParams requestParams = buildPhoneParams();
		// preId and sporttype come from FeeDoctorApplication state, not from this object's fields.
		requestParams.put("preId",FeeDoctorApplication.getProcessName());
		requestParams.put("sporttype",FeeDoctorApplication.getReminderInterval());
		httpClient.post(buildLegacyUrl("getSportContent"), requestParams, this);
		System.out.println();
	}

}
