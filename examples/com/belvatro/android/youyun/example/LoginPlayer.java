package com.belvatro.android.youyun.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.belvatro.android.youyun.service.activity.authen.SndaLoginActivity;

/**
 * What a player does on the login screens, from the -D options: -Daccount and -Dpassword are typed
 * on the password screen (default: the known account).
 */
public class LoginPlayer {

    /** Whether the SDK has started its login screen. */
    static boolean started(GameHost host) {
        return shadowOf(host.app).peekNextStartedActivity() != null;
    }

    static void play(GameHost host, SndaLoginActivity screen) {
        String[] known = SdkExample.option("known", "13800000000:game2013").split(":", 2);
        if (view(screen, "passwdLoginLink") != null) {
            view(screen, "passwdLoginLink").performClick();
        }
        type(screen, "userIdEdit", SdkExample.option("account", known[0]));
        type(screen, "passwdEdit", SdkExample.option("password", known[1]));
        SdkExample.print("player types account and password, taps login");
        view(screen, "passwordLoginButton").performClick();
        host.await("the login result", () -> screen.isDestroyed() || !hint(screen).isEmpty());
        if (!screen.isDestroyed()) {
            SdkExample.print("screen shows: " + hint(screen) + "; player presses the back key");
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    static View view(Activity screen, String id) {
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    static void type(Activity screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    static String hint(Activity screen) {
        android.widget.TextView hint = (android.widget.TextView) view(screen, "hintTextView");
        String text = hint == null ? "" : hint.getText().toString();
        return text.equals(screen.getString(screen.getResources().getIdentifier("youyun_ghome", "string", screen.getPackageName()))) ? "" : text;
    }
}
