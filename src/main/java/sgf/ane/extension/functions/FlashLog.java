/*
 * Native function exposed to AIR. It takes one string argument and logs it at info level under the
 * FlashLog tag.
 */
package sgf.ane.extension.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import sgf.ane.extension.Constant;

/** Writes the AIR side's message to the Android log. */
public class FlashLog implements FREFunction {

	private static final String tag = "FlashLog";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			// A missing or non-string argument throws and is passed to Constant.exception.
			Log.i(tag, args[0].getAsString());
		} catch (Exception e) {
			Constant.exception(e);
		}
		return null;
	}
}
