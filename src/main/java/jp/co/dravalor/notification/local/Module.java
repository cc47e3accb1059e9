/*
 * Schedules, cancels and delivers local notifications for the game. show and cancel post to the UI
 * thread and build the same kind of broadcast PendingIntent, keyed by the caller's tag and aimed
 * back at this receiver. The system alarm later fires onReceive, which posts a notification
 * carrying the stored message under that same tag. Title and icon resource ids are looked up once
 * and kept in static fields shared by every receive.
 */
package jp.co.dravalor.notification.local;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Module extends BroadcastReceiver {
	private static final String TAG = Module.class.getName();

	/**
	 * Resource ids cached across broadcasts. 0 means not yet found, since getIdentifier returns 0
	 * for a missing name, so the lookup is retried on the next receive.
	 */
	private static int title = 0;
	private static int icon = 0;

	public Module() {

	}

	/**
	 * Fires interval seconds from now by wall-clock time and wakes the device; for example,
	 * interval 60 requested at 12:00:00 fires at 12:01:00. A second show with the same tag
	 * replaces the earlier alarm, because set cancels any alarm for a matching PendingIntent.
	 */
	public static void show(final int tag, final String message, final int interval) {
		Activity activity = Cocos2dxHelper.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PendingIntent sender = getPendingIntent(tag, message);
				Calendar calendar = Calendar.getInstance();
				//今の時間をセット
				calendar.setTimeInMillis(System.currentTimeMillis());
				//今の時間からinterval秒後に通知がくるようにする
				calendar.add(Calendar.SECOND, interval);

				AlarmManager am = (AlarmManager)Cocos2dxHelper.getActivity().getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
			}
		});
	}

	public static void cancel(final int tag) {
		Activity activity = Cocos2dxHelper.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PendingIntent sender = getPendingIntent(tag, null);
				AlarmManager am = (AlarmManager)Cocos2dxHelper.getActivity().getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);
			}
		});
	}


	/**
	 * The tag is both the request code and the "id" extra. Android ignores extras when matching
	 * PendingIntents, so cancel finds the alarm from show without knowing the message.
	 */
	private static PendingIntent getPendingIntent(int tag, String message) {
		Activity activity = Cocos2dxHelper.getActivity();
		Intent i = new Intent(activity.getApplicationContext(), Module.class);
		i.putExtra("id", tag);
		i.putExtra("message", message);
		return PendingIntent.getBroadcast(activity, tag, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Resources res = context.getResources();
		if(title == 0) {
			title = res.getIdentifier("app_name", "string", context.getPackageName());
		}
		if(icon == 0) {
			icon = res.getIdentifier("icon", "drawable", context.getPackageName());
		}
		int id = intent.getIntExtra("id", 0);
		String message = intent.getStringExtra("message");
		Intent i = new Intent(context, AppActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent sender = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(res.getString(title));
		builder.setContentText(message);
		builder.setTicker(message);
		builder.setAutoCancel(true);
		builder.setDefaults(NotificationCompat.DEFAULT_ALL);
		builder.setContentIntent(sender);
		builder.setSmallIcon(icon);
		builder.setLargeIcon(BitmapFactory.decodeResource(res, icon));
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, builder.build());
	}
}
