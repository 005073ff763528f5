/*
 * Sets the Gateway's update answers before the SDK starts, then plays one update check. start()
 * triggers the check chosen by -Dwhich, and next() polls the SDK until it shows something. play()
 * answers each dialog by tapping one button, re-runs the check once after a failed download when
 * -Dfail=download, and ends on the install intent or any other outcome. The static fields carry
 * the last dialog handled and the count of log lines already read across next() calls, so nothing
 * is answered twice.
 */
package com.belvatro.android.youyun.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belvatro.android.youyun.api.YouYunServiceManager;
import com.belvatro.android.youyun.api.callback.LoginHandler;
import com.belvatro.android.youyun.api.util.YouYunPackageHelper;
import com.belvatro.android.youyun.service.activity.authen.SndaLoginActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import standin.Updates;

/**
 * The "update" call of SdkExample: the SDK checks an app's version, and the player answers what it shows.
 * From the -D options:
 * <ul>
 * <li>-Dwhich=youyun (the game calls detectYouYunPackage), alipay (the pay screen's Alipay row calls
 * detectAliayPackage(false)) or login (the login screen checks on onStart; the separate service app is installed)</li>
 * <li>-Dinstalled=VERSION that app is installed with this version (login: 1.0.0 unless given)</li>
 * <li>-Dlatest=VERSION the stand-in offers this version (unset: up to date), -Dforced=true as a forced update,
 * -Dsize=BYTES the size of its file</li>
 * <li>-Drefuse=true the player refuses the update (and again in the dialog that may follow)</li>
 * <li>-Dfail=check the stand-in fails the check; -Dfail=download it cuts the first download at half, and the
 * player then checks again and accepts (the download continues)</li>
 * </ul>
 */
public class UpdatePlayer {

    /**
     * The bytes offered as the update, kept so they can be compared with what the SDK saved; null
     * when -Dlatest is unset.
     */
    static byte[] file;
    /**
     * Index into the YouYunPackageHelper log lines already handled, kept across next() calls so
     * each line is read only once.
     */
    private static int seenLogs;
    /**
     * ShadowDialog.getLatestDialog keeps returning the same dialog, so the one last handled is
     * remembered and skipped.
     */
    private static Dialog seenDialog;

    /** Before initialize: the apps installed, the stand-in's answers. */
    static void prepare(GameHost host) {
        String which = SdkExample.option("which", "youyun");
        // Both youyun and login check the service app; only alipay selects the other app.
        String app = which.equals("alipay") ? Updates.ALIPAY_APP : Updates.SERVICE_APP;
        // Only the login check has a default installed version. For the others no app is installed
        // unless -Dinstalled is given.
        String installed = SdkExample.option("installed", which.equals("login") ? "1.0.0" : null);
        if (installed != null) {
            host.installApp(app, installed);
        }
        if (System.getProperty("latest") != null) {
            file = new byte[Integer.parseInt(SdkExample.option("size", "200000"))];
            for (int i = 0; i < file.length; i++) {
                // A position-derived pattern rather than zeros, so a saved file with misplaced or
                // missing bytes fails the Arrays.equals check in play().
                file[i] = (byte) (i * 31 + i / 256);
            }
            host.gateway.updates.offer(app, System.getProperty("latest"), Boolean.getBoolean("forced"), file);
        }
        host.gateway.updates.failChecks("check".equals(System.getProperty("fail")));
        // Applies only when an update is offered. The cut falls at half the file, for example at
        // 100000 of the default 200000 bytes.
        if ("download".equals(System.getProperty("fail")) && file != null) {
            host.gateway.updates.cutNextDownload(file.length / 2);
        }
    }

    static void play(GameHost host) {
        // Allows exactly one retry, because the flag is cleared when the first failure toast is
        // answered.
        boolean again = "download".equals(System.getProperty("fail"));
        start(host);
        while (true) {
            Object shown = next(host);
            if (shown instanceof AlertDialog) {
                AlertDialog dialog = (AlertDialog) shown;
                // Every dialog gets the same answer, so with -Drefuse a follow-up dialog is
                // refused too.
                int button = Boolean.getBoolean("refuse") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE;
                SdkExample.print("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage() + " | ["
                        + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                        + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]; player taps ["
                        + dialog.getButton(button).getText() + "]");
                dialog.getButton(button).performClick();
            } else if (shown instanceof Intent) {
                Intent intent = (Intent) shown;
                SdkExample.print("install intent: " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
                // The file is read from the path of the intent's data URI. After a cut download,
                // equality with the offered file shows the saved file is whole.
                byte[] saved = read(intent.getData());
                SdkExample.print("saved file: " + saved.length + " bytes, the offered file: " + Arrays.equals(saved, file));
                SdkExample.print("file requests: " + host.gateway.updates.downloads());
                return;
            } else if ("toast: 下载失败".equals(shown) && again) {
                SdkExample.print(shown + "; player checks again");
                again = false;
                start(host);
            } else {
                SdkExample.print(String.valueOf(shown));
                return;
            }
        }
    }

    private static void start(GameHost host) {
        String which = SdkExample.option("which", "youyun");
        SdkExample.print("check starts: " + which);
        if (which.equals("alipay")) {
            SdkExample.print("detectAliayPackage(false) = " + new YouYunPackageHelper(host.game).detectAliayPackage(false));
        } else if (which.equals("login")) {
            YouYunServiceManager.login(host.game, new LoginHandler() {
                public void callback(int code, String message, String ticket) {
                    SdkExample.print("LoginHandler.callback(" + code + ", " + message + ", " + ticket + ")");
                }

                public void uiWillShow() {
                }
            }, null);
            // The check runs from the screen's onStart, so bringing the screen up starts it.
            host.screen(SndaLoginActivity.class);
        } else {
            SdkExample.print("detectYouYunPackage(null, true, 0) = "
                    + new YouYunPackageHelper(host.game).detectYouYunPackage(null, true, 0));
        }
    }

    /**
     * Runs the SDK until it shows something the player answers: an update dialog, a toast, the install
     * intent, or the end of the check with nothing shown. Progress dialogs and download progress are printed.
     */
    private static Object next(GameHost host) {
        Object[] shown = new Object[1];
        // Counted before waiting, so only toasts shown after this point end the wait.
        int toasts = ShadowToast.shownToastCount();
        host.await("the update check", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != seenDialog && dialog.isShowing()) {
                seenDialog = dialog;
                if (!(dialog instanceof ProgressDialog)) {
                    // The assignment is always non-null here, so a new non-progress dialog ends
                    // the poll at once, before logs, toasts or intents are looked at.
                    return (shown[0] = dialog) != null;
                }
                SdkExample.print("progress dialog: " + shadowOf((AlertDialog) dialog).getMessage());
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("YouYunPackageHelper");
            for (ShadowLog.LogItem item : logs.subList(seenLogs, logs.size())) {
                seenLogs++;
                if (item.msg.startsWith("downloadProgress")) {
                    SdkExample.print(item.msg);
                } else if (item.msg.contains(" what=0 ") || item.msg.contains(" what=2 ")) {
                    shown[0] = item.msg.contains(" what=0 ") ? "nothing shown: up to date" : "dialog closed, no download";
                }
            }
            // Later checks overwrite shown[0] within one poll, so an install intent outranks a
            // toast and a toast outranks a log outcome.
            if (ShadowToast.shownToastCount() > toasts) {
                shown[0] = "toast: " + ShadowToast.getTextOfLatestToast();
            }
            // Peeks first so that activities started with another action stay queued; only a VIEW
            // intent is taken off the queue.
            Intent started = shadowOf(host.app).peekNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                shown[0] = shadowOf(host.app).getNextStartedActivity();
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static byte[] read(Uri uri) {
        try {
            return Files.readAllBytes(Paths.get(uri.getPath()));
        } catch (IOException e) {
            // An unreadable file yields no bytes, so play() prints length 0 and a failed
            // comparison.
            return new byte[0];
        }
    }
}
