/*
 * Drives the SDK end to end as a game would. run() starts a Gateway with one known account, builds
 * the launch intent and a GameHost around it, and lets UpdatePlayer set up installed apps and
 * update answers. It then initializes the SDK and waits for the initialize callback. Each name
 * from -Dcalls goes through call(), which invokes one YouYunServiceManager entry and waits on a
 * per-call flag until its handler has printed. The finally block always closes the SDK and stops
 * the Gateway, even when a call throws.
 */
package com.belvatro.android.youyun.example;

import android.content.Intent;

import com.belvatro.android.youyun.api.YouYunServiceManager;
import com.belvatro.android.youyun.api.callback.LoginHandler;
import com.belvatro.android.youyun.service.activity.authen.SndaLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.Gateway;

/**
 * A game's part: starts the stand-in gateway, points the SDK at it, calls
 * YouYunServiceManager.initialize and then each call named in -Dcalls (comma-separated), brings up
 * the screens the SDK starts (the Android host's part, GameHost), types what a player would type
 * there (LoginPlayer, from -D options) and prints each handler's callback.
 * <ul>
 * <li>-Dcalls: login, getTicket, loginArea, accountQuery, pay (PayPlayer: its options), logout, quit, isLogin, getSdkVersion, close</li>
 * <li>-Dknown=account:password an account the stand-in knows</li>
 * <li>-Dst=account the game is launched with a sign-in ticket for that account</li>
 * <li>-Dcalls=update: an update check and what the player answers (UpdatePlayer: its options)</li>
 * <li>-Dway and what the player types on the login screens: see LoginPlayer</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /**
     * Reads a -D system property and falls back to the given default, so a null default makes an
     * unset option read as null.
     */
    static String option(String name, String value) {
        return System.getProperty(name, value);
    }

    static void print(String line) {
        System.out.println(">> " + line);
    }

    @Test
    public void run() {
        Gateway gateway = Gateway.start(0, System.out);
        // The limit of 2 keeps any further colon in the password: "a:b:c" gives account "a" and
        // password "b:c". A value with no colon leaves only one element, and the next line fails.
        String[] known = option("known", "13800000000:game2013").split(":", 2);
        gateway.addAccount(known[0], known[1]);
        Intent launch = new Intent(Intent.ACTION_MAIN);
        // Only when -Dst is set is the plain main-action intent replaced by one that carries a
        // sign-in ticket for that account.
        if (System.getProperty("st") != null) {
            launch = GameHost.launchedWithTicket(gateway, System.getProperty("st"));
        }
        GameHost host = new GameHost(gateway, launch);
        // Installed apps and update offers must be in place before initialize runs.
        UpdatePlayer.prepare(host);
        try {
            PayPlayer.install(host);
            // A lambda can capture only effectively final locals, so the flag the callback sets is
            // held in an AtomicBoolean that host.await polls.
            AtomicBoolean done = new AtomicBoolean();
            YouYunServiceManager.initialize(host.game, (code, message) -> {
                print("InitializeHandler.callback(" + code + ", " + message + ")");
                done.set(true);
            }, option("appId", "1001"), option("appKey", "demo-key"), LoginPlayer.extendInfo());
            host.await("initialize", done::get);
            // Names are trimmed, so "login, logout" works. An empty -Dcalls yields one empty name,
            // which reaches the default case and throws.
            for (String call : option("calls", "login,getTicket,accountQuery,logout").split(",")) {
                call(host, call.trim());
            }
        } finally {
            YouYunServiceManager.close();
            gateway.stop();
        }
    }

    private void call(GameHost host, String call) {
        AtomicBoolean done = new AtomicBoolean();
        switch (call) {
        case "login":
            YouYunServiceManager.login(host.game, new LoginHandler() {
                public void callback(int code, String message, String ticket) {
                    print("LoginHandler.callback(" + code + ", " + message + ", " + ticket + ")");
                    // Shows which account the Gateway maps the returned ticket to, so the ticket
                    // can be checked against the account that logged in.
                    print("the stand-in knows the ticket as: " + host.gateway.accountOf(ticket));
                    done.set(true);
                }

                public void uiWillShow() {
                    print("LoginHandler.uiWillShow()");
                }
            }, null);
            // Waits until either the callback has fired or the login screen has started; if the
            // callback came first, no screen is played.
            host.await("login", () -> done.get() || LoginPlayer.started(host));
            if (!done.get()) {
                LoginPlayer.play(host, host.screen(SndaLoginActivity.class));
            }
            break;
        case "getTicket":
            YouYunServiceManager.getTicket(host.game, (code, message, ticket) -> {
                print("GetTicketHandler.callback(" + code + ", " + message + ", " + ticket + ")");
                done.set(true);
            }, null, null);
            break;
        case "loginArea":
            YouYunServiceManager.loginArea(host.game, (code, message) -> {
                print("LoginAreaHandler.callback(" + code + ", " + message + ")");
                done.set(true);
            }, option("areaId", "1"));
            break;
        case "accountQuery":
            YouYunServiceManager.accountQuery(host.game, (code, message, balance) -> {
                print("AccountQueryHandler.callback(" + code + ", " + message + ", " + balance + ")");
                done.set(true);
            }, option("areaId", "1"));
            break;
        case "logout":
            YouYunServiceManager.logout(host.game, (code, message) -> {
                print("LogoutHandler.callback(" + code + ", " + message + ")");
                done.set(true);
            });
            break;
        case "quit":
            YouYunServiceManager.quit(host.game, (code, message) -> {
                print("QuitHandler.callback(" + code + ", " + message + ")");
                done.set(true);
            });
            break;
        // These cases return instead of breaking: they set no flag, so the shared await after the
        // switch would never end for them.
        case "pay":
            PayPlayer.pay(host);
            return;
        case "isLogin":
            print("isLogin() = " + YouYunServiceManager.isLogin());
            return;
        case "getSdkVersion":
            print("getSdkVersion() = " + YouYunServiceManager.getSdkVersion() + ", getSdkBuild() = " + YouYunServiceManager.getSdkBuild());
            return;
        case "update":
            UpdatePlayer.play(host);
            return;
        case "close":
            YouYunServiceManager.close();
            print("close()");
            return;
        default:
            // An unknown name throws, so any later names in -Dcalls are not run.
            throw new IllegalArgumentException("unknown call: " + call);
        }
        // Reached only by the cases that break, and it blocks until their handler has set done.
        host.await(call, done::get);
    }
}
