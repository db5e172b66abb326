/*
 * Feeds canned reply bodies straight into request objects' onSuccess or onFailure and checks the
 * models those requests post or return. A Posted listener is registered on the default EventBus
 * before each test and unregistered after it. It collects events in arrival order, so each test
 * casts events.get(i) to the model its i-th request builds. Where posting goes through the main
 * looper, the test idles the looper before counting.
 */
package com.solrora.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.solrora.dao.AskReplyNew;
import com.solrora.mode.BaseModel;
import com.solrora.mode.CopdHealthLogModel;
import com.solrora.mode.DelVideoModel;
import com.solrora.mode.DoctorEvaluateModel;
import com.solrora.mode.DoctorModel;
import com.solrora.mode.DrugModel;
import com.solrora.mode.FoundDoctorModel;
import com.solrora.mode.MainHomeModel;
import com.solrora.mode.UserInfoModel;
import com.solrora.mode.VaccineModel;
import com.solrora.request.process.UserInfoProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Server replies that lack a part, as the requests read them for their screens (the doctor lists, the
 * health log, the home page's recovery plan, a question's replies, the profile, the drug list, a doctor's
 * ratings, a video's delete): the outcome is still posted, and the parts that came are read.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

	/** The events posted on the bus while it is registered. */
	public static class Posted {
		/**
		 * Filled by the bus in delivery order; JUnit builds a new test instance per test, so the
		 * list starts empty in each one.
		 */
		final List<Object> events = new ArrayList<Object>();

		/** Every model a request posts (the bus hands a subclass's event to this too). */
		public void onEvent(BaseModel event) {
			events.add(event);
		}

		/**
		 * A second handler, so an AskReplyNew post would also be caught and the empty-reply test
		 * could see it.
		 */
		public void onEvent(AskReplyNew event) {
			events.add(event);
		}
	}

	private final Posted posted = new Posted();
	private Activity screen;

	@Before
	public void listen() {
		// setup() takes a plain Activity through create, start and resume, giving the requests a
		// live context.
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The default bus is process-wide, so the listener has to be removed after each test;
		// otherwise it would keep collecting events from later tests.
		EventBus.getDefault().register(posted);
	}

	@After
	public void stopListening() {
		EventBus.getDefault().unregister(posted);
	}

	@Test
	public void anErrorReplyWithoutDataIsPostedAsAFailure() {
		// A refusal with code 1 and a msg but no data field.
		String refused = "{\"code\":1,\"msg\":\"系统繁忙\"}";
		// These six calls run in the same order the assertions index events.get(0) to get(5);
		// reordering them breaks the casts.
		new DoctorListRequest(screen, 0, "", new HashMap<String, Object>()).onSuccess(200, null, refused);
		HashMap<String, Object> history = new HashMap<String, Object>();
		history.put("ishis", 0);
		new HealthLogListRequest(screen, history).onSuccess(200, null, refused);
		new DoctorListRequest2(screen, "主任医师").onSuccess(200, null, refused);
		new DrugListRequest(screen, "1").onSuccess(200, null, refused);
		new DoctorEvaluateListRequest(screen, "D1", 0, "1").onSuccess(200, null, refused);
		new DeleteVideoRequest(screen, new HashMap<String, Object>()).onSuccess(200, null, refused);
		// Runs the tasks queued on the main looper within 100 ms, so the posts arrive before the
		// count is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(6, posted.events.size());
		FoundDoctorModel doctors = (FoundDoctorModel) posted.events.get(0);
		assertFalse(doctors.isSuccess);
		assertEquals("系统繁忙", doctors.msg);
		assertFalse(((CopdHealthLogModel) posted.events.get(1)).isSuccess);
		assertFalse(((DoctorModel) posted.events.get(2)).isSuccess);
		assertFalse(((DrugModel) posted.events.get(3)).isSuccess);
		assertFalse(((DoctorEvaluateModel) posted.events.get(4)).isSuccess);
		assertFalse(((DelVideoModel) posted.events.get(5)).isSuccess);
	}

	@Test
	public void aFailedRequestOrABodyThatIsNoJsonObjectIsAFailure() {
		// onFailure returns its model directly, so it is checked without the bus; every argument
		// is 0 or null.
		assertFalse(((VaccineModel) new VaccineProcess(screen, new Dialog(screen)).onFailure(0, null, null, null)).isSuccess);
		// An HTML error page is not a JSON object.
		new DeleteVideoRequest(screen, new HashMap<String, Object>()).onSuccess(200, null, "<html>502</html>");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(((DelVideoModel) posted.events.get(0)).isSuccess);
	}

	@Test
	public void aRecoveryPlansPrescriptionIsReadWithoutAnAchievement() {
		// No achievement key is sent; from the asserts below, preid is read as the diagnosis,
		// total as the course count, and a sport's sporttype as its unit.
		new FeeRecoveryRequest(screen).onSuccess(200, null, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"ishavepr\":1,"
				+ "\"prescription\":{\"day\":\"3\",\"preid\":\"P1001\",\"total\":\"36\",\"weekcircle\":\"3\",\"sports\":[{\"sportid\":\"S7\",\"sportname\":\"步行\",\"sporttype\":\"1\",\"state\":\"0\"}]}}}");
		MainHomeModel home = (MainHomeModel) posted.events.get(0);
		assertTrue(home.isHavePr);
		assertEquals("P1001", home.haveFeeRecovery.getPrescription().getDiagnosis());
		assertEquals("36", home.haveFeeRecovery.getPrescription().getCourseCount());
		assertEquals("a newly assigned sport, without records yet, is listed", 1,
				home.haveFeeRecovery.getPrescription().getSportItems().size());
		assertEquals("1", home.haveFeeRecovery.getPrescription().getSportItems().get(0).getUnit());
	}

	@Test
	public void aProfileWithoutFamilyDiseasesIsStillRead() {
		// The process returns its model directly; familydiseasecondition is an explicit null, and
		// userName is read into nickName.
		UserInfoModel profile = (UserInfoModel) new UserInfoProcess(screen, 0).onSuccess(200, null,
				"{\"code\":0,\"msg\":\"ok\",\"data\":{\"userName\":\"小林\",\"familydiseasecondition\":null}}");
		assertTrue(profile.isSuccess);
		assertEquals("小林", profile.nickName);
	}

	@Test
	public void anEmptyRepliesAnswerPostsNothing() {
		// An empty body should leave the list empty.
		new AskReplyRequest(screen, 2026, 1L).onSuccess(200, null, "");
		assertTrue(posted.events.isEmpty());
	}
}
