/*
 * Acts as the AIR runtime for one MdExtension call. It prepares an activity with an Android ID,
 * then creates the extension's context and attaches it. It converts -Dargs to FREObjects, looks
 * the function up by -Dfunction, prints its result, and disposes the context and then the
 * extension.
 */
package sgf.ane.extension;

import android.app.Activity;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.SecureRandom;

/**
 * Does AIR's part, and no more: loads the extension, creates its context, attaches an activity and
 * calls one function by name. -Dfunction=NAME -Dargs=a,b,c (whole numbers are passed as int).
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {

	@Test
	public void run() {
		String name = System.getProperty("function", "getUniqueIdentifier");
		String joined = System.getProperty("args", "");
		// A limit of -1 keeps empty fields, so "a,," passes three arguments, the last two of them
		// empty strings.
		String[] args = joined.isEmpty() ? new String[0] : joined.split(",", -1);

		// The device's part: an identifier, as a device has one (Robolectric's has none)
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// OR-ing in the sign bit makes the value negative, so its hex form always has 16 digits.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID,
				Long.toHexString(new SecureRandom().nextLong() | Long.MIN_VALUE));

		MdExtension extension = new MdExtension();
		extension.initialize();
		FREContext context = extension.createContext("");
		context.attachActivity(activity);
		context.setStatusEventListener((code, level) -> System.out.println("status event: " + code + " " + level));
		ShadowLog.stream = System.out;

		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			// Matches digits only, with an optional minus sign; a number beyond int range still
			// matches but makes parseInt throw.
			objects[i] = args[i].matches("-?\\d+") ? FREObject.newObject(Integer.parseInt(args[i])) : FREObject.newObject(args[i]);
		}
		// The name must be one of the context's functions, since an unknown name gives a null
		// lookup.
		FREObject result = context.getFunctions().get(name).call(context, objects);
		System.out.println(name + " returned: " + result);
		context.dispose();
		extension.dispose();
	}
}
