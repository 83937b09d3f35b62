/*
 * Shows the notification when the alarm broadcast arrives. setup fills the static fields that
 * onReceive reads, so it must run in the same process before the broadcast. onReceive saves the
 * return number to the preferences file that LocalNotificationControl reads. It then posts under
 * the stored id, which replaces any notification already shown with that id.
 */
package jp.dortarex.localnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class NotifiReceiver extends BroadcastReceiver {

	private static final String SHARED_PREFERENCES_NAME = "DORTAREX_LOCAL_NOTIFI";
	private static final String TAG = "NotifiReceiver";

	private static int _notifiID;				// 通知ID
	private static int _icon;					// 通知アイコン
	private static String _statusBarMessage;	// ステータスバーに表示されるメッセージ
	private static String _notifiAppName;		// 通知領域のアプリ名
	private static String _notifiMessage;		// 通知領域のメッセージ
	private static Class<?> _cls;				// 起動後最初に始まるクラス名
	/**
	 * Stays 0 if setup was never called.
	 */
	private static int _notifiReturnNumber = 0;

	public static void setup(int notifiID, int notifiReturnNumber, int icon, String statusBarMessage, String notifiAppName, String notifiMessage, Class<?> cls) {
		Log.i(TAG, "setup");

		_notifiID = notifiID;
		_notifiReturnNumber = notifiReturnNumber;
		_icon = icon;
		_statusBarMessage = statusBarMessage;
		_notifiAppName = notifiAppName;
		_notifiMessage = notifiMessage;
		_cls = cls;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive");
		
    	// 通知バーから復帰する時のためのIntent作成
    	Intent intent2 = new Intent(context, _cls);
    	// The number is sent both as an extra on the launch intent and in preferences. The
    	// preferences copy is written when the notification appears, not when it is tapped.
    	intent2.putExtra("NOTIFI_OPEN", _notifiReturnNumber);
		saveInt( context, "NOTIFI_OPEN", _notifiReturnNumber);

    	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent2, 0);
    
		Notification notification;
    	
		NotificationManager manager = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE); 
		try{
			// Probes for Notification.Builder. Where the class is absent, ClassNotFoundException
			// switches to the older constructor and setLatestEventInfo, using the same fields.
			Class.forName("android.app.Notification$Builder");
			Notification.Builder builder = new Notification.Builder(context);
			builder.setContentIntent(pendingIntent);
			builder.setSmallIcon(_icon);
			builder.setTicker(_statusBarMessage);
			builder.setContentTitle(_notifiAppName);
			builder.setContentText(_notifiMessage);
			builder.setWhen(System.currentTimeMillis());
			notification = builder.getNotification();
		}catch(ClassNotFoundException e) {
			notification = new Notification(_icon, _statusBarMessage, System.currentTimeMillis());
			notification.setLatestEventInfo(context, _notifiAppName, _notifiMessage, pendingIntent);
		} 
		manager.notify(_notifiID, notification); 
	}
	
	private static void saveInt( Context context, String key, int value ) {
		SharedPreferences pref = context.getSharedPreferences(NotifiReceiver.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key,  value);
		editor.commit();
	}
}
