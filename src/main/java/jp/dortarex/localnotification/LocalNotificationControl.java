/*
 * Front end for one scheduled local notification. initialize stores the context and notification
 * id that the other methods use, so it must run first. setup hands the text, icon and target class
 * to NotifiReceiver, and setAlarm schedules a broadcast to that receiver. The receiver writes a
 * return number under "NOTIFI_OPEN" in the same preferences file that getLocalNotificationAppStart
 * reads and resetNotificationBootID resets to -1.
 */
package jp.dortarex.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

public class LocalNotificationControl {
	private static final String SHARED_PREFERENCES_NAME = "DORTAREX_LOCAL_NOTIFI";
	private static final String TAG = "LocalNotificationControl";
	private static Context		_context;
	private static Activity		_activity;
	private static int			_notifiID;
	private static PendingIntent _pendingIntent;

	public static int CALENDAR_TYPE_SECOND = Calendar.SECOND;
	public static int CALENDAR_TYPE_MINUTE = Calendar.MINUTE;
	public static int CALENDAR_TYPE_HOUR = Calendar.HOUR;

	public static void initialize(Context context, Activity activity, int notifiID) {
		Log.i(TAG, "initialize");

		_context = context;
		_activity = activity;
		_notifiID = notifiID;
	}

	public static int APP_START_DEFAULT = -1;
	/**
	 * Returns -1 until the receiver has written a value, and again after a reset.
	 */
	public static int getLocalNotificationAppStart() {
		return loadInt("NOTIFI_OPEN", APP_START_DEFAULT);
	}

	public static void resetNotificationBootID() {
		saveInt("NOTIFI_OPEN", APP_START_DEFAULT);
	}

	/**
	 * Removes only the shown notification with the stored id; an alarm already set by setAlarm
	 * stays scheduled.
	 */
	public static void cancel() {
		Log.i(TAG, "cancel");
	
		NotificationManager manager = (NotificationManager)_context.getSystemService(_context.NOTIFICATION_SERVICE); 
		manager.cancel(_notifiID); 
	}

	/**
	 * Only stores the values in NotifiReceiver; nothing appears until the alarm fires.
	 */
	public static void setup(int notifiReturnNumber, int icon, String statusBarMessage, String notifiAppName, String notifiMessage, Class<?> cls) {
		NotifiReceiver.setup(_notifiID, notifiReturnNumber, icon, statusBarMessage, notifiAppName, notifiMessage, cls );		
	}

	/**
	 * Fires time units of calendarType from now, e.g. (CALENDAR_TYPE_MINUTE, 30) is half an hour
	 * ahead.
	 */
	public static void setAlarm(int calendarType, int time) {
		// FLAG_CANCEL_CURRENT with request code 0 replaces the pending intent of any earlier call,
		// so only the latest alarm fires. RTC_WAKEUP wakes the device at that wall-clock time.
		Log.i(TAG, "setAlarm");
		// Intentの生成
		Intent intent = new Intent(_context.getApplicationContext(), NotifiReceiver.class);
		// PendingIntentの生成
		_pendingIntent = PendingIntent.getBroadcast(_context.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// 通知タイミングを取得
		final Calendar calendar = Calendar.getInstance();

		// 現在時刻の取得
		calendar.setTimeInMillis(System.currentTimeMillis());
		// 通知時間の設定
		calendar.add(calendarType, time);

		// 通知のセット
		final AlarmManager am = (AlarmManager)_context.getSystemService( _context.ALARM_SERVICE );
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), _pendingIntent);
	}
	
	/**
	 * commit writes the value synchronously before returning.
	 */
	private static void saveInt(String key, int value) {
		SharedPreferences pref = _context.getSharedPreferences(LocalNotificationControl.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key,  value);
		editor.commit();
	}
	private static int loadInt(String key, int defValue) {
		SharedPreferences pref = _context.getSharedPreferences(LocalNotificationControl.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.getInt(key, defValue);
	}
}
