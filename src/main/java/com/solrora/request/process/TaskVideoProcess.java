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

/**
 * Turns a task video list response into a TaskVideoModel, one TaskVideo per list entry.
 */
public class TaskVideoProcess extends Process {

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

			JSONObject jsonObject1 = jsonObject.getJSONObject("data");
			if (jsonObject1 != null && jsonObject1.containsKey("list")) {
				JSONArray list = jsonObject1.getJSONArray("list");

				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						JSONObject jsonObject2 = list.getJSONObject(i);
						TaskVideo taskVideo = new TaskVideo();
						taskVideo.setVideourl(jsonObject2.getString("videourl"));
						taskVideo.setVideoid(jsonObject2.getLongValue("videoid"));
						taskVideo.setVideodes(jsonObject2.getString("videodes"));
						taskVideo.setVideoname(jsonObject2.getString("videoname"));
						// The server key is videoimg and the date comes from doctordate, so model
						// names and JSON keys do not line up one to one.
						taskVideo.setVideoimage(jsonObject2.getString("videoimg"));
						taskVideo.setDoctorFace(jsonObject2.getString("doctorface"));
						taskVideo.setDate(jsonObject2.getString("doctordate"));
						taskVideo.setDoctordes(jsonObject2.getString("doctordes"));
						// A missing doctorisright reads as 0 and gives an empty label; 1 shows
						// "正确", and every other value, negative ones included, shows "错误".
						int isright = jsonObject2.getIntValue("doctorisright");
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

	/**
	 * The failure path returns a MyDoctorModel, not a TaskVideoModel, so callers see a different
	 * model type on failure.
	 */
	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		MyDoctorModel model = new MyDoctorModel();
		model.isSuccess = false;

		JSONObject jsonObject1 = JSONObject.parseObject(responseString);
		if (jsonObject1 != null) {
			model.code = jsonObject1.getIntValue("code");
			model.msg = jsonObject1.getString("msg");
		}

		return model;
	}

}
