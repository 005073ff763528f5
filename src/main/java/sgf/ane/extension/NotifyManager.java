/*
 * Schedules local notifications with AlarmManager and stores them in SharedPreferences so they can
 * be restored. addNotify saves a record, then sets a one-shot broadcast alarm that carries the
 * fields as extras. NotifyReceiver deletes the record after showing the notification.
 * restoreNotifies re-arms records that are still due and deletes those already past.
 */
package sgf.ane.extension;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotifyManager {

	private static final String PREFS_NAME = "notify_prefs";

	/**
	 * Records are stored as six ";"-separated fields. restoreNotifies handles only records that
	 * split into exactly FIELD_COUNT parts, so a value containing ";" leaves its record ignored.
	 */
	private static final String SEPARATOR = ";";

	private static final int FIELD_COUNT = 6;

	/**
	 * The action and extra keys are shared with NotifyReceiver, which reads the same names.
	 */
	public static String Action_Notify = "com.ixdania.notification.SCHEDULE";
	public static String Extra_id = "notifyId";
	public static String Extra_time = "time";
	public static String Extra_content = "content";
	public static String Extra_title = "title";
	public static String Extra_packageName = "package";
	public static String Extra_className = "class";
	 
	/**
	 * 添加一个通知
	 * 
	 * @param notifyId
	 *            通知id
	 * @param time
	 *            通知时间
	 * @param content
	 *            通知内容
	 * @param title
	 *            通知标题
	 * @param packageName
	 *            点击通知后打开的类所在包名
	 * @param className
	 *            点击通知后打开的类名
	 */
	public static void addNotify(Context ct, int notifyId, int time, String content, String title, String packageName, String className) {
		/** 这里添加通知 */
		saveNotify(ct, notifyId, time, content, title, packageName, className);
		// The record is saved before the alarm is set, so it exists for restoreNotifies even when
		// the alarm itself is gone, as after a reboot.
		addAlarm(ct, notifyId, time, content, title, packageName, className);
	}
	
	private static void addAlarm(Context ct, int notifyId, int time,String content,String title,String packageName,String className) {
		AlarmManager mgr = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent();
		i.setAction(Action_Notify);

		i.putExtra(Extra_id, notifyId);
		i.putExtra(Extra_time, time);
		i.putExtra(Extra_content, content);
		i.putExtra(Extra_title, title);
		i.putExtra(Extra_packageName, packageName);
		i.putExtra(Extra_className, className);
		// notifyId is the request code, so scheduling the same id again cancels the earlier
		// PendingIntent and replaces it. FLAG_ONE_SHOT lets the alarm fire once.
		PendingIntent pi = PendingIntent.getBroadcast(ct, notifyId, i, PendingIntent.FLAG_CANCEL_CURRENT
				| PendingIntent.FLAG_ONE_SHOT);

		// time is in seconds since the epoch, and the long literal makes the multiplication
		// 64-bit, so 1500000000 becomes 1500000000000 ms without int overflow. RTC alarms do not
		// wake the device, so a notification due during sleep is delivered on wake.
		long timeMillis = time * 1000l;
		/** 设置定时通知 */
		mgr.set(AlarmManager.RTC, timeMillis, pi);
	}

	/**
	 * 系统启动后执行， 恢复通知
	 */
	public static void restoreNotifies(Context ct) {
		SharedPreferences sp = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Map<String, ?> map = sp.getAll();
		int notifyId, time;
		// now is in seconds so it can be compared with the stored times.
		long now = System.currentTimeMillis() / 1000l;
		List<String> removes = new ArrayList<String>();
		for (String key : map.keySet()) {

			// Records whose split length is not six are neither re-armed nor removed.
			String[] values = String.valueOf(map.get(key)).split(SEPARATOR);
			if (values != null && values.length == FIELD_COUNT) {
				notifyId = Integer.parseInt(values[0]);
				time = Integer.parseInt(values[1]);
				String notifyContent = values[2];
				String notifyTitle = values[3];
				String packageName = values[4];
				String className = values[5];
				// Only times before now are deleted; a time equal to now is re-armed.
				if (time < now) {
					removes.add(key);
				} else {
					addAlarm(ct, notifyId, time, notifyContent, notifyTitle, packageName, className);
				}
			}

		}
		// All removals are collected during the loop and applied in one editor with a single
		// commit.
		SharedPreferences.Editor e = sp.edit();
		for (int i = 0, len = removes.size(); i < len; i++) {
			e.remove(removes.get(i));
		}
		e.commit();
	}

	public static void saveNotify(Context ct, int id, int time, String content ,String title,String packageName,String className) {
		SharedPreferences sp = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		// The id string is the key, so saving the same id overwrites the earlier record. For
		// example, id 7, time 100, "hi", "T", "p", "C" is stored as "7;100;hi;T;p;C".
		e.putString(id + "", new StringBuilder().append(id).append(SEPARATOR).append(time).append(SEPARATOR).append(content)
				.append(SEPARATOR).append(title).append(SEPARATOR).append(packageName).append(SEPARATOR).append(className).toString());
		e.commit();
		Log.i("md", "SharedPreferences_" + sp.getString(id + "", "null"));
	}

	/**
	 * Called by NotifyReceiver after a notification is shown, so restoreNotifies will not re-arm
	 * it.
	 */
	public static void removeSavedNotify(Context ct, int id) {
		SharedPreferences sp = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.remove(id + "");
		e.commit();
	}
}
