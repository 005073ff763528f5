/*
 * AIR native function that asks the launcher for a home screen shortcut. The shortcut is named
 * after the app label, uses the app icon and opens the host activity through Reboot.launchIntent.
 */
package sgf.ane.extension.functions;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import sgf.ane.extension.Constant;

public class creatShortcut implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			Activity activity = context.getActivity();
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
			// false asks launchers that honour this extra not to add a second copy.
			shortcut.putExtra("duplicate", false);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(activity, Constant.getAppIconId(activity)));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, Reboot.launchIntent(activity));
			// Sent as a broadcast, so no result or confirmation comes back to AIR.
			activity.sendBroadcast(shortcut);
		} catch (Exception e) {
			Constant.exception(e);
		}
		return null;
	}
}
