/*
 * Runs one payment from the game's pay call to the handler's callback. Before initialize, install
 * sets up the apps the SDK binds. pay then takes one of two routes: it drives the HTML5 page,
 * calling its bridge object in the script's place and fetching from the gateway what the script
 * would; or it taps through the pay-type list and the screen each row starts. Both routes meet in
 * one Result handler that await polls, with screens brought up by GameHost.screen.
 */
package com.belvatro.android.youyun.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.IAlixPay;
import com.belvatro.android.youyun.api.IYouYunService;
import com.belvatro.android.youyun.api.YouYunServiceManager;
import com.belvatro.android.youyun.api.callback.PayHandler;
import com.belvatro.android.youyun.api.model.PayRequest;
import com.belvatro.android.youyun.api.model.PayResponse;
import com.belvatro.android.youyun.service.YouYunService;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;
import com.belvatro.android.youyun.service.activity.pay.PayActivity;
import com.belvatro.android.youyun.service.activity.pay.PayBankActivity;
import com.belvatro.android.youyun.service.activity.pay.PayMobileActivity;
import com.belvatro.android.youyun.service.activity.pay.PayMobileCardActivity;
import com.belvatro.android.youyun.service.activity.pay.PayPageActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import standin.AlipayApp;
import standin.Updates;

/**
 * What a player does with the pay screens, from the -D options, and the parts of the Android host and
 * the pay page that Robolectric leaves to its caller.
 * <ul>
 * <li>-Dpay=page (the HTML5 pay page's own pay button), alipay (the page's Alipay button, or with
 * -Dremote=true the Alipay row), balance, bank, mobile, card (rows of the separate service app's pay-type
 * screen: these install the service app, as -Dremote=true does)</li>
 * <li>-Damount=fen (default 100), -Dsubject, -Dcard=number:password (the recharge card)</li>
 * </ul>
 * The billing stand-ins answer unpaid here: only a test's own call makes them complete a payment.
 * WebView runs no script here: the player calls the page's bridge object as the page's script would,
 * and asks the stand-in what the script would ask it.
 */
public class PayPlayer {

    /** The stand-in Alipay app that install put on the device. */
    static AlipayApp alipay;

    static String way() {
        return SdkExample.option("pay", "page");
    }

    static boolean remote() {
        // Balance, bank, mobile and card exist only as rows of the pay-type list, so those ways
        // turn remote on: -Dpay=bank is remote even without -Dremote.
        return Boolean.parseBoolean(SdkExample.option("remote", "false")) || way().matches("balance|bank|mobile|card");
    }

    /** The host's part before initialize, for a run that pays: the Alipay app, and the service app when remote. */
    static void install(GameHost host) {
        // Only a run whose -Dcalls list includes pay, such as login,pay, installs anything; other
        // runs leave alipay null.
        if (!Arrays.asList(SdkExample.option("calls", "").split(",")).contains("pay")) {
            return;
        }
        alipay = installAlipay(host);
        if (remote()) {
            installServiceApp(host);
        }
    }

    static AlipayApp installAlipay(GameHost host) {
        // Its printed lines go to standard output with the rest of the run's narration.
        AlipayApp alipay = new AlipayApp(System.out);
        // Registered by the bind interface's action; host.installApp makes the package manager
        // report it at version 1.0.0.
        installApp(host, AlipayApp.PACKAGE, new Intent(IAlixPay.class.getName()), alipay);
        return alipay;
    }

    /** The separate service app (its own YouYunService): YouYunServiceManager then binds it by its action. */
    static void installServiceApp(GameHost host) {
        // Action only, with no package. GameHost registered the same action with the service app's
        // package, and this mapping covers the intent without the package.
        Intent bind = new Intent(IYouYunService.class.getName());
        // A second service instance, so the binder answering this action is not the one GameHost
        // registered.
        installApp(host, Updates.SERVICE_APP, bind,
                Robolectric.buildService(YouYunService.class).create().get().onBind(bind));
    }

    /** Installs an app whose service answers the bind intent with binder. */
    static void installApp(GameHost host, String packageName, Intent bind, IBinder binder) {
        host.installApp(packageName, "1.0.0");
        // The component's class name is just the package name plus .Service; the binder alone
        // answers the bind.
        shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(packageName, packageName + ".Service"), binder);
    }

    /**
     * Forgets the sign-in tickets that an earlier run on this device left (the SDK's database outlives a
     * test here): initialize checks a stored ticket in the background and deletes it when the gateway no
     * longer knows it, which could hit the ticket of this run's own login.
     */
    static void forgetTickets(GameHost host) {
        YouYunDbAdapter adapter = new YouYunDbAdapter(host.app);
        adapter.open(true);
        // Both ticket kinds the adapter keeps for the game's package are deleted, one call for
        // each flag value.
        adapter.deleteTicket(host.app.getPackageName(), false);
        adapter.deleteTicket(host.app.getPackageName(), true);
    }

    /** The game's pay handler: keeps what came back. */
    static class Result implements PayHandler {
        /**
         * Volatile, with done written last in callback, so once the await loop sees done true it
         * also sees code and orderNo.
         */
        volatile boolean done;
        volatile int code;
        volatile String orderNo;

        public void uiWillShow() {
            SdkExample.print("PayHandler.uiWillShow()");
        }

        public void callback(int resultCode, String desc, PayResponse resp) {
            SdkExample.print("PayHandler.callback(" + resultCode + ", " + desc + ", payOrderNo=" + resp.getPayOrderNo() + ")");
            this.code = resultCode;
            this.orderNo = resp.getPayOrderNo();
            done = true;
        }

        boolean done() {
            return done;
        }
    }

    static PayRequest request(int amount) {
        PayRequest request = new PayRequest();
        // T followed by the first 16 hex digits of a random UUID without dashes, 17 characters in
        // all, so each request gets a new trace number.
        request.setTraceNo("T" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        request.setAmount(amount);
        request.setBizType(1);
        request.setAreaId("1");
        request.setSubject(SdkExample.option("subject", "60元宝"));
        return request;
    }

    /** The pay call, then what the player does on the screens until the handler is called. */
    static void pay(GameHost host) {
        Result result = new Result();
        // The amount comes from -Damount as an integer, 100 by default; the last argument is null.
        YouYunServiceManager.pay(host.game, result, request(Integer.parseInt(SdkExample.option("amount", "100"))), null);
        // Either the SDK answered without a screen, or a screen was started; peeking leaves that
        // intent for host.screen.
        host.await("the pay screen", () -> result.done || shadowOf(host.app).peekNextStartedActivity() != null);
        if (result.done) {
            return;
        }
        if (remote()) {
            payTypes(host, result);
        } else {
            page(host, result);
        }
        // Whichever route ran, the run ends only once the handler has been called.
        host.await("the pay result", result::done);
    }

    private static void page(GameHost host, Result result) {
        PayPageActivity page = host.screen(PayPageActivity.class);
        WebView web = webView(page);
        // The page's address is known only after the activity loads it; its query and origin are
        // reused for the gateway calls below.
        String url = loadedUrl(host, web);
        SdkExample.print("pay page loads " + url);
        PayPageActivity.AndriodWebViewJsBridge bridge = bridge(web);
        String query = pageQuery(url, bridge);
        if (way().equals("alipay")) {
            // Fetched as the page's script would fetch its order; orderInfo goes to the bridge,
            // and payOrderNo is reported on success.
            JSONObject order = json(get(origin(url) + "/pay/alipay?" + query));
            SdkExample.print("player taps Alipay: the page hands the order text to GoAlipay");
            bridge.GoAlipay(order.optString("orderInfo"), "PayManager.AlipayResult");
            // The bridge answers by loading a javascript: URL into the WebView; with no script
            // engine running, the code waits for that URL and reads its argument.
            host.await("the Alipay answer", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
            String answer = callbackArgument(shadowOf(web).getLastLoadedUrl());
            SdkExample.print("the page's callback gets " + answer);
            // A return_code of 0 counts as paid. A missing field gives -1, which is treated like
            // any refusal, and the back key leaves the page.
            if (json(answer).optInt("return_code", -1) == 0) {
                bridge.PayResult("{\"resultCode\":0,\"payOrderNo\":\"" + order.optString("payOrderNo") + "\"}");
                bridge.Close(0);
            } else {
                SdkExample.print("player presses the back key");
                page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        } else {
            JSONObject answer = json(get(origin(url) + "/pay/submit?" + query));
            SdkExample.print("player taps pay: the stand-in answers " + answer);
            bridge.PayResult("{\"resultCode\":" + answer.optInt("return_code") + ",\"payOrderNo\":\"" + answer.optString("payOrderNo") + "\"}");
            // PayResult carries the gateway's return code either way; Close gets 0 after a paid
            // answer and 1 otherwise.
            bridge.Close(answer.optInt("return_code") == 0 ? 0 : 1);
        }
    }

    private static void payTypes(GameHost host, Result result) {
        PayActivity list = host.screen(PayActivity.class);
        // Rows are printed only after the wait for the balance on row 0 has ended.
        host.await("the balance", () -> !row(list, 0).contains("余额加载中"));
        for (int i = 0; i < 5; i++) {
            SdkExample.print("pay type " + i + ": " + row(list, i));
        }
        // Way to row: balance 0, bank 1, alipay 2, mobile 3, card 4. Any other way, such as page
        // with -Dremote=true, gives -1, which is raised to 0, the balance row.
        int position = Math.max(0, Arrays.asList("balance", "bank", "alipay", "mobile", "card").indexOf(way()));
        SdkExample.print("player taps pay type " + position);
        // Cleared so that a toast seen after the tap comes from this tap.
        ShadowToast.reset();
        tapRow(list, position);
        boolean refused = false;
        if (position >= 3) {
            // Mobile and card may answer with a toast instead of starting their screen. Position
            // then becomes 0, so the default branch finds that toast, sees the handler not yet
            // called and marks the payment refused.
            host.await("the next screen", () -> ShadowToast.getLatestToast() != null || shadowOf(host.app).peekNextStartedActivity() != null);
            position = ShadowToast.getLatestToast() != null ? 0 : position;
        }
        switch (position) {
        case 1: {
            PayBankActivity bank = host.screen(PayBankActivity.class);
            String url = shadowOf(webView(bank)).getLastLoadedUrl();
            SdkExample.print("bank page " + url);
            // The bank page's form submit is fetched directly by swapping the path; the payment is
            // refused unless the returned page contains the marker text.
            String page = get(url.replace("/pay/bank?", "/pay/bank/submit?"));
            SdkExample.print("player pays on the bank page: " + page.replaceAll("<[^>]+>", " ").trim());
            refused = !page.contains("支付成功");
            // Back on the bank page raises a dialog: the negative button cancels, and the positive
            // button confirms the payment as done.
            bank.onBackPressed();
            SdkExample.print("player presses back and taps " + (refused ? "取消支付" : "完成支付"));
            ShadowAlertDialog.getLatestAlertDialog().getButton(refused ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE)
                    .performClick();
            host.await("the bank page closing", bank::isDestroyed);
            break;
        }
        case 2:
            // Waits until either the handler was already called or the Alipay app has answered;
            // the answer text decides refused.
            host.await("the Alipay answer", () -> result.done || alipay.lastAnswer() != null);
            refused = !alipay.lastAnswer().contains("{9000}");
            break;
        case 3: {
            PayMobileActivity mobile = host.screen(PayMobileActivity.class);
            SdkExample.print("amount info: " + LoginPlayer.label(mobile, "tv_info"));
            LoginPlayer.view(mobile, "btn_pay").performClick();
            // After the pay tap, the screen either shows the confirm-order layout or a toast.
            host.await("the SMS", () -> LoginPlayer.view(mobile, "lay_confirmorder").getVisibility() == View.VISIBLE
                    || ShadowToast.getLatestToast() != null);
            LoginPlayer.type(mobile, "et_code", host.gateway.lastSmsCode());
            SdkExample.print("player types the SMS code " + host.gateway.lastSmsCode() + " and confirms");
            // Cleared again so that finished sees only a toast from the confirm tap.
            ShadowToast.reset();
            LoginPlayer.view(mobile, "btn_code_pay").performClick();
            refused = !finished(host, mobile);
            break;
        }
        case 4: {
            PayMobileCardActivity card = host.screen(PayMobileCardActivity.class);
            // Number and password split at the first colon, with a default card when -Dcard is
            // absent.
            String[] number = SdkExample.option("card", "13579246801357924:246813579").split(":", 2);
            LoginPlayer.type(card, "youyun_et_mobile_card", number[0]);
            LoginPlayer.type(card, "youyun_et_mobile_card_pass", number[1]);
            SdkExample.print("player types card " + number[0] + " and its password, taps pay");
            LoginPlayer.view(card, "btn_pay").performClick();
            refused = !finished(host, card);
            break;
        }
        default:
            host.await("the balance payment", () -> result.done || ShadowToast.getLatestToast() != null);
            refused = !result.done;
            break;
        }
        if (refused) {
            // Only the balance branch prints the toast text here, since the other branches printed
            // theirs; back on the list then leaves the pay screen.
            SdkExample.print((position == 0 ? "screen shows: " + ShadowToast.getTextOfLatestToast() + "; " : "")
                    + "player leaves the pay screen");
            list.onBackPressed();
        }
    }

    /** Whether a pay screen finished with its payment; one that stays open shows why, and the player goes back. */
    private static boolean finished(GameHost host, Activity screen) {
        // A screen that is finishing has paid; the next await pass destroys it and sends its
        // result to the list.
        host.await("the payment", () -> screen.isFinishing() || ShadowToast.getLatestToast() != null);
        if (screen.isFinishing()) {
            return true;
        }
        SdkExample.print("screen shows: " + ShadowToast.getTextOfLatestToast() + "; player goes back");
        screen.onBackPressed();
        return false;
    }

    // ---- the host's and the page's parts ----

    static WebView webView(Activity screen) {
        return find(screen.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        // Depth-first over the view tree in child order, returning the first WebView found, or
        // null when there is none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String loadedUrl(GameHost host, WebView web) {
        host.await("the page's address", () -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    static PayPageActivity.AndriodWebViewJsBridge bridge(WebView web) {
        // Looked up by the name the activity registered the interface under, spelled as it stands.
        return (PayPageActivity.AndriodWebViewJsBridge) shadowOf(web).getJavascriptInterface("andriodwebviewjsbridge");
    }

    /** What the page's script sends the stand-in: its own query and the ticket that GetTicket gave. */
    static String pageQuery(String url, PayPageActivity.AndriodWebViewJsBridge bridge) {
        // GetTicket returns JSON whose data object holds the ticket. The ticket is URL-encoded in
        // UTF-8 and appended to the page's own query, so query a=1 with ticket x y gives
        // a=1&ticket=x+y.
        String ticket = json(bridge.GetTicket()).optJSONObject("data").optString("ticket");
        return url.substring(url.indexOf('?') + 1) + "&ticket=" + URLEncoder.encode(ticket, StandardCharsets.UTF_8);
    }

    static String origin(String url) {
        return url.substring(0, url.indexOf('/', "http://".length()));
    }

    /** The argument of "javascript:(function () { cb('...');})()". */
    static String callbackArgument(String js) {
        // Returns the text between the first (' and the last '), so cb('{"return_code":0}') gives
        // {"return_code":0}.
        return js.substring(js.indexOf("('") + 2, js.lastIndexOf("')"));
    }

    static String row(PayActivity list, int position) {
        ListView view = (ListView) LoginPlayer.view(list, "lv_pay");
        // A fresh row view from the adapter, so the text reflects the adapter's data for that
        // position.
        View row = view.getAdapter().getView(position, null, view);
        StringBuilder sb = new StringBuilder();
        for (String id : new String[] { "tv_pay_item_name", "tv_pay_item_value", "tv_pay_item_hint", "tv_pay_item_go" }) {
            TextView text = (TextView) row.findViewById(list.getResources().getIdentifier(id, "id", list.getPackageName()));
            // Hidden or empty fields are skipped and the rest are joined with " | ", so a row
            // showing only name and value gives name | value.
            if (text.getVisibility() == View.VISIBLE && text.getText().length() > 0) {
                sb.append(sb.length() > 0 ? " | " : "").append(text.getText());
            }
        }
        return sb.toString();
    }

    static void tapRow(PayActivity list, int position) {
        ListView view = (ListView) LoginPlayer.view(list, "lv_pay");
        // The row index doubles as the item id, as in pickRegion.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            // The text becomes the exception message, so a failed parse shows what the gateway
            // sent.
            throw new IllegalStateException(text, e);
        }
    }

    /** A plain GET, as the page's script or a link on the page makes it. */
    static String get(String url) {
        try {
            // An error status makes getInputStream throw, and the exception is rethrown with the
            // URL as its message.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                // Reads the whole body and decodes it as UTF-8; the stream closes with the try
                // block.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
    }
}
