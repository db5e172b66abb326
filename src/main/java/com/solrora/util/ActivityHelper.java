package com.solrora.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps track of open activities and handles runtime permission requests: checkPermissions records
 * what is missing, then handleDenied / handleNotGranted ask for it, and after a refusal
 * isPermanentlyDenied tells whether only the system settings can grant it.
 */
public class ActivityHelper {

	/**
	 * init replaces this instance, so a reference fetched earlier keeps the old permission state.
	 */
	private static ActivityHelper instance;
	/**
	 * Weak references, so tracking an activity never keeps a finished one in memory.
	 */
	private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	/**
	 * Filled by handleNotGranted and kept across checks; only init starts it empty again, by
	 * making a new instance.
	 */
	private final Set<String> requested = new HashSet<String>();
	private String[] missing = new String[0];
	private int requestCode;
	private boolean denied;
	private boolean permanentlyDenied;
	private AlertDialog dialog;

	/**
	 * Synchronized so two threads calling first can't each create an instance.
	 */
	public static synchronized ActivityHelper getInstance() {
		if (instance == null) {
			instance = new ActivityHelper();
		}
		return instance;
	}

	/**
	 * Starts a new session from the main screen: forgets the tracked activities and permission
	 * state, then tracks the main activity.
	 */
	public static void init(Activity mainActivity) {
		synchronized (activities) {
			activities.clear();
		}
		synchronized (ActivityHelper.class) {
			instance = new ActivityHelper();
		}
		addActivity(mainActivity);
	}

	public static void addActivity(Activity activity) {
		synchronized (activities) {
			activities.add(new WeakReference<Activity>(activity));
		}
	}

	/**
	 * Returns true when every permission is granted. Otherwise the missing ones are kept for
	 * handleDenied / handleNotGranted, and hasDenied / isPermanentlyDenied describe them.
	 */
	public boolean checkPermissions(Activity activity, ArrayList<String> permissions, int requestCode) {
		// Kept so handleNotGranted can send the same code the activity's result handler expects.
		this.requestCode = requestCode;
		List<String> notGranted = new ArrayList<String>();
		// Both flags are reset on every check, so they describe only this call's missing
		// permissions.
		denied = false;
		permanentlyDenied = false;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				notGranted.add(permission);
				// Rationale is true after a plain refusal. It is false both before the first
				// request and after "don't ask again", so the requested set is what tells those
				// two apart.
				boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
				if (rationale) {
					denied = true;
				} else if (requested.contains(permission)) {
					// asked before and no rationale any more: "don't ask again" was chosen
					permanentlyDenied = true;
				}
			}
		}
		// Replaced on every check; when it is empty, handleNotGranted does nothing.
		missing = notGranted.toArray(new String[notGranted.size()]);
		return missing.length == 0;
	}

	/** Some missing permission was refused before. */
	public boolean hasDenied() {
		return denied;
	}

	/** Some missing permission was refused with "don't ask again". */
	public boolean isPermanentlyDenied() {
		return permanentlyDenied;
	}

	public boolean isDialogShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Explains why the refused permissions are needed, then asks again.
	 */
	public void handleDenied(final Activity activity) {
		// Only one dialog at a time: a showing explanation or settings dialog blocks both kinds.
		if (isDialogShowing()) {
			return;
		}
		dialog = new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("该功能需要相机和存储权限，请允许后再试。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Asks again for what the last checkPermissions found missing.
						handleNotGranted(activity);
					}
				})
				.setNegativeButton("取消", null)
				.create();
		dialog.show();
	}

	/**
	 * Asks the system for the missing permissions; the result goes to the activity's
	 * onRequestPermissionsResult with the request code given to checkPermissions.
	 */
	public void handleNotGranted(Activity activity) {
		if (missing.length == 0) {
			return;
		}
		for (String permission : missing) {
			// Recorded before the request, so a later check can recognise a permanent refusal.
			requested.add(permission);
		}
		ActivityCompat.requestPermissions(activity, missing, requestCode);
	}

	/**
	 * Tells the user to grant the permissions in the system settings and offers to open them.
	 */
	public void showPermissionSettingsDialog(final Activity activity) {
		if (isDialogShowing()) {
			return;
		}
		dialog = new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("权限已被禁止，请在系统设置中打开相关权限。")
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// A "package" URI with this app's name opens this app's own details page
						// in the settings.
						intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
						activity.startActivity(intent);
					}
				})
				.setNegativeButton("取消", null)
				.create();
		dialog.show();
	}
}
