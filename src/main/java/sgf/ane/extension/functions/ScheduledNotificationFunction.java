/*
 * AIR native function that hands a notification to NotifyManager, together with the host
 * activity's package and simple class name.
 */
package sgf.ane.extension.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import sgf.ane.extension.Constant;
import sgf.ane.extension.NotifyManager;

/** args: id, time (seconds since the epoch), content, title. */
public class ScheduledNotificationFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			Activity activity = context.getActivity();
			Class<?> activityClass = activity.getClass();
			// The time is read with getAsInt, so it must fit in a 32-bit int. The package comes
			// from the activity class's Java package.
			NotifyManager.addNotify(activity, args[0].getAsInt(), args[1].getAsInt(), args[2].getAsString(),
					args[3].getAsString(), activityClass.getPackage().getName(), activityClass.getSimpleName());
		} catch (Exception e) {
			Constant.exception(e);
		}
		return null;
	}
}
