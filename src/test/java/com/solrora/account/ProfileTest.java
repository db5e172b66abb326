/*
 * Drives three profile flows: the consult gate on the main screen's second tab, which opens
 * PerfectUserInfoActivity until name, birthday and sex are set; the full profile editor reached
 * from the fifth tab, including disease, city and a picked and cropped picture; and the QR code
 * screen, whose image is decoded with ZXing and compared with the user id. Fields are edited by
 * opening their sub-screens through Screen.edit or the editName, editBirthday and editSex helpers,
 * and screens started for a result are launched from the recorded intent with their result handed
 * back through receiveResult. Saved values are checked against the server's record read by
 * Screen.user. Robolectric's native graphics mode is on for the bitmap work in picture and
 * myQrCodeEncodesUserId.
 */
package com.solrora.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.EditBirthdayActivity;
import com.solrora.activity.EditDiseaseNameActivity;
import com.solrora.activity.EditHeightActivity;
import com.solrora.activity.EditRealnameActivity;
import com.solrora.activity.EditSexActivity;
import com.solrora.activity.EditUserInfoActivity;
import com.solrora.activity.EditWeightActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.MyQRActivity;
import com.solrora.activity.PerfectUserInfoActivity;
import com.solrora.activity.SelectCityActivity;
import com.solrora.auth.UserSession;
import com.solrora.standin.StandInServer;
import com.solrora.widget.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** Jobs 6, 7 and 8: the patient profile gate, editing my profile, my QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

	@Test
	public void consultGateAsksForPatientProfileThenSavesIt() {
		AppDriver.signIn("13800000601", "secret66");
		MainActivity main = AppDriver.launch(MainActivity.class);
		Screen.press(main, R.id.tabBar_btn2);
		// The gate is reached through the right button of the second tab's header, taken from
		// HeaderView.getRightBtnTv.
		Screen.pressView(main, ((HeaderView) main.findViewById(R.id.headerView)).getRightBtnTv());
		PerfectUserInfoActivity perfect = AppDriver.follow(main, PerfectUserInfoActivity.class);
		// Submit names the first missing field each time: name, then birthday, then sex, each
		// filled before the next press.
		Screen.press(perfect, R.id.submit_btn);
		assertTrue(AppDriver.shows(perfect, "请输入真实姓名"));
		editName(perfect, "王建国");
		Screen.press(perfect, R.id.submit_btn);
		assertTrue(AppDriver.shows(perfect, "请选择出生年月"));
		editBirthday(perfect, "1956-04-12");
		Screen.press(perfect, R.id.submit_btn);
		assertTrue(AppDriver.shows(perfect, "请选择性别"));
		editSex(perfect, R.id.edit_sexm_tv);
		Screen.press(perfect, R.id.submit_btn);
		// Success is seen as the gate screen finishing, polled because the save answers later.
		assertTrue(AppDriver.waitFor(() -> perfect.isFinishing()));
		assertTrue(UserSession.isInfoComplete());
		JSONObject user = Screen.user("13800000601");
		// The server record holds the three values, with edit_sexm_tv saved as 男.
		assertEquals("王建国", user.getString("realName"));
		assertEquals("1956-04-12", user.getString("birthday"));
		assertEquals("男", user.getString("sex"));
	}

	@Test
	public void consultGateKeepsTheNameItShowedWhenOnlyTheRestIsEdited() {
		AppDriver.signIn("13800000602", "secret67");
		// the name the server already holds is loaded after the login
		AppDriver.post("account/v2/updateuser.page", "userId=" + UserSession.getUserId() + "&realName=赵淑芬");
		AppDriver.signIn("13800000602", "secret67");
		assertTrue(AppDriver.waitFor(() -> "赵淑芬".equals(UserSession.getRealName())));
		MainActivity main = AppDriver.launch(MainActivity.class);
		Screen.press(main, R.id.tabBar_btn2);
		Screen.pressView(main, ((HeaderView) main.findViewById(R.id.headerView)).getRightBtnTv());
		PerfectUserInfoActivity perfect = AppDriver.follow(main, PerfectUserInfoActivity.class);
		// The gate fills in the name the session holds, so only birthday and sex are edited and
		// the name must come through the save unchanged.
		assertEquals("赵淑芬", Screen.text(perfect, R.id.realname_tv));
		editBirthday(perfect, "1958-09-20");
		editSex(perfect, R.id.edit_sexf_tv);
		Screen.press(perfect, R.id.submit_btn);
		assertTrue(AppDriver.waitFor(() -> perfect.isFinishing()));
		assertEquals("赵淑芬", UserSession.getRealName());
		assertTrue("the gate is passed", UserSession.isInfoComplete());
	}

	@Test
	public void editedProfileAndPictureAreSaved() throws Exception {
		AppDriver.signIn("13800000701", "secret77");
		MainActivity main = AppDriver.launch(MainActivity.class);
		Screen.press(main, R.id.tabBar_btn5);
		Screen.press(main, R.id.me_info_rl);
		EditUserInfoActivity edit = AppDriver.follow(main, EditUserInfoActivity.class);
		assertTrue(AppDriver.shows(edit, "13800000701"));
		// An empty name is reported first in the editor as well.
		Screen.press(edit, R.id.submit_btn);
		assertTrue(AppDriver.shows(edit, "请输入真实姓名"));
		editName(edit, "李秀英");
		editBirthday(edit, "1950-02-03");
		editSex(edit, R.id.edit_sexf_tv);
		Screen.press(edit, R.id.submit_btn);
		// After name, birthday and sex the editor also asks for height, which the consult gate
		// does not.
		assertTrue(AppDriver.shows(edit, "请输入身高"));
		Screen.edit(edit, R.id.height_rl, EditHeightActivity.class, R.id.edit_height_et, "168");
		// Weight keeps a decimal, 61.5, checked later against the server with a 0.01 tolerance.
		Screen.edit(edit, R.id.weight_rl, EditWeightActivity.class, R.id.edit_weight_et, "61.5");
		Screen.press(edit, R.id.disease_rl);
		// The disease row starts a screen for a result; the test launches that screen from the
		// recorded intent and later returns its result by hand.
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		EditDiseaseNameActivity diseases = AppDriver.launch(EditDiseaseNameActivity.class, pick.intent);
		ListView list = (ListView) diseases.findViewById(R.id.lv_diseaseName);
		// The disease list fills in after a load, so the test waits for at least one row before
		// clicking the first.
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() > 0));
		list.performItemClick(null, 0, 0);
		Screen.pressView(diseases, ((HeaderView) diseases.findViewById(R.id.headerView)).getRightBtnTv());
		// The editor receives the result code and intent the disease screen set when its header's
		// right button was pressed.
		shadowOf(edit).receiveResult(pick.intent, shadowOf(diseases).getResultCode(), shadowOf(diseases).getResultIntent());
		assertEquals("慢性阻塞性肺疾病", Screen.text(edit, R.id.disease_tv));
		Screen.press(edit, R.id.submit_btn);
		// With a disease chosen, the missing city is the next thing reported.
		assertTrue(AppDriver.shows(edit, "请选择所在城市"));
		Screen.press(edit, R.id.area_rl);
		ShadowActivity.IntentForResult choose = shadowOf(edit).getNextStartedActivityForResult();
		SelectCityActivity chooser = AppDriver.launch(SelectCityActivity.class, choose.intent);
		assertTrue(AppDriver.shows(chooser, "热门城市"));
		assertTrue(AppDriver.texts(chooser).contains("北京"));
		ListView cities = (ListView) chooser.findViewById(R.id.city_lv);
		// Rows are searched by the texts each row view shows; the row showing 杭州 and nothing else
		// is the city row, so rows with more text are passed over.
		int row = 0;
		while (!AppDriver.texts(cities.getAdapter().getView(row, null, cities)).equals(Collections.singletonList("杭州"))) {
			row++; // the row of the city list that shows just this city
		}
		cities.performItemClick(null, row, row);
		shadowOf(edit).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals("杭州", Screen.text(edit, R.id.area_tv));

		// The media store provider must be registered before the picture flow starts, since the
		// screen reaches it through MediaStore.AUTHORITY.
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
		Screen.press(edit, R.id.user_photo_rl);
		// The photo row opens a popup window, and its pick-photo button starts the gallery
		// request.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// The picture file's Uri is handed back as the gallery's result.
		File picture = picture(edit);
		ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// A gallery result starts the cropper with the picture's path in the path extra, and the
		// crop's result returns the same path.
		ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(picture.getAbsolutePath(), crop.intent.getStringExtra("path"));
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("path", picture.getAbsolutePath()));
		// The cropped picture is uploaded at once; its server address appears in pimageurl before
		// the rest is saved.
		assertTrue(AppDriver.waitFor(() -> Screen.user("13800000701").getString("pimageurl") != null));

		Screen.press(edit, R.id.submit_btn);
		assertTrue(AppDriver.shows(edit, "保存成功"));
		JSONObject user = Screen.user("13800000701");
		assertEquals("李秀英", user.getString("realName"));
		assertEquals("1950-02-03", user.getString("birthday"));
		assertEquals("女", user.getString("sex"));
		assertEquals(168, user.getIntValue("height"));
		// The weight is compared as a double with a 0.01 tolerance.
		assertEquals(61.5, user.getDoubleValue("weight"), 0.01);
		assertEquals("慢性阻塞性肺疾病", user.getString("diseaseName"));
		assertEquals("杭州", user.getString("area"));
		// The server must hold a file under the address recorded in pimageurl.
		assertNotNull("the picture is stored", StandInServer.state().file(user.getString("pimageurl")));
		// The editor closes itself some time after the success message, so time is let pass until
		// it is finishing.
		assertTrue(AppDriver.passTimeUntil(() -> edit.isFinishing()));
		// Reopening the editor from the main screen shows the saved city.
		Screen.press(main, R.id.me_info_rl);
		assertTrue(AppDriver.shows(AppDriver.follow(main, EditUserInfoActivity.class), "杭州"));
	}

	@Test
	public void openingTheProfileCachesTheHeightTheServerHolds() {
		AppDriver.signIn("13800000702", "secret77");
		MainActivity main = AppDriver.launch(MainActivity.class);
		Screen.press(main, R.id.tabBar_btn5);
		// the height changed on the server while the app runs, as by another client
		AppDriver.post("account/v2/updateuser.page", "userId=" + UserSession.getUserId() + "&height=172&birthday=1960-01-01");
		Screen.press(main, R.id.me_info_rl);
		AppDriver.follow(main, EditUserInfoActivity.class);
		// Only opening the editor brings the server's height into the session, so the session is
		// polled until it reads 172.
		assertTrue("height " + UserSession.getHeight(), AppDriver.waitFor(() -> UserSession.getHeight() == 172));
	}

	@Test
	public void myQrCodeEncodesUserId() throws Exception {
		AppDriver.signIn("13800000801", "secret88");
		MainActivity main = AppDriver.launch(MainActivity.class);
		Screen.press(main, R.id.tabBar_btn5);
		assertTrue("the Me tab's header shows its left button", AppDriver.shows(main, "二维码"));
		// The header's left button is its first child view.
		Screen.pressView(main, ((ViewGroup) main.findViewById(R.id.headerView)).getChildAt(0));
		MyQRActivity qr = AppDriver.follow(main, MyQRActivity.class);
		// The code image is read back from the bitmap drawable in the ImageView.
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_only)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i]; // transparent background read as white paper
		}
		// The decoded text must equal the session's user id exactly.
		String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertEquals(UserSession.getUserId(), decoded);
	}

	private static void editName(Activity host, String name) {
		// Opens the name row's sub-screen through Screen.edit and types the name into
		// edit_realname_et.
		Screen.edit(host, R.id.realname_rl, EditRealnameActivity.class, R.id.edit_realname_et, name);
	}

	private static void editBirthday(Activity host, String day) {
		// The birthday is given as text in yyyy-MM-dd form, as saved on the server.
		Screen.edit(host, R.id.birthday_rl, EditBirthdayActivity.class, R.id.edit_birthday_tv, day);
	}

	private static void editSex(Activity host, int choice) {
		// choice is the view id pressed on EditSexActivity, edit_sexm_tv or edit_sexf_tv.
		Screen.press(host, R.id.sex_rl);
		Screen.press(AppDriver.follow(host, EditSexActivity.class), choice);
	}

	/** The device's media store, which the screen asks to forget the picture once it is uploaded. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static File picture(Activity activity) throws Exception {
		// A 120 by 160 bitmap of one colour is saved as JPEG at quality 90 under the fixed name
		// portrait.jpg in the cache dir, so each call overwrites the last file.
		Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		File file = new File(activity.getCacheDir(), "portrait.jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
