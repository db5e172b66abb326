/*
 * Runs one test per activity declared in the manifest. Each activity is started with the extras
 * its callers pass and taken through setup. It then gets about 400 ms of wall time while the main
 * looper advances, is checked for content in its window, and is closed. The first run signs in
 * through AppDriver and keeps the resulting preferences in a static map, which each later run
 * writes back, so every run uses the same user. extras builds the intent values by simple class
 * name. It also sets the static fields and application state that some screens read in place of
 * extras.
 */
package com.solrora;

import static com.alibaba.fastjson.JSON.parseObject;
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

import com.dramerel.aceband.sdk.service.AceBandService;
import com.netease.nimlib.local.LocalNim;
import com.solrora.activity.fragment.CircleAskAnswerFragment;
import com.solrora.activity.fragment.MyAskFragment;
import com.solrora.auth.UserSession;
import com.solrora.blueTooth.GattAppService;
import com.solrora.dao.*;
import com.solrora.dao.service.RightMedicine;
import com.solrora.dao.service.SeeDoctorRecord;
import com.solrora.mode.*;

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
import java.util.*;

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

	/**
	 * The {0} pattern names each run with the manifest's android:name value.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> activities() throws Exception {
		// The manifest is read by a path relative to the working directory, so the test must run
		// from the module folder that holds src.
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
		List<Object[]> out = new ArrayList<Object[]>();
		for (int i = 0; i < nodes.getLength(); i++) {
			String name = ((Element) nodes.item(i)).getAttribute("android:name");
			// LEFT_OUT is keyed by simple name: the part after the last dot, or the whole name
			// when there is no dot, since lastIndexOf then gives -1 and substring starts at 0.
			if (!LEFT_OUT.containsKey(name.substring(name.lastIndexOf('.') + 1))) out.add(new Object[] {name});
		}
		return out;
	}

	@ParameterizedRobolectricTestRunner.Parameter
	public String name;

	/** The extras the screen's callers send (key, value, ...), with ids of the stand-in server's seed. */
	private static Object[] extras(String screen) throws Exception {
		// The video URLs are built from the server_url string resource, the same base that
		// AppDriver.post uses.
		String video = "{videos:[{name:'v.mp4',url:'" + RuntimeEnvironment.getApplication().getString(R.string.server_url)
				+ "/heartrecovery/media/warmup1.mp4',repeattime:1,playtime:60}],audios:[]}";
		// One video JSON serves the warm-up, exercise and end parts. fastjson's lenient parsing
		// accepts the unquoted keys and single quotes used here.
		SportDataModel sport = parseObject("{warmUp:" + video + ",exercise:" + video + ",end:" + video + "}", SportDataModel.class);
		// the exercise screen keeps the day's exercise on the application before it opens the videos
		((FeeDoctorApplication) RuntimeEnvironment.getApplication()).setSportModel(
				parseObject("{sportname:'缩唇呼吸',duration:30,warmup:5,slowdown:5}", SportModel.class));
		MyTask task = parseObject("{taskdetailid:11,title:'认识缩唇呼吸',apptype:1,content:'学习缩唇呼吸的方法'}", MyTask.class);
		RightMedicine medicine = parseObject("{useMedecineId:103,medecineTitle:'吸入装置',medecinecontentUrl:'upload/info/a3.html'}", RightMedicine.class);
		MainArticle article = parseObject("{cmsid:101,title:'慢阻肺的日常管理',contentUrl:'upload/info/a1.html',readCount:12}", MainArticle.class);
		String ask = "{id:1,title:'咳嗽加重怎么办',content:'最近咳嗽加重',usercode:'1',username:'患者',sex:'男',year:'2024',answerDoctoryList:[]}";
		// the question lists hand the chosen question over in a static field as well
		CircleAskAnswerFragment.selectedAnswer = parseObject(ask, AskAnswer.class);
		MyAskFragment.selectedAnswer = parseObject(ask, MyAskAnswer.class);
		// The assessment screen gets nine results, each with only a title set. MyResult is an
		// inner class, so each one needs a TestResultModel instance to be created from.
		ArrayList<TestResultModel.MyResult> results = new ArrayList<TestResultModel.MyResult>();
		for (int i = 0; i < 9; i++) {
			results.add(new TestResultModel().new MyResult());
			results.get(i).setTesttitle("健康状况评估");
		}
		// Everything above this point runs for every screen, including those that get no extras.
		// The team id is passed to the chat, member, info and interrupt screens under each
		// screen's own key.
		String tid = LocalNim.addTeam("T2001", "王医生", "", UserSession.getUserId(), "20000000001").getId(); // the seed doctor's team
		// Each case returns alternating key and value items, and unlisted screens get none. The
		// match is on the simple name, so two activities sharing a simple name would get the same
		// extras.
		switch (screen) {
		case "AppraiseDoctorActivity": return new Object[] {"model",
				parseObject("{onlineaskid:1,doctorid:'20000000001',doctorname:'王医生'}", SearchOnlineConsultModel.class)};
		case "CircleAskAnswerDetailActivity": return new Object[] {"askAnswer", CircleAskAnswerFragment.selectedAnswer, "position", 0};
		case "MyAskAnswerDetailActivity": return new Object[] {"askAnswer", MyAskFragment.selectedAnswer};
		case "CirclePublishPhotoActivity": return new Object[] {"position", "0", "paths", new ArrayList<String>(Arrays.asList(photo()))};
		case "CropImageActivity": return new Object[] {"path", photo()};
		case "CompileCopdDiseaseActivity": return new Object[] {"date", "2024-03-01", "TYPE", 5, "SYMPTOM", ""};
		case "CompileSeeDoctorRecordActivity": return new Object[] {"SeeDoctorRecord", parseObject("{treatmentrecordid:1,treatmentdate:"
				+ "'2024-03-01',doctor:'王医生',hospital:'第一康复医院',treatmentcounts:1,diagnosis:'慢阻肺',inducedcause:'感冒',"
				+ "firstattackdate:'2023-01-01',firsttreament:1,fev1:1.2,fvc:2.5}", SeeDoctorRecord.class)};
		case "HealthQualityAssessmentActivity": return new Object[] {"MODELLIST", results, "isAssments", new ArrayList<Integer>()};
		case "HealthQualityDetailActivity": return new Object[] {"TYPE", 1};
		case "InformationDetailActivity": return new Object[] {"MainArtical", article, "position", 0, "cmsid", 101L, "from", "article", "TYPE", 2};
		case "MainArticleDetailActivity": return new Object[] {"article", article, "from", "carouse"};
		case "KnowAskAnserDetailActivity": return new Object[] {"KnowAskAnswer", medicine, "cmsid", 103L, "from", "KnowAskAnswer"};
		case "RightMedicationDetailActivity": return new Object[] {"RightMedication", medicine, "cmsid", 103L, "from", "RightMedication"};
		case "MyCollectDetailActivity": return new Object[] {"collect", parseObject(
				"{cmsid:101,informationId:101,title:'慢阻肺的日常管理',contentUrl:'upload/info/a1.html',iscms:1}", MyCollect.class)};
		case "MyMsgDetailActivity": return new Object[] {"myMessage", parseObject(
				"{id:1,cmsid:0,title:'欢迎使用',content:'欢迎使用，请先完善个人资料。',contentUrl:'upload/notice/n1.html'}", MyMessage.class)};
		case "MyTaskActivity": case "WebTestActivity": return new Object[] {"task", task, "startDate", "2024-03-01"};
		case "ProjectDetailsActivity": return new Object[] {"project", parseObject("{taskid:1,taskname:'7天呼吸训练',taskdes:'每天一次呼吸训练',"
				+ "taskinfo:'坚持7天',bannerimage:'upload/task/t1.png',type:1,sumdays:7,iscoustom:1,startdate:'2024-03-01'}", MyProject.class)};
		case "TaskVideoDeatilActivity": return new Object[] {"item", parseObject("{videoid:1,videoname:'缩唇呼吸训练',"
				+ "videourl:'media/specific1.mp4',videoimage:'upload/video/v1.png',doctorname:'王医生'}", TaskVideo.class)};
		case "VideoPlayActivity": case "VideoPlayActivity2": return new Object[] {"sportdata", sport};
		case "RelaxVideoPlayActivity": return new Object[] {"sportdata", sport, "sportsubcode", "1", "useTime", 10L};
		// An int resource id, so it goes into the intent through the Serializable branch rather
		// than as a String.
		case "RecordDetectionExamActivity": return new Object[] {"fileResid", R.raw.act, "nextQuestionNo", 1};
		case "TeamChatActivity": return new Object[] {"account", tid};
		case "GroupMemberActivity": return new Object[] {"sessionId", tid};
		case "TeamInfoActivity": return new Object[] {"tid", tid};
		case "MessageInterruptActivity": return new Object[] {"interruptID", tid, "messageType", 1};
		case "IMMyDoctorDetialActivity": return new Object[] {"account", "20000000001"};
		case "RegistManualActivity": return new Object[] {"phone", "13800001234"};
		case "EditEmailActivity": return new Object[] {"email", ""};
		case "EditHeightActivity": return new Object[] {"height", "170"};
		case "EditWeightActivity": return new Object[] {"weight", "60"};
		case "EditNicknameActivity": return new Object[] {"nickname", "13800001234"};
		case "EditRealnameActivity": return new Object[] {"realname", ""};
		default: return new Object[0];
		}
	}

	/** A small picture on the device, as the image picker hands it over. */
	private static String photo() throws Exception {
		// Each call rewrites the same cache file, so every photo extra points at one freshly
		// written, transparent 64x64 PNG.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	@Test
	public void opensWithItsLayout() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("heartrecovery_shared_Preferences", 0);
		// Signing in happens once. Later runs restore the stored copy, because Robolectric gives
		// each test a fresh application with empty preferences.
		if (user == null) {
			AppDriver.signIn("13800001234", "abc123");
			// The map is copied, so later edits to prefs do not change the saved user.
			user = new HashMap<String, Object>(prefs.getAll());
		}
		SharedPreferences.Editor editor = prefs.edit();
		// Only String, Boolean, Integer and Long values are restored; values of any other type,
		// such as floats or string sets, are dropped.
		for (Map.Entry<String, ?> e : user.entrySet()) {
			if (e.getValue() instanceof String) editor.putString(e.getKey(), (String) e.getValue());
			else if (e.getValue() instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) e.getValue());
			else if (e.getValue() instanceof Integer) editor.putInt(e.getKey(), (Integer) e.getValue());
			else if (e.getValue() instanceof Long) editor.putLong(e.getKey(), (Long) e.getValue());
		}
		// commit writes synchronously, so the stored user is in place before the screen starts.
		editor.commit();
		// bound services answer with their binder, as Android does when it creates them
		for (Class<? extends Service> bound : Arrays.asList(GattAppService.class, AceBandService.class)) {
			Intent bind = new Intent(app, bound);
			// Each service is built and created per run, and its onBind result is registered for
			// the matching intent, so a bindService call from the screen receives that binder.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, bound),
					Robolectric.buildService(bound, bind).create().get().onBind(bind));
		}
		// asSubclass throws ClassCastException for a manifest entry that is not an Activity.
		Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
		Intent intent = new Intent(app, type);
		Object[] extras = extras(type.getSimpleName());
		// Walks the extras as key-value pairs; an odd count would fail on the last key's missing
		// value.
		for (int i = 0; i < extras.length; i += 2) {
			// Every non-String value, including boxed numbers and lists, must be Serializable, or
			// the cast throws.
			if (extras[i + 1] instanceof String) intent.putExtra((String) extras[i], (String) extras[i + 1]);
			else intent.putExtra((String) extras[i], (Serializable) extras[i + 1]); // read back by getIntExtra etc. too
		}
		// setup runs create, start, postCreate, resume and visible, so the requests made in
		// onCreate and onResume have already been sent.
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
		// Runs after setup so that it reaches the VideoViews the layout created.
		videosNotPrepared(screen.get().getWindow().getDecorView());
		// The loop is bounded by wall time, not looper time. Each pass advances the main looper by
		// 100 ms and then sleeps 20 ms, leaving room for background network threads to deliver.
		// This gives at most 20 passes, or about 2 s of looper time.
		for (long end = System.currentTimeMillis() + 400; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the first server answers arrive
		}
		// android.R.id.content is the frame that setContentView fills. Screens in NO_LAYOUT pass
		// even when it is empty.
		ViewGroup content = screen.get().findViewById(android.R.id.content);
		assertTrue(name + " shows its layout", content.getChildCount() > 0 || NO_LAYOUT.contains(type.getSimpleName()));
		// Tears the screen down in Android's order, so its onPause, onStop and onDestroy code runs
		// before the next test.
		screen.pause().stop().destroy();
	}

	/** A video view reports no duration (-1) until its video is prepared, as on a device. */
	private static void videosNotPrepared(View view) {
		if (view instanceof VideoView) shadowOf((VideoView) view).setDuration(-1);
		// The loop condition ends at once for a view that is not a group, so only containers are
		// walked.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			videosNotPrepared(((ViewGroup) view).getChildAt(i));
		}
	}
}
