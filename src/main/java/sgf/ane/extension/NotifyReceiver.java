/*
 * Receives the scheduled alarm broadcast and, on a new thread, posts a status-bar notification
 * that opens the named activity, then deletes the stored record. The context and intent are handed
 * to the worker through static fields.
 */
package sgf.ane.extension;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotifyReceiver extends BroadcastReceiver {
	
	public static Context context;
	public static Intent myIntent;

	@Override
	public void onReceive(Context ctxt, Intent i) {
		// These assignments must come before new SystemNotify(), because the worker's field
		// initialisers read the statics when it is constructed.
		context = ctxt;
		myIntent = i;
		new Thread(new SystemNotify()).start();
	}

	private class SystemNotify implements Runnable {
		// taken when the broadcast arrives, before the next one replaces the static fields
		private final Context context = NotifyReceiver.context;
		private final Intent myIntent = NotifyReceiver.myIntent;

		@Override
		public void run() {
		
			// A missing id defaults to 0, which the id check below treats as "do nothing".
			int notifyId = myIntent.getIntExtra(NotifyManager.Extra_id, 0);
			String notifyContent = myIntent.getStringExtra(NotifyManager.Extra_content);
			String notifyTitle = myIntent.getStringExtra(NotifyManager.Extra_title);
			String packageName = myIntent.getStringExtra(NotifyManager.Extra_packageName);
			String className = myIntent.getStringExtra(NotifyManager.Extra_className);

			
			/** 只处理id大于0的通知 */
			if (notifyId > 0) {
				NotificationManager notifiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Cancelling first clears any earlier notification with the same id before it is
				// posted again.
				notifiMgr.cancel(notifyId);

			
				Class<?> activityClass = null;
				try {
					// The activity class is loaded by reflection from the package and class names.
					// If it cannot be found, the name is logged and the method returns, leaving
					// the stored record in place.
					activityClass = Class.forName(new StringBuilder().append(packageName).append(".").append(className).toString());
				} catch (Exception e) {
					Log.i("md", new StringBuilder().append(packageName).append(".").append(className).toString());
					return;
				}
				Intent intent = new Intent(context, activityClass);
				intent.setAction(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Using notifyId as the request code keeps each notification's tap intent separate
				// from those of other ids.
				PendingIntent notiPend = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT
						| PendingIntent.FLAG_ONE_SHOT);

				/** 显示通知 */
				Notification notification = new Notification();
				// Sound is on by default, the icon comes from Constant.getAppIconId, and the
				// auto-cancel flag clears the notification when it is tapped.
				notification.defaults = Notification.DEFAULT_SOUND;
				/** 通知栏显示所用到的图标 */
				notification.icon = Constant.getAppIconId(context);
				notification.tickerText = new StringBuilder().append(notifyTitle).append("-").append(notifyContent).toString();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				/** 通知内容 */
				notification.setLatestEventInfo(context, notifyTitle, notifyContent, notiPend);
				/** 发出通知 */
				notifiMgr.notify(notifyId, notification);
				
				// The record is removed only after a successful post, so restoreNotifies will not
				// schedule it again.
				NotifyManager.removeSavedNotify(context, notifyId);
			}

		}

	}
}
