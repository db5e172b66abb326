/*
 * Runs the launch screen: it reports the installed app version to the server and shows a welcome
 * pager, then opens either the login screen or the main screen. The version answer arrives later
 * as a VersionModel event through EventBus, so initData registers before sending the request and
 * onDestroy unregisters. The flag navigateOnTimeout decides whether the splash timeout or another
 * path moves the user on. The server's need-update code can lead to an optional or a mandatory
 * update dialog. Each update dialog downloads an APK, checks that its package name and signatures
 * match this app, and opens the system installer.
 */
package com.solrora.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.applibs.adapter.ViewPagerAdapter;
import com.applibs.widget.viewpagerindicator.CirclePageIndicator;
import com.solrora.R;
import com.solrora.mode.VersionModel;
import com.solrora.request.VersionCheckRequest;
import com.solrora.auth.UserSession;
import com.solrora.util.CommonUtils;
import com.solrora.util.MainMePreference;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.calendar.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class WelcomeActivity extends BaseActivity {

	/**
	 * Minimum splash time in milliseconds. It is used both as the timeout delay and as the floor
	 * that navigateToNext waits out, counted from startTime.
	 */
	private long splashDelay = 3000;
	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	private ViewPagerAdapter<View> pagerAdapter;
	private PreferenceStore preferenceHelper;

	private MainMePreference mePreferences;
	private int[] welcomeImages = new int[] { R.drawable.welcome_1,
			R.drawable.welcome_2, R.drawable.welcome_3 };

	/**
	 * Stays true until a version result arrives or back is pressed. While it is true, the timeout
	 * runnable in initData calls navigateToNext.
	 */
	private boolean navigateOnTimeout = true;

	private VersionCheckRequest versionCheckRequest;

	private VersionModel versionModel;

	/**
	 * Download address taken from the version result. Both update dialogs read it when the user
	 * confirms.
	 */
	private String updateUrl;

	private AlertDialog mustUpdateDialog;

	/**
	 * Shared by whichever update dialog started a download. The download callbacks and back-key
	 * listeners read this field, not a local.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Set in initData before the version request is sent, so the wait in navigateToNext counts the
	 * network time already spent.
	 */
	private long startTime = 0;

	@Override
	protected int getLayoutId() {

		return 0;
	}

	/**
	 * Registering with EventBus first matters, so a quick VersionModel reply is not posted before
	 * this activity is subscribed.
	 */
	@Override
	protected void initData() {
		EventBus.getDefault().register(this);
		preferenceHelper = PreferenceStore.getInstance(this);
		mePreferences = new MainMePreference(this);		
		// When the password switch preference is on, the stored "userId" entry is removed before
		// any routing decision reads the session.
		if(mePreferences.isPasswordSwitch()){
			preferenceHelper.remove("userId");
		}
		startTime = System.currentTimeMillis();
		// If building or sending the request throws, navigation is scheduled at once, so the
		// screen does not depend on the version check.
		try {
			requestVersion();
		} catch (Exception e) {
			e.printStackTrace();
			navigateToNext();
		}
		// Timeout fallback for a version answer that never arrives. It has no effect once an event
		// or a back press has cleared navigateOnTimeout.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (navigateOnTimeout) {
					navigateToNext();
				}
			}
		}, splashDelay);
	}

	/**
	 * Called by EventBus on the main thread with the version check result. Any result, successful
	 * or not, turns off the timeout path, so routing from then on is driven only here or by a
	 * dialog.
	 */
	public void onEventMainThread(VersionModel versionModel) {
		this.versionModel = versionModel;
		if (versionModel.isSuccess) {
			navigateOnTimeout = false;
			updateUrl = versionModel.getUpdateurl();
			// A need-update code of "1" gives a dialog the user may cancel, "2" gives a dialog
			// with no cancel button, and any other value goes straight on.
			if (StringUtils.areEqual("1", versionModel.getNeedupdate())) {
				showUpdateDialog();
			} else if (StringUtils.areEqual("2", versionModel.getNeedupdate())) {
				showMustUpdateDialog();
			} else {
				navigateToNext();
			}

		} else {
			navigateOnTimeout = false;
			navigateToNext();

		}

	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.welcome_pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
		pagerAdapter = new ViewPagerAdapter<View>(buildPages());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
	}

	/**
	 * Builds one page per entry in welcomeImages, three with the current array. Each page is
	 * inflated from the same layout and stretched with FIT_XY.
	 */
	private ArrayList<View> buildPages() {
		ArrayList<View> pages = new ArrayList<View>();
		for (int i = 0; i < welcomeImages.length; i++) {
			final int image = welcomeImages[i];
			View pageItem = View.inflate(this, R.layout.activity_welcome_view,
					null);
			ImageView pageImage = (ImageView) pageItem
					.findViewById(R.id.welcome_pager_iv);
			ImageView enterButton = (ImageView) pageItem
					.findViewById(R.id.enter_iv);
			// Every page hides the enter button first, and only the last page shows it again
			// below.
			enterButton.setVisibility(View.GONE);

			pageImage.setScaleType(ImageView.ScaleType.FIT_XY);

			pageImage.setImageResource(image);
			pages.add(pageItem);
			if (i == welcomeImages.length - 1) {
				enterButton.setVisibility(View.VISIBLE);
				enterButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping enter records that the welcome pages need not be shown again,
						// then moves on like the other paths.
						preferenceHelper.putBoolean("isNeedShowWelcomePagers",
								false);
						navigateToNext();
					}
				});
			}
		}
		return pages;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Schedules the move to the next screen, never sooner than splashDelay after startTime. For
	 * example, with 1200 ms elapsed the wait is 3000 − 1200 = 1800 ms, and with 4000 ms elapsed
	 * the negative result is clamped to 0.
	 */
	private void navigateToNext() {
		long elapsed = System.currentTimeMillis() - startTime;
		long remainingDelay = splashDelay-elapsed<0?0:splashDelay-elapsed;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The user id is read when the runnable runs, not when it is scheduled. An empty
				// id leads to the login choice screen and any other id to the main screen.
				if (StringUtils.isEmpty(UserSession.getUserId())) {
					Intent intent = new Intent(WelcomeActivity.this,
							ChooseLoginActivity.class);
					startActivity(intent);
				} else{
					Intent intent = new Intent(WelcomeActivity.this,
							MainActivity.class);
					startActivity(intent);
				}
				// Finishing removes the splash screen from the back stack once the next screen has
				// started.
				finish();
			}
		}, remainingDelay);
	}

	/**
	 * Sends only the current app version. The answer comes back through onEventMainThread, not as
	 * a return value.
	 */
	private void requestVersion() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appVersion", CommonUtils.AppInfoUtil.getAppVersion(this));
		versionCheckRequest = new VersionCheckRequest(this, params);
		versionCheckRequest.execute();
	}

	protected void showUpdateDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The dialog cannot be dismissed by touching outside it, so the user must press OK or
		// cancel.
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_update);
		Button okBtn = (Button) window.findViewById(R.id.ok_btn);
		Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A fresh progress dialog is created for each download and stored in the field
				// that the callbacks below read.
				progressDialog = new ProgressDialog(WelcomeActivity.this);
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// Consumes back key presses while the progress dialog is showing, so the user
				// cannot dismiss it during a download.
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog,
							int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								return true;
							}
						}
						return false;
					}
				});
				progressDialog.show();
				File sdcardDir = Environment.getExternalStorageDirectory();
				final File apkfile = new File(sdcardDir, "feedoctor.apk");
				String sdcardState = Environment.getExternalStorageState();
				if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
					HttpUtils httpUtils = new HttpUtils();
					// Limits this HttpUtils instance to three request threads. The mandatory path
					// below leaves the default in place.
					httpUtils.configRequestThreadPoolSize(3);
					httpUtils.download(updateUrl, apkfile.getAbsolutePath(),
							new RequestCallBack<File>() {

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									// Progress is shown as a percentage. For example, 512 bytes of
									// 2048 gives 100*512/2048 = 25.
									progressDialog.setMax(100);
									progressDialog
											.setProgress((int) ((100 * current) / total));
									super.onLoading(total, current, isUploading);
								}

								@Override
								public void onSuccess(ResponseInfo<File> result) {
									// A file that fails the signature check is deleted, and the
									// flow carries on as if the download had failed.
									if (!isSignedLikeThisApp(result.result)) {
										if (result.result != null) {
											result.result.delete();
										}
										Toast.makeText(WelcomeActivity.this, "下载失败",
												Toast.LENGTH_SHORT).show();
										progressDialog.dismiss();
										navigateToNext();
										return;
									}
									Toast.makeText(WelcomeActivity.this, "下载成功",
											Toast.LENGTH_SHORT).show();
									progressDialog.dismiss();
									navigateToNext();
									// The downloaded file is handed to the system package
									// installer by its file URI and the APK MIME type.
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									intent.setDataAndType(
											Uri.fromFile(result.result),
											"application/vnd.android.package-archive");
									startActivity(intent);
								}

								@Override
								public void onFailure(HttpException error,
										String message) {
									Toast.makeText(WelcomeActivity.this, "下载失败",
											Toast.LENGTH_SHORT).show();
									navigateToNext();
									progressDialog.dismiss();
								}
							});
				} else { // 如果SD卡不存在或无法使用，则进入应用主界面
					Toast.makeText(WelcomeActivity.this, "更新失败，无法获取sdcard",
							Toast.LENGTH_SHORT).show();
					navigateToNext();
				}
			}
		});
		// Declining the optional update simply continues to the next screen.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				navigateToNext();
			}
		});
	}

	/**
	 * Mandatory variant of the update dialog. It has a single confirm button, and back closes the
	 * whole activity instead of continuing into the app.
	 */
	protected void showMustUpdateDialog() {
		mustUpdateDialog = new AlertDialog.Builder(this).create();
		mustUpdateDialog.show();
		mustUpdateDialog.setCancelable(false);
		Window window = mustUpdateDialog.getWindow();
		window.setContentView(R.layout.dialog_must_update);
		Button confirmBtn = (Button) window.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mustUpdateDialog.dismiss();
				progressDialog = new ProgressDialog(WelcomeActivity.this);
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog,
							int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								return true;
							}
						}
						return false;
					}
				});
				progressDialog.show();
				File sdcardDir = Environment.getExternalStorageDirectory();
				final File apkfile = new File(sdcardDir, "feedoctor.apk");
				String sdcardState = Environment.getExternalStorageState();
				if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.download(updateUrl, apkfile.getAbsolutePath(),
							new RequestCallBack<File>() {

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									progressDialog.setMax(100);
									progressDialog
											.setProgress((int) ((100 * current) / total));
									super.onLoading(total, current, isUploading);
								}

								@Override
								public void onSuccess(ResponseInfo<File> result) {
									// Here a good download does not call navigateToNext, so the
									// app goes on only through the installer. A rejected file, a
									// failed download or unusable storage still moves to the next
									// screen.
									if (!isSignedLikeThisApp(result.result)) {
										if (result.result != null) {
											result.result.delete();
										}
										Toast.makeText(WelcomeActivity.this, "下载失败",
												Toast.LENGTH_SHORT).show();
										navigateToNext();
										progressDialog.dismiss();
										return;
									}
									Toast.makeText(WelcomeActivity.this, "下载成功",
											Toast.LENGTH_SHORT).show();
									progressDialog.dismiss();
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									intent.setDataAndType(
											Uri.fromFile(result.result),
											"application/vnd.android.package-archive");
									startActivity(intent);
								}

								@Override
								public void onFailure(HttpException error,
										String message) {
									Toast.makeText(WelcomeActivity.this, "下载失败",
											Toast.LENGTH_SHORT).show();
									navigateToNext();
									progressDialog.dismiss();
								}
							});
				} else { // 如果SD卡不存在或无法使用，则进入应用主界面
					Toast.makeText(WelcomeActivity.this, "更新失败，无法获取sdcard",
							Toast.LENGTH_SHORT).show();
					navigateToNext();
				}
			}
		});
		// Back while the mandatory dialog is showing dismisses it and finishes this activity.
		// Returning false lets the key event continue.
		mustUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (mustUpdateDialog != null && mustUpdateDialog.isShowing()) {
						mustUpdateDialog.dismiss();
						finish();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Accepts the file only if it exists, parses as a package archive with signatures, carries
	 * this app's package name, and has signatures equal to the installed ones.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		if (apk == null || !apk.isFile()) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element and in order. A
			// different count or order returns false.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Clearing the flag keeps the timeout from scheduling a second navigation after this one.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		navigateOnTimeout = false;
		navigateToNext();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in initData, so EventBus holds no reference to this activity
		// after it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
