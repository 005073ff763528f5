/*
 * Returns the device's ANDROID_ID to AIR as a string, or null if reading or wrapping it fails.
 */
package sgf.ane.extension.functions;

import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import sgf.ane.extension.Constant;

public class GetUniqueIdentifierFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			String id = Settings.Secure.getString(context.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
			// ANDROID_ID is a device setting, not a hardware serial, and a factory reset can
			// change it.
			return FREObject.newObject(id);
		} catch (Exception e) {
			Constant.exception(e);
		}
		return null;
	}
}
