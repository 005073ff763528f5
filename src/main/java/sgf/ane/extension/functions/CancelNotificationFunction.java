/*
 * AIR native function that cancels a scheduled notification by id. It rebuilds the broadcast
 * PendingIntent to remove the alarm, cancels the PendingIntent and any shown notification, and
 * drops the saved record. It returns null to AIR in every case.
 */
package sgf.ane.extension.functions;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import sgf.ane.extension.Constant;
import sgf.ane.extension.NotifyManager;

/** args: id. */
public class CancelNotificationFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			Context ct = context.getActivity();
			int notifyId = args[0].getAsInt();
			// PendingIntent lookup matches on request code and intent action, so the id alone
			// reaches the alarm's intent.
			PendingIntent pi = PendingIntent.getBroadcast(ct, notifyId, new Intent(NotifyManager.Action_Notify), 0);
			((AlarmManager) ct.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
			pi.cancel();
			((NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
			NotifyManager.removeSavedNotify(ct, notifyId);
		} catch (Exception e) {
			Constant.exception(e);
		}
		return null;
	}
}
