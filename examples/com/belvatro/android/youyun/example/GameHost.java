/*
 * Builds one simulated device per instance. The constructor stores the gateway settings, sets up
 * the game activity, creates one SDK service and registers that service's binder for both the
 * explicit bind intent and the action-based bind intent. Player code then alternates between
 * starting work and calling await, which idles the main looper, tears down finished screens and
 * polls a condition. screen() consumes the next started intent, sets up that activity, and records
 * which open screen started it so closeFinished can route the result back. The screens list and
 * the startedBy map are the state these three methods share.
 */
package com.belvatro.android.youyun.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;

import com.belvatro.android.youyun.api.IYouYunService;
import com.belvatro.android.youyun.api.YouYunConstants;
import com.belvatro.android.youyun.api.util.YouYunPackageHelper;
import com.belvatro.android.youyun.service.YouYunService;
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Gateway;
import standin.Updates;

/**
 * The Android host's part, which Robolectric leaves to its caller: the game's activity, the SDK's
 * service created and handed to the bind call, the screens that the SDK starts brought up, finished
 * screens destroyed, and the main looper run while the SDK works. It also writes the settings that
 * point the SDK at the stand-in gateway, as a game's build would.
 */
public class GameHost {

    /**
     * Wall-clock limit in milliseconds for each await call, 30 seconds; a condition still false
     * after it fails the run with an AssertionError naming what was awaited.
     */
    public static final long TIMEOUT_MILLIS = 30000;

    /**
     * Public so the players can read the codes and tickets the gateway issued and type them as a
     * person would.
     */
    public final Gateway gateway;
    /**
     * The one application of the test environment; every bind mapping and every started intent is
     * set and read on its shadow.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final Activity game;
    /** What the SDK's service hands to a bind call. */
    public final IBinder binder;
    /**
     * Controllers of the screens that screen() brought up, oldest first. The game activity is
     * never among them, and closeFinished removes each controller once its activity is finishing.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
    /** screen -> {the screen that started it, the intent it was started with} */
    private final java.util.Map<Activity, Object[]> startedBy = new java.util.HashMap<Activity, Object[]>();

    /**
     * Starts the game as a launcher would without a ticket, with a bare ACTION_MAIN intent.
     */
    public GameHost(Gateway gateway) {
        this(gateway, new Intent(Intent.ACTION_MAIN));
    }

    /** launch: the intent the game was started with (a launcher may put a sign-in ticket in it). */
    public GameHost(Gateway gateway, Intent launch) {
        this.gateway = gateway;
        // The settings are written before the activity and the service are created, so they are
        // already stored the first time the SDK runs here.
        pointAt(app, gateway.url());
        game = Robolectric.buildActivity(Activity.class, launch).setup().get();
        // One service instance; both mappings below hand out its binder, so a bind by explicit
        // class and a bind by action in the service app's package reach the same object.
        YouYunService service = Robolectric.buildService(YouYunService.class).create().get();
        Intent bind = new Intent(game, YouYunService.class);
        binder = service.onBind(bind);
        // The shadow answers a bindService call whose intent matches bind with this component name
        // and this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(game, YouYunService.class), binder);
        // with the separate service app installed the SDK binds its action in that app's package: the same service answers
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IYouYunService.class.getName()).setPackage(Updates.SERVICE_APP),
                new ComponentName(Updates.SERVICE_APP, YouYunService.class.getName()), binder);
    }

    /** The intent a launcher starts the game with: its action and a sign-in ticket (st) for the account. */
    public static Intent launchedWithTicket(Gateway gateway, String account) {
        // The gateway issues the ticket for the given account; it goes in the "st" extra next to
        // the launch action. Pass the result to the two-argument constructor.
        return new Intent(YouYunConstants.YOUYUN_GHOME_LAUNCH_INTENT).putExtra("st", gateway.issueLaunchTicket(account));
    }

    /** Installs another app (such as Updates.SERVICE_APP, the separate service app, or Alipay) with the given version name. */
    public void installApp(String packageName, String versionName) {
        // Only the package name and version name are filled in; that is what the package manager
        // then reports for the package.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The settings that point the SDK at a gateway (url ends with "/"). */
    public static void pointAt(Context context, String url) {
        // The adapter is opened with open(true) before any config value is written through it.
        YouYunDbAdapter adapter = new YouYunDbAdapter(context);
        adapter.open(true);
        // Release and debug keys get the same value, so whichever one the SDK reads points at the
        // gateway. For example, the gateway key holds url followed by youyun/, which is why url
        // must end in a slash.
        String[][] settings = {
                { YouYunConfigHelper.CONFIG_KEY__YOUYUN_GATEWAY_URL, url + "youyun/" },
                { YouYunConfigHelper.CONFIG_KEY__YOUYUN_GATEWAY_URL_DEBUG, url + "youyun/" },
                { YouYunConfigHelper.CONFIG_KEY__YOUYUN_REPORT_URL, url + "report" },
                { YouYunConfigHelper.CONFIG_KEY__YOUYUN_REPORT_URL_DEBUG, url + "report" },
                { YouYunConfigHelper.CONFIG_KEY__YOUYUN_PAY_URL, url + "pay/site/index?" },
                { YouYunConfigHelper.CONFIG_KEY__YOUYUN_PAY_URL_DEBUG, url + "pay/site/index?" } };
        for (String[] setting : settings) {
            YouYunConfigHelper.setConfigValue(setting[0], setting[1], adapter);
        }
        // The package helper gets the same youyun/ prefix as the gateway key, plus the Alipay
        // update path, in addition to the table entries.
        YouYunPackageHelper.customUrls(url + "youyun/", url + "alipay/update");
    }

    /** Runs the main looper, destroying finished screens, until done holds. */
    public void await(String what, BooleanSupplier done) {
        // Wall-clock deadline. The condition is checked before the deadline, so a condition that
        // becomes true on the last pass still returns normally.
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            // Runs everything queued on the main looper first, so the condition sees what the
            // posted callbacks did.
            shadowOf(Looper.getMainLooper()).idle();
            // Finished screens are destroyed and their results delivered inside the loop, because
            // a delivered result can queue more main-looper work that the next pass runs.
            closeFinished();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The short sleep gives other threads time to make progress and post to the main
                // looper between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Brings up the next activity started by the game or a screen, which must be of the given class. */
    public <T extends Activity> T screen(Class<T> type) {
        // A one-element array, so the lambda can store the intent it took.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // brought up once; a second screen() call waits for the next start.
        await(type.getSimpleName(), () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // An intent of another class fails the run, and that intent has already been consumed.
        if (!type.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + ", started " + next[0]);
        }
        Activity parent = null;
        // Ends on the newest screen that is not finishing: for [A open, B finishing], A. It stays
        // null when no screen is open, and then the new screen gets no startedBy entry.
        for (ActivityController<? extends Activity> open : screens) {
            parent = open.get().isFinishing() ? parent : open.get();
        }
        // setup() takes the activity through create, start and resume, with the started intent as
        // its intent.
        ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
        screens.add(controller);
        if (parent != null) {
            startedBy.put(controller.get(), new Object[] { parent, next[0] });
        }
        return controller.get();
    }

    /** Destroys finished screens; one that another screen started hands its result back to that screen. */
    private void closeFinished() {
        // Iterates over a copy because finished controllers are removed from screens during the
        // loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(screens)) {
            if (controller.get().isFinishing()) {
                screens.remove(controller);
                // Walks the finishing screen through pause, stop and destroy in that order.
                controller.pause().stop().destroy();
                // The map is keyed by the Activity instance, which controller.get() still returns
                // after destroy.
                Object[] start = startedBy.remove(controller.get());
                // A parent that is itself destroyed gets nothing. Otherwise the parent receives
                // the finished screen's result code and data for the intent it started, as its
                // activity result.
                if (start != null && !((Activity) start[0]).isDestroyed()) {
                    shadowOf((Activity) start[0]).receiveResult((Intent) start[1],
                            shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
                }
            }
        }
    }
}
