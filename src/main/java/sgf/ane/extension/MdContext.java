/*
 * Native-extension context that maps the function names used by ActionScript to the Java
 * FREFunction objects that handle them.
 */
package sgf.ane.extension;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

import sgf.ane.extension.functions.CancelNotificationFunction;
import sgf.ane.extension.functions.Finish;
import sgf.ane.extension.functions.FinishBack;
import sgf.ane.extension.functions.FlashLog;
import sgf.ane.extension.functions.GetUniqueIdentifierFunction;
import sgf.ane.extension.functions.Reboot;
import sgf.ane.extension.functions.ScheduledNotificationFunction;
import sgf.ane.extension.functions.creatShortcut;

public class MdContext extends FREContext {

	private static final String tag = "MdContext";

	@Override
	public void dispose() {
		// Dispose only logs, because the context holds no resources.
		Log.i(tag, "Dispose context");
	}

	@Override
	public Map<String, FREFunction> getFunctions() {

		Log.i(tag, "Creating function Map");

		// A new map and new function objects are built on every call. Names are case-sensitive, so
		// "Reboot" and "Finish" are capitalised while "log" maps to FlashLog.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("getUniqueIdentifier", new GetUniqueIdentifierFunction());
		functionMap.put("scheduledNotification", new ScheduledNotificationFunction());
		functionMap.put("cancelNotification", new CancelNotificationFunction());
		functionMap.put("creatShortcut", new creatShortcut());
		functionMap.put("Reboot", new Reboot());
		functionMap.put("Finish", new Finish());
		functionMap.put("FinishBack", new FinishBack());
		functionMap.put("log", new FlashLog());
		return functionMap;
	}
	
	/**
	 * Returns a fixed identifier string.
	 */
	public String getIdentifier() {
		return "MdContext";
	}

}
