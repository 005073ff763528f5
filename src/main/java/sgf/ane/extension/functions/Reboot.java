/*
 * AIR native function that restarts the app. launchIntent is also used by creatShortcut, so both
 * open the same launcher entry.
 */
package sgf.ane.extension.functions;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import sgf.ane.extension.Constant;

/** Restarts the app: its activity again, as a fresh task, and the current one finished. */
public class Reboot implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			Activity activity = context.getActivity();
			Intent intent = launchIntent(activity);
			// With NEW_TASK, CLEAR_TASK removes the existing task's activities before the new one
			// starts.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
			activity.finish();
		} catch (Exception e) {
			Constant.exception(e);
		}
		return null;
	}

	static Intent launchIntent(Activity activity) {
		// Targets the running activity's own class, so it works for whichever AIR host activity is
		// in use.
		Intent intent = new Intent(activity, activity.getClass());
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		return intent;
	}
}
