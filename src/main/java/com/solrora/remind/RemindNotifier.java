/*
 * Posts reminder notifications that light, vibrate and sound, and opening one sends an
 * actionNotify broadcast. The singleton holds the NotificationManager. On Android 8 and later it
 * registers the "remind" channel on every call before posting. Posting under the same tag and id
 * replaces the earlier notification.
 */
package com.solrora.remind;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.solrora.R;
import com.solrora.receiver.NotifyReceiver;
import com.solrora.util.WakeLocks;

/**
 * 
 * 提醒通知控制类
 *
 */
public class RemindNotifier{
	
	private static RemindNotifier instance;
	
	private Context context;
	
	private final NotificationManager notificationManager;
		
	public static String notifyTag = "TAG_NOTIFY_REMIND";
	
	public static int notifyId = 1;

	/** The notification channel of the reminders (Android 8 drops a notification without one). */
	public static final String CHANNEL_ID = "remind";
	
	public static RemindNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new RemindNotifier(context);
		}
		return instance;
	}

	private RemindNotifier(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@SuppressLint("NewApi")
	public void showNotification(String title,String message,String tag,int id){
		Intent i = new Intent(NotifyReceiver.actionNotify);
		// Request code 0 for all calls, so every notification shares this one PendingIntent.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		//新式的Notification构造器
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists does not add a second channel, so calling
			// this on every notification is harmless.
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.remind_channel_name), NotificationManager.IMPORTANCE_HIGH));
			builder.setChannelId(CHANNEL_ID);
		}
		builder.setLargeIcon(loadLargeIcon());
		builder.setSmallIcon(R.drawable.ic_launcher);
		int defaults = Notification.DEFAULT_LIGHTS;
        defaults |= Notification.DEFAULT_VIBRATE;
        defaults |= Notification.DEFAULT_SOUND;
		builder.setDefaults(defaults);

		//Sets whether this notification goes away when the user clicks on it.
		builder.setAutoCancel(true);
		//设置提醒消息的时间
		builder.setWhen(System.currentTimeMillis());
		builder.setTicker(title);
		builder.setContentIntent(pi);
		builder.setContentText(message);
		builder.setContentTitle(title);
		Notification notification = builder.build();
		// With the default tag and notifyId, each new reminder replaces the previous notification
		// instead of adding another.
		notificationManager.notify(tag, id, notification);
		//获取wakelock并释放
		WakeLocks.acquireWakeLock(context).release();
	}

	public Bitmap loadLargeIcon(){
		// Requires ic_launcher to resolve to a BitmapDrawable; any other drawable type makes the
		// cast throw.
		return ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
	}
}
