package com.solrora;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.dramerel.aceband.sdk.service.AceBandService;
import com.netease.nimlib.local.LocalNim;
import com.solrora.activity.fragment.CircleAskAnswerFragment;
import com.solrora.auth.UserSession;
import com.solrora.activity.fragment.MyAskFragment;
import com.solrora.blueTooth.GattAppService;
import com.solrora.dao.AskAnswer;
import com.solrora.dao.MainArticle;
import com.solrora.dao.MyAskAnswer;
import com.solrora.dao.MyCollect;
import com.solrora.dao.MyMessage;
import com.solrora.dao.MyProject;
import com.solrora.dao.MyTask;
import com.solrora.dao.TaskVideo;
import com.solrora.dao.service.RightMedicine;
import com.solrora.dao.service.SeeDoctorRecord;
import com.solrora.mode.SearchOnlineConsultModel;
import com.solrora.mode.SportDataModel;
import com.solrora.mode.SportModel;
import com.solrora.mode.TestResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Every activity of the manifest opens for a signed-in user against the stand-in server, with the extras its
 * callers send: created, started and resumed, its first server answers handled, showing its layout, then closed.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AllScreensTest {

	/** Screens left out, with the reason. */
	private static final Map<String, String> LEFT_OUT = new HashMap<String, String>();

	/** Screens without a layout of their own: they answer at once and close, or only hold constants. */
	private static final List<String> NO_LAYOUT = Arrays.asList("PaymentActivity", "WXCallbackActivity",
			"WXEntryActivity", "DownLoadActivity", "WelcomeActivity");

	/** The stored preferences of the user the first test signed in, given to every later one. */
	private static Map<String, ?> user;

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> activities() throws Exception {
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
		List<Object[]> out = new ArrayList<Object[]>();
		for (int i = 0; i < nodes.getLength(); i++) {
			String name = ((Element) nodes.item(i)).getAttribute("android:name");
			if (!LEFT_OUT.containsKey(name.substring(name.lastIndexOf('.') + 1))) {
				out.add(new Object[] {name});
			}
		}
		return out;
	}

	private final String name;

	public AllScreensTest(String name) {
		this.name = name;
	}

	/** The extras the screen's callers send (key, value, ...), with ids of the stand-in server's seed. */
	private static Object[] extras(String screen) throws Exception {
		String video = "{videos:[{name:'v.mp4',url:'" + RuntimeEnvironment.getApplication().getString(R.string.server_url)
				+ "/heartrecovery/media/warmup1.mp4',repeattime:1,playtime:60}],audios:[]}";
		SportDataModel sport = JSON.parseObject("{warmUp:" + video + ",exercise:" + video + ",end:" + video + "}", SportDataModel.class);
		String task = "{taskdetailid:11,title:'认识缩唇呼吸',apptype:1,content:'学习缩唇呼吸的方法',imgurl:'upload/task/t1.png'}";
		String medicine = "{useMedecineId:103,medecineTitle:'吸入装置的正确使用',medecinecontentUrl:'upload/info/a3.html'}";
		MainArticle article = JSON.parseObject("{cmsid:101,title:'慢阻肺的日常管理',contentUrl:'upload/info/a1.html',readCount:12}", MainArticle.class);
		String ask = "{id:1,title:'咳嗽加重怎么办',content:'最近咳嗽加重',usercode:'1',userId:'1',username:'患者',sex:'男',type:'1',"
				+ "year:'2024',answerDoctoryList:[]}";
		// the question lists hand the chosen question over in a static field as well
		CircleAskAnswerFragment.selectedAnswer = JSON.parseObject(ask, AskAnswer.class);
		MyAskFragment.selectedAnswer = JSON.parseObject(ask, MyAskAnswer.class);
		ArrayList<TestResultModel.MyResult> results = new ArrayList<TestResultModel.MyResult>();
		for (int i = 0; i < 9; i++) {
			results.add(new TestResultModel().new MyResult());
			results.get(i).setType(i + 3);
			results.get(i).setTesttitle("健康状况评估");
		}
		// the exercise screen keeps the day's exercise on the application before it opens the videos
		((FeeDoctorApplication) RuntimeEnvironment.getApplication()).setSportModel(
				JSON.parseObject("{sportname:'缩唇呼吸',duration:30,warmup:5,slowdown:5}", SportModel.class));
		Map<String, Object[]> all = new HashMap<String, Object[]>();
		all.put("AppraiseDoctorActivity", new Object[] {"model", JSON.parseObject(
				"{onlineaskid:1,doctorid:'20000000001',doctorname:'王医生'}", SearchOnlineConsultModel.class)});
		all.put("CircleAskAnswerDetailActivity", new Object[] {"askAnswer", CircleAskAnswerFragment.selectedAnswer, "position", 0});
		all.put("MyAskAnswerDetailActivity", new Object[] {"askAnswer", MyAskFragment.selectedAnswer});
		all.put("CirclePublishPhotoActivity", new Object[] {"position", "0", "paths", new ArrayList<String>(Arrays.asList(photo()))});
		all.put("CropImageActivity", new Object[] {"path", photo()});
		all.put("CompileCopdDiseaseActivity", new Object[] {"date", "2024-03-01", "TYPE", 5, "SYMPTOM", ""});
		all.put("CompileSeeDoctorRecordActivity", new Object[] {"SeeDoctorRecord", JSON.parseObject("{treatmentrecordid:1,"
				+ "treatmentdate:'2024-03-01',doctor:'王医生',hospital:'第一康复医院',treatmentcounts:1,diagnosis:'慢阻肺',"
				+ "inducedcause:'感冒',firstattackdate:'2023-01-01',firsttreament:1,fev1:1.2,fvc:2.5}", SeeDoctorRecord.class)});
		all.put("HealthQualityAssessmentActivity", new Object[] {"MODELLIST", results,
				"isAssments", new ArrayList<Integer>(Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0))});
		all.put("HealthQualityDetailActivity", new Object[] {"TYPE", 1});
		all.put("InformationDetailActivity", new Object[] {"MainArtical", article, "position", 0, "cmsid", 101L, "from", "article", "TYPE", 2});
		all.put("MainArticleDetailActivity", new Object[] {"article", article, "from", "carouse"});
		all.put("KnowAskAnserDetailActivity", new Object[] {"KnowAskAnswer", JSON.parseObject(medicine, RightMedicine.class),
				"cmsid", 103L, "from", "KnowAskAnswer"});
		all.put("RightMedicationDetailActivity", new Object[] {"RightMedication", JSON.parseObject(medicine, RightMedicine.class),
				"cmsid", 103L, "from", "RightMedication"});
		all.put("MyCollectDetailActivity", new Object[] {"collect", JSON.parseObject(
				"{cmsid:101,informationId:101,title:'慢阻肺的日常管理',contentUrl:'upload/info/a1.html',iscms:1}", MyCollect.class)});
		all.put("MyMsgDetailActivity", new Object[] {"myMessage", JSON.parseObject(
				"{id:1,cmsid:0,title:'欢迎使用',content:'欢迎使用，请先完善个人资料。',contentUrl:'upload/notice/n1.html'}", MyMessage.class)});
		all.put("MyTaskActivity", new Object[] {"task", JSON.parseObject(task, MyTask.class), "startDate", "2024-03-01"});
		all.put("WebTestActivity", new Object[] {"task", JSON.parseObject(task, MyTask.class), "startDate", "2024-03-01"});
		all.put("ProjectDetailsActivity", new Object[] {"project", JSON.parseObject("{taskid:1,taskname:'7天呼吸训练',taskdes:"
				+ "'每天一次呼吸训练',taskinfo:'坚持7天',bannerimage:'upload/task/t1.png',type:1,sumdays:7,iscoustom:1,startdate:'2024-03-01'}",
				MyProject.class)});
		all.put("TaskVideoDeatilActivity", new Object[] {"item", JSON.parseObject("{videoid:1,videoname:'缩唇呼吸训练',"
				+ "videourl:'media/specific1.mp4',videoimage:'upload/video/v1.png',doctorname:'王医生'}", TaskVideo.class)});
		all.put("VideoPlayActivity", new Object[] {"sportdata", sport});
		all.put("VideoPlayActivity2", new Object[] {"sportdata", sport});
		all.put("RelaxVideoPlayActivity", new Object[] {"sportdata", sport, "sportsubcode", "1", "useTime", 10L});
		all.put("RecordDetectionExamActivity", new Object[] {"fileResid", R.raw.act, "nextQuestionNo", 1});
		String tid = "T2001"; // the consultation team of the seed's first doctor
		LocalNim.addTeam(tid, "王医生", "", UserSession.getUserId(), "20000000001");
		all.put("TeamChatActivity", new Object[] {"account", tid});
		all.put("GroupMemberActivity", new Object[] {"sessionId", tid});
		all.put("TeamInfoActivity", new Object[] {"tid", tid});
		all.put("MessageInterruptActivity", new Object[] {"interruptID", tid, "messageType", 1});
		all.put("IMMyDoctorDetialActivity", new Object[] {"account", "20000000001"});
		all.put("RegistManualActivity", new Object[] {"phone", "13800001234"});
		all.put("EditEmailActivity", new Object[] {"email", ""});
		all.put("EditHeightActivity", new Object[] {"height", "170"});
		all.put("EditWeightActivity", new Object[] {"weight", "60"});
		all.put("EditNicknameActivity", new Object[] {"nickname", "13800001234"});
		all.put("EditRealnameActivity", new Object[] {"realname", ""});
		return all.get(screen);
	}

	/** A small picture on the device, as the image picker hands it over. */
	private static String photo() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	@Test
	public void opensWithItsLayout() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("heartrecovery_shared_Preferences", 0);
		if (user == null) {
			AppDriver.signIn("13800001234", "abc123");
			user = new HashMap<String, Object>(prefs.getAll());
		}
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, ?> e : user.entrySet()) {
			Object v = e.getValue();
			if (v instanceof String) editor.putString(e.getKey(), (String) v);
			else if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
			else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
			else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
		}
		editor.commit();
		// bound services answer with their binder, as Android does when it creates them
		for (Class<? extends Service> bound : Arrays.asList(GattAppService.class, AceBandService.class)) {
			Intent bind = new Intent(app, bound);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, bound),
					Robolectric.buildService(bound, bind).create().get().onBind(bind));
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		Intent intent = new Intent(app, type);
		Object[] extras = extras(type.getSimpleName());
		for (int i = 0; extras != null && i < extras.length; i += 2) {
			if (extras[i + 1] instanceof String) intent.putExtra((String) extras[i], (String) extras[i + 1]);
			else intent.putExtra((String) extras[i], (Serializable) extras[i + 1]); // read back by getIntExtra etc. as well
		}
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
		videosNotPrepared(screen.get().getWindow().getDecorView());
		final long end = System.currentTimeMillis() + 400;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		ViewGroup content = screen.get().findViewById(android.R.id.content);
		assertTrue(name + " shows its layout", content.getChildCount() > 0 || NO_LAYOUT.contains(type.getSimpleName()));
		java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/all-texts.txt"), ("DEBUGTEXTS " + type.getSimpleName() + " " + AppDriver.texts(screen.get()) + " TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\n").getBytes("UTF-8"), java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
		screen.pause().stop().destroy();
	}

	/** A video view reports no duration (-1) until its video is prepared, as on a device. */
	private static void videosNotPrepared(View view) {
		if (view instanceof VideoView) {
			shadowOf((VideoView) view).setDuration(-1);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			videosNotPrepared(((ViewGroup) view).getChildAt(i));
		}
	}
}
