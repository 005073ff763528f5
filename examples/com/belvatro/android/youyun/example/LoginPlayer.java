/*
 * Drives the SDK's login activity as a player would, finding every view by its resource name in
 * the screen's package, so a view absent from the current layout comes back null. play picks a
 * route from the way option. Each step types into views, taps through submit, and lets
 * GameHost.await poll the main looper until the screen answers: it closes, shows a new layout or
 * shows a new message. Codes the player would read come from the gateway unless an option supplies
 * them.
 */
package com.belvatro.android.youyun.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatro.android.youyun.api.model.InitializeExtendInfo;
import com.belvatro.android.youyun.service.activity.authen.SndaLoginActivity;
import com.belvatro.android.youyun.service.activity.authen.operation.SelectRegionCodeOperation;
import com.belvatro.android.youyun.service.activity.customized.AlphabetView;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What a player does on the login screens, from the -D options. -Dway picks the way in:
 * <ul>
 * <li>password (default): -Daccount and -Dpassword (default: the known account); -Dwrong=N wrong
 * passwords first (from the third the stand-in asks for the code in an image); -Drefetch=1 asks for
 * another image first</li>
 * <li>sms: -Dphone (default: the known account) and the SMS code; -Dsms=1 the SMS arrives in the
 * phone's inbox and the screen fills the code in itself</li>
 * <li>register, findPassword: -Dphone, the SMS code, then the new password -Dpassword</li>
 * <li>tourist (the game allows tourists): a new tourist, or a returning one (-Dcalls=login,login)
 * who skips the upgrade, or with -Dupgrade=account and -Dpassword upgrades it, then binds -Dphone
 * (the screen is closed when no phone is given)</li>
 * </ul>
 * -Dcode, -Dcaptcha: the codes typed (default: read off the stand-in, as a person reads the phone or
 * the image); -Dregion=+852 the region code picked from the list first; -Dsends=N the code is asked
 * for N times on fresh screens (from the third the stand-in wants the image's code first);
 * -Dguest=1 the game allows platform accounts and tourists.
 */
public class LoginPlayer {

    /** Whether the SDK has started its login screen. */
    static boolean started(GameHost host) {
        // Peeks without consuming, so GameHost.screen still receives the same intent afterwards.
        return shadowOf(host.app).peekNextStartedActivity() != null;
    }

    static String way() {
        // Read from the options on each call; with no -Dway the route is password.
        return SdkExample.option("way", "password");
    }

    /** The game's settings: a close button; platform accounts and tourists when the way needs them. */
    static InitializeExtendInfo extendInfo() {
        // The flag is 1 when the route is tourist or -Dguest=1, else 0; the same flag fills both
        // of the last two arguments.
        int guest = way().equals("tourist") || SdkExample.option("guest", "0").equals("1") ? 1 : 0;
        return new InitializeExtendInfo("0", "2", InitializeExtendInfo.NEED_CLOSE_BTN__TRUE, 0, guest, guest);
    }

    static void play(GameHost host, SndaLoginActivity screen) {
        // Split at the first colon only, so a value a:b:c gives account a and password b:c;
        // -Dpassword and -Dphone fall back to these parts.
        String[] known = SdkExample.option("known", "13800000000:game2013").split(":", 2);
        String password = SdkExample.option("password", known[1]);
        String phone = SdkExample.option("phone", known[0]);
        switch (way()) {
        case "password":
            // The link exists only on layouts that start on another form; when present, tapping it
            // switches to the password form first.
            if (view(screen, "passwdLoginLink") != null) {
                tap(screen, "passwdLoginLink");
            }
            String account = SdkExample.option("account", known[0]);
            // Counts down, appending x and the count. With -Dwrong=2 and password p, the player
            // tries px2, then px1, then p, and the hint is printed after each wrong try.
            for (int i = Integer.parseInt(SdkExample.option("wrong", "0")); i > 0; i--) {
                passwordLogin(host, screen, account, password + "x" + i);
                say("screen shows: " + hint(screen));
            }
            passwordLogin(host, screen, account, password);
            // The image view appears only when the answer to the login asks for an image code.
            if (view(screen, "checkCodeImage") != null) {
                say("the stand-in wants the code in the image");
                solveCaptcha(host, screen);
            }
            break;
        case "sms":
        case "register":
        case "findPassword":
            toMobileLogin(screen);
            // Register and find-password start from the mobile form and then follow their own
            // link; sms stays on the mobile form.
            if (!way().equals("sms")) {
                tap(screen, way().equals("register") ? "registerLink" : "forgetPasswdLink");
            }
            // When sending the code failed, code entry is skipped, and the final wait below sees
            // the hint and closes the screen.
            if (!requestCode(host, screen, phone)) {
                break;
            }
            enterCode(host, screen);
            // A password field follows the accepted code for register and find-password; the hint
            // is printed only when it is not empty.
            if (view(screen, "setPasswordButton") != null) {
                say("screen asks for a password" + (hint(screen).isEmpty() ? "" : " (" + hint(screen) + ")")
                        + "; player sets " + password);
                type(screen, "passwdEdit", password);
                submit(host, screen, "setPasswordButton");
            }
            break;
        case "tourist":
            tourist(host, screen, password);
            break;
        default:
            throw new IllegalArgumentException("unknown way: " + way());
        }
        // Every route ends here. The login is over when the screen is destroyed or shows a
        // message; a message left on screen makes the player close it with the close button.
        host.await("the login result", () -> screen.isDestroyed() || !hint(screen).isEmpty());
        if (!screen.isDestroyed()) {
            say("screen shows: " + hint(screen) + "; player closes the screen");
            tap(screen, "closeButton");
        }
    }

    private static void passwordLogin(GameHost host, SndaLoginActivity screen, String account, String password) {
        // submit waits for the screen's answer, so a caller can read the hint right after this
        // returns.
        type(screen, "userIdEdit", account);
        type(screen, "passwdEdit", password);
        say("player types " + account + " / " + password + ", taps login");
        submit(host, screen, "passwordLoginButton");
    }

    /** Reads the code off the image (the stand-in's), asking for another image first with -Drefetch=1. */
    private static void solveCaptcha(GameHost host, SndaLoginActivity screen) {
        ImageView image = (ImageView) view(screen, "checkCodeImage");
        // The image arrives after its view is shown, so this waits for a drawable before anything
        // else.
        host.await("the image", () -> image.getDrawable() != null);
        if (SdkExample.option("refetch", "0").equals("1")) {
            Object shown = image.getDrawable();
            say("player asks for another image");
            tap(screen, "refetchButton");
            // A new image is detected by identity: the drawable object differs from the one shown
            // before the tap.
            host.await("another image", () -> image.getDrawable() != shown);
        }
        // The default is read after the image has loaded, so it is the code of the image now
        // shown.
        String code = SdkExample.option("captcha", host.gateway.lastCaptchaCode());
        type(screen, "checkCodeEdit", code);
        say("player types the image's code " + code);
        submit(host, screen, "checkCodeLoginButton");
    }

    private static void toMobileLogin(SndaLoginActivity screen) {
        if (view(screen, "mobileLoginLink") != null) {
            tap(screen, "mobileLoginLink");
        }
    }

    /**
     * Types the number (after -Dregion's code is picked) and asks for the SMS code, -Dsends times;
     * false when the screen shows a hint instead of sending it.
     */
    private static boolean requestCode(GameHost host, SndaLoginActivity screen, String phone) {
        // The region is picked once, before the first send; each pass prints the label that pick
        // set.
        String region = SdkExample.option("region", "");
        if (!region.isEmpty()) {
            pickRegion(host, screen, region);
        }
        // One pass per send. With -Dsends=3 the number is typed and sent three times, and the form
        // is left and reopened after the first and second sends but not after the last.
        for (int left = Integer.parseInt(SdkExample.option("sends", "1")); left > 0; left--) {
            type(screen, "userIdEdit", phone);
            say("player types " + label(screen, "regionCodeLabel") + " " + phone + ", asks for the SMS code");
            submit(host, screen, "getCheckCodeButton");
            // Solving the image submits it, and the wait lasts until the screen shows the send's
            // message.
            if (view(screen, "checkCodeImage") != null) {
                say("the stand-in wants the code in the image first");
                solveCaptcha(host, screen);
                host.await("the SMS", () -> !hint(screen).isEmpty());
            }
            // Success is judged only by the hint equalling the code-sent string resource; any
            // other text, or none, ends the request with false.
            if (!hint(screen).equals(string(screen, "youyun_phone_checkcode_sent"))) {
                return false;
            }
            say("screen shows: " + hint(screen));
            if (left > 1) {
                say("player leaves the screen and comes back to ask again");
                // On a layout with a back button, the player leaves by it and reopens by the
                // route's link. On the other layout, the player reaches a fresh form through the
                // find-password link and then back.
                if (view(screen, "goBackBtn") != null) {
                    tap(screen, "goBackBtn");
                    tap(screen, way().equals("register") ? "registerLink" : "forgetPasswdLink");
                } else {
                    tap(screen, "forgetPasswdLink");
                    tap(screen, "goBackBtn");
                }
            }
        }
        return true;
    }

    /** Types the SMS code, or with -Dsms=1 lets the phone receive it, then taps the screen's button. */
    private static void enterCode(GameHost host, SndaLoginActivity screen) {
        // With -Dsms=1 the message goes to the device's inbox and the screen must read the code
        // out of it; the wait ends once the code field is filled.
        if (SdkExample.option("sms", "0").equals("1")) {
            say("the phone receives: " + host.gateway.lastSms());
            SmsInbox.deliver(host.app, "1065750000", host.gateway.lastSms());
            host.await("the code read from the SMS", () -> !label(screen, "checkCodeEdit").isEmpty());
            say("the screen fills in the code " + label(screen, "checkCodeEdit"));
        } else {
            // Without -Dcode, the code is the last one the gateway sent, as a player would read it
            // off the phone.
            String code = SdkExample.option("code", host.gateway.lastSmsCode());
            type(screen, "checkCodeEdit", code);
            say("player types the SMS code " + code);
        }
        submit(host, screen, "mobileLoginButton");
    }

    /** Picks a region code from the list: touches its letter on the side bar, then its row. */
    static void pickRegion(GameHost host, SndaLoginActivity screen, String code) {
        tap(screen, "regionCodeLabel");
        ListView list = (ListView) view(screen, "tal_list_view");
        AlphabetView letters = (AlphabetView) view(screen, "tal_alphabet_view");
        // The side bar has height 0 until it is laid out, and y below is computed from its height.
        host.await("the region list", () -> letters.getHeight() > 0);
        String[] regions = screen.getResources().getStringArray(
                screen.getResources().getIdentifier("youyun_region_codes", "array", screen.getPackageName()));
        String letter = null;
        // Each entry splits on spaces: field 0 is the code and field 2 its letter. The first match
        // outside the hot group gives the letter, so a code also listed among the hot ones still
        // uses its alphabetical section.
        for (String region : regions) {
            String[] item = region.split(" ");
            if (letter == null && item[0].equals(code) && !item[2].equals(string(screen, "youyun_hot"))) {
                letter = item[2];
            }
        }
        if (letter == null) {
            throw new IllegalArgumentException("no region code " + code + " in the list");
        }
        String[] bar = SelectRegionCodeOperation.mAlphabetList;
        // Centre of the letter's slot: with 20 letters on a 400-pixel bar, the third letter (index
        // 2) gives (2 + 0.5) * 400 / 20 = 50.
        float y = (java.util.Arrays.asList(bar).indexOf(letter) + 0.5f) * letters.getHeight() / bar.length;
        // The first visible row before the touch; the list has moved once this value changes.
        int top = list.getFirstVisiblePosition();
        touch(letters, MotionEvent.ACTION_DOWN, y);
        touch(letters, MotionEvent.ACTION_UP, y);
        host.await("the list to move to " + letter, () -> list.getFirstVisiblePosition() != top);
        int row = list.getFirstVisiblePosition();
        // Scans down from the first visible row to the entry starting with the code and a space,
        // so +85 does not match an entry for +852.
        while (!regions[row].startsWith(code + " ")) {
            row++;
        }
        say("player touches " + letter + ", the list moves to " + regions[list.getFirstVisiblePosition()] + "; taps " + regions[row]);
        // The row view comes from the adapter, not from the list's children, and the row index
        // also serves as the item id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment; x is the view's horizontal middle, and
        // only y picks the letter.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
    }

    private static void tourist(GameHost host, SndaLoginActivity screen, String password) {
        toMobileLogin(screen);
        // Remembers the latest dialog before the tap, so a dialog left over from earlier is not
        // taken for the upgrade offer.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        say("player taps tourist login");
        tap(screen, "touristLoginButton");
        // Three answers end the wait: the screen destroyed after login, an offer dialog, or a
        // message. Without a dialog, the final wait in play finishes the route.
        host.await("the tourist login", () -> screen.isDestroyed() || upgradeDialog(before) != null || !hint(screen).isEmpty());
        AlertDialog dialog = upgradeDialog(before);
        if (dialog == null) {
            return;
        }
        say("dialog: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
        String upgrade = SdkExample.option("upgrade", "");
        // Without -Dupgrade the player takes the positive button, which skips the upgrade, and
        // waits for the login to finish.
        if (upgrade.isEmpty()) {
            say("player taps " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.await("the tourist login", () -> screen.isDestroyed() || !hint(screen).isEmpty());
            return;
        }
        say("player taps " + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button leads to the upgrade form, recognised by its confirm button.
        host.await("the upgrade screen", () -> view(screen, "confirmButton") != null);
        type(screen, "userIdEdit", upgrade);
        type(screen, "passwdEdit", password);
        say("player upgrades to " + upgrade + " / " + password);
        submit(host, screen, "confirmButton");
        String phone = SdkExample.option("phone", "");
        // No send button after confirming means no phone-binding step follows; the final wait in
        // play handles the rest.
        if (view(screen, "getCheckCodeButton") == null) {
            return;
        }
        if (phone.isEmpty()) {
            say("screen: " + label(screen, "mobileLoginButton") + "; player closes it");
            tap(screen, "closeButton");
            return;
        }
        say("screen: " + label(screen, "mobileLoginButton") + "; player binds " + phone);
        if (requestCode(host, screen, phone)) {
            enterCode(host, screen);
        }
    }

    /** The dialog shown since before, other than the progress one. */
    static AlertDialog upgradeDialog(AlertDialog before) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so a loading spinner can be the latest dialog and
        // must not count as the offer.
        return dialog == before || dialog instanceof ProgressDialog ? null : dialog;
    }

    /** Taps a button, then waits until the screen answers: it closes, shows another layout or another message. */
    static void submit(GameHost host, Activity screen, String button) {
        // Keeps the view and the text from before the tap. A different view object afterwards
        // means the layout was replaced, which counts as an answer even if the text is the same.
        View before = view(screen, "hintTextView");
        String shown = hint(screen);
        tap(screen, button);
        host.await("the answer to " + button, () -> screen.isDestroyed() || view(screen, "hintTextView") != before
                || !hint(screen).equals(shown));
    }

    static View view(Activity screen, String id) {
        // Looked up by name in the screen's own package; callers test for null to learn whether
        // the current layout has the view.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    static void tap(Activity screen, String id) {
        view(screen, id).performClick();
    }

    static void type(Activity screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    static String label(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /** The message the screen shows ("" for the welcome line). */
    static String hint(Activity screen) {
        TextView hint = (TextView) view(screen, "hintTextView");
        String text = hint == null ? "" : hint.getText().toString();
        // A missing view and the welcome string both give "", so callers test isEmpty to learn
        // whether a message is shown.
        return text.equals(string(screen, "youyun_ghome")) ? "" : text;
    }

    static String string(Activity screen, String name) {
        return screen.getString(screen.getResources().getIdentifier(name, "string", screen.getPackageName()));
    }

    private static void say(String line) {
        SdkExample.print(line);
    }
}
