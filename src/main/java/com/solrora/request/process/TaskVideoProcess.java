/*
 * Turns a server response listing task videos into a TaskVideoModel. onSuccess logs the current
 * user id and the body, then reads code and msg. It builds one TaskVideo per entry of data.list
 * and maps the numeric doctorisright field to a text label. onFailure returns a MyDoctorModel
 * marked unsuccessful, with only code and msg taken from the body.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.dao.TaskVideo;
import com.solrora.dao.service.MainArticleService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.MyDoctorModel;
import com.solrora.mode.TaskVideoModel;

import org.apache.http.Header;

public class TaskVideoProcess extends Process {

	/**
	 * Compared with "down" after parsing, so it must be non-null.
	 */
	private String direction;
	private MainArticleService serviceDao;
	private ServiceLocator daoFactory;

	public TaskVideoProcess(Context context, String direction) {
		super(context);
		this.direction = direction;
		daoFactory = ServiceLocator.getInstance();
	}

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers,
			String responseString) {
		System.out.println("userid:" + UserSession.getUserId());
		System.out.println(" SeeDoctorRecordProcess responseString:"
				+ responseString);
		TaskVideoModel model = new TaskVideoModel();
		model.isSuccess = true;

		JSONObject jsonObject = JSONObject.parseObject(responseString);
		if (jsonObject != null) {
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");

			JSONObject data = jsonObject.getJSONObject("data");
			if (data != null && data.containsKey("list")) {
				JSONArray list = data.getJSONArray("list");

				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						JSONObject videoObject = list.getJSONObject(i);
						TaskVideo taskVideo = new TaskVideo();
						taskVideo.setVideourl(videoObject.getString("videourl"));
						taskVideo.setVideoid(videoObject.getLongValue("videoid"));
						taskVideo.setVideodes(videoObject.getString("videodes"));
						taskVideo.setVideoname(videoObject.getString("videoname"));
						// Response keys differ from the setter names here: videoimg fills the
						// image, and doctordate fills the date.
						taskVideo.setVideoimage(videoObject.getString("videoimg"));
						taskVideo.setDoctorFace(videoObject.getString("doctorface"));
						taskVideo.setDate(videoObject.getString("doctordate"));
						taskVideo.setDoctordes(videoObject.getString("doctordes"));
						// getIntValue yields 0 for a missing field, so an absent doctorisright
						// gives an empty label. A value of 1 gives 正确, and any other value, such
						// as 2 or -1, gives 错误.
						int isright = videoObject.getIntValue("doctorisright");
						if ( isright == 0){
							taskVideo.setIscorrect("");
						}else if ( isright == 1){
							taskVideo.setIscorrect("正确");
						}else {
							taskVideo.setIscorrect("错误");
						}
						model.taskVideos.add(taskVideo);
					}

				}
			}
		}

		if (direction.equals("down")) {
		}
		if (model.taskVideos.size() > 0) {
		}
		
		return model;
	}

	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// A failure returns a MyDoctorModel, not a TaskVideoModel, so a caller that casts the
		// result must allow for both types.
		MyDoctorModel model = new MyDoctorModel();
		model.isSuccess = false;

		JSONObject jsonObject = JSONObject.parseObject(responseString);
		if (jsonObject != null) {
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");
		}

		return model;
	}

}
