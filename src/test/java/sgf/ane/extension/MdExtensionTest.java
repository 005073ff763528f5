/*
 * Tests the native extension's functions on a Robolectric activity. Before any call, setUp
 * attaches the activity to the context and records every status event. Notifications are saved in
 * the notify_prefs preferences under their id and scheduled with AlarmManager. A fired alarm posts
 * the notification and removes its entry, a cancel removes both the alarm and the entry, and a
 * boot broadcast drops past entries and schedules the rest again. A function that fails reports
 * EXTENSION_ERROR as a status event and does not throw to the caller.
 */
package sgf.ane.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Each function as AIR calls it: MdExtension -> createContext -> getFunctions -> call. */
@RunWith(RobolectricTestRunner.class)
public class MdExtensionTest {

	private Activity activity;
	private FREContext context;
	/**
	 * Status events as "code:level", in the order they arrive.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context = new MdExtension().createContext("");
		// The activity has to be attached before any call, since the functions reach Android
		// through the context's activity.
		context.attachActivity(activity);
		context.setStatusEventListener((code, level) -> events.add(code + ":" + level));
	}

	/**
	 * An Integer becomes a number FREObject and anything else a string one, so a String passed
	 * where a number belongs reaches the function as text. Any other argument type fails the cast.
	 */
	private FREObject call(String name, Object... args) {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i]) : FREObject.newObject((String) args[i]);
		}
		return context.getFunctions().get(name).call(context, objects);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences("notify_prefs", Context.MODE_PRIVATE);
	}

	private int inSeconds(int seconds) {
		// Alarm times are whole seconds since the epoch, so inSeconds(3600) is one hour from now,
		// cut to the second.
		return (int) (System.currentTimeMillis() / 1000) + seconds;
	}

	@Test
	public void getUniqueIdentifierReturnsAndroidId() {
		// The secure setting is written first, so the returned value can only come from
		// ANDROID_ID.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("9774d56d682e549c", call("getUniqueIdentifier").getAsString());
	}

	@Test
	public void scheduledNotificationIsPostedWhenTheAlarmFiresThenForgotten() throws Exception {
		int time = inSeconds(3600);
		// Id 7 and a time in seconds. The ticker checked below joins the fourth and third
		// arguments with a dash, giving "刺客-体力已满".
		call("scheduledNotification", 7, time, "体力已满", "刺客");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// The multiplication uses 1000L: seconds near 1.7 billion times 1000 would overflow an
		// int.
		assertEquals(time * 1000L, alarm.getTriggerAtMs());
		assertTrue(prefs().contains("7"));

		// Sending the alarm's PendingIntent plays the alarm firing, and idling the main looper
		// lets its receiver run.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is polled for up to 100 × 20 ms, about 2 s, rather than expected right
		// after the looper idles.
		for (int i = 0; i < 100 && shadowOf(manager).getNotification(7) == null; i++) {
			Thread.sleep(20);
		}
		assertNotNull(shadowOf(manager).getNotification(7));
		assertEquals("刺客-体力已满", shadowOf(manager).getNotification(7).tickerText.toString());
		// The entry is removed after posting, so it is polled for in the same way.
		for (int i = 0; i < 100 && prefs().contains("7"); i++) {
			Thread.sleep(20);
		}
		assertFalse(prefs().contains("7"));
	}

	@Test
	public void cancelNotificationCancelsTheAlarmAndForgetsIt() {
		call("scheduledNotification", 8, inSeconds(3600), "c", "t");
		call("cancelNotification", 8);
		assertNull(alarms().getNextScheduledAlarm());
		assertFalse(prefs().contains("8"));
	}

	@Test
	public void creatShortcutBroadcastsInstallShortcut() {
		call("creatShortcut");
		Application app = RuntimeEnvironment.getApplication();
		// Index 0 assumes that creatShortcut's broadcast is the only one sent since setUp.
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.getAction());
		assertEquals("刺客", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The default is true, so this passes only if the intent sets duplicate to false
		// explicitly.
		assertFalse(sent.getBooleanExtra("duplicate", true));
		Intent.ShortcutIconResource icon = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("air.com.sgfgames.cike.air:drawable/icon", icon.resourceName);
		Intent launch = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The shortcut opens the class of the attached activity, which is plain Activity here.
		assertEquals(Activity.class.getName(), launch.getComponent().getClassName());
	}

	@Test
	public void rebootStartsAFreshTaskAndFinishes() {
		call("Reboot");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity.class.getName(), started.getComponent().getClassName());
		// The mask keeps only the two flags under test, so any other flags the function adds do
		// not matter.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
				started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void finishFinishesTheActivity() {
		call("Finish");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void finishBackMovesTheTaskBack() {
		call("FinishBack");
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		// Moving the task back sends no status event.
		assertTrue(events.isEmpty());
	}

	@Test
	public void logWritesTheMessage() {
		call("log", "hello from AIR");
		// Index 0 assumes this is the first FlashLog message in the test.
		assertEquals("hello from AIR", ShadowLog.getLogsForTag("FlashLog").get(0).msg);
	}

	@Test
	public void afterRebootPastNotificationsAreDroppedAndFutureOnesSetAgain() {
		// Entries are saved directly, one a minute in the past and one ten minutes ahead, without
		// scheduling alarms.
		NotifyManager.saveNotify(activity, 1, inSeconds(-60), "past", "t", "android.app", "Activity");
		NotifyManager.saveNotify(activity, 2, inSeconds(600), "future", "t", "android.app", "Activity");
		activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertFalse(prefs().contains("1"));
		assertTrue(prefs().contains("2"));
		// Only the future entry gets an alarm again, so exactly one is scheduled.
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void anErrorInAFunctionReachesAirAsAStatusEvent() {
		// A string where the id must be a number: FREObject.getAsInt throws, and the function
		// turns that into a status event.
		call("scheduledNotification", "not a number", 0, "c", "t");
		assertTrue(events.get(0).startsWith("EXTENSION_ERROR:"));
		// The failure stops the call before any alarm is set.
		assertNull(alarms().getNextScheduledAlarm());
	}
}
