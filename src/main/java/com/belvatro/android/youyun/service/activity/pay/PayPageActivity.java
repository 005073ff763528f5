/*
 * Runs a payment flow inside a WebView page. onCreate checks the order fields passed in the
 * intent's "info" JSON and, if they are valid, sets up the WebView with two script bridges and
 * starts watching for SMS changes. onStart then starts PayUrlTask once; the task gets a ticket off
 * the UI thread and loads the pay URL built from the order. Script calls that need the UI are
 * turned into MSG_* messages for mInnerHandler rather than acting on the bridge thread. Every exit
 * reports through sendPayResult before finish: 103 on invalid input or back-out, and 101 with the
 * order number or 102 when the page closes.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.api.util.YouYunPackageHelper;
import com.belvatro.android.youyun.api.util.YouYunSmsHelper;
import com.belvatro.android.youyun.api.util.YouYunSmsObserver;
import com.belvatro.android.youyun.service.authen.YouYunAuthenManager;
import com.belvatro.android.youyun.service.authen.YouYunTicket;
import com.belvatro.android.youyun.service.data.report.YouYunDataReportHelper;
import com.belvatro.android.youyun.service.pay.AlipayHelper;
import com.belvatro.android.youyun.service.pay.PayPackage;
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;
import com.belvatro.android.youyun.service.util.YouYunResourceHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPageActivity extends BasePayActivity {
    static final String TAG = PayPageActivity.class.getSimpleName();

    /**
     * Result JSON stored by setResultJson and read by closeWithResult when the page closes with
     * code 0.
     */
    private String resultJson;

    private PayPackage payPackage;

    /**
     * Raw "hasAlipaySdk" value from the info JSON, sent unchanged as the hasalipaysdk query
     * parameter; it is empty when the key is absent.
     */
    private String hasAlipaySdk;

    private String appPackageName;

    WebView webView;

    /**
     * Callback name the page passes to GoAlipay; each call overwrites it.
     */
    String jsCallback;

    /**
     * Message what codes that the script bridge posts to mInnerHandler.
     */
    static final int MSG_PAY_RESULT = 301;
    static final int MSG_GO_LOGIN = 302;
    static final int MSG_CLOSE = 303;
    static final int MSG_GO_ALIPAY = 304;

    /**
     * When false, loadPayUrl skips the SHOW message; the forced-upgrade path clears it before the
     * URL task starts, so no loading indicator appears alongside the upgrade dialog.
     */
    boolean showLoading = true;
    /**
     * Makes sure PayUrlTask runs only once, even though onStart runs every time the activity
     * returns to the foreground.
     */
    private boolean urlPending = true;

    /**
     * mInnerHandler receives bridge messages, alipayHandler is handed to AlipayHelper.pay, and
     * smsHandler is handed to the SMS observer.
     */
    protected Handler mInnerHandler = new PayPageHandler(this);
    private Handler alipayHandler = new AlipayResultHandler(this);
    private Handler smsHandler = new SmsCodeHandler(this);
    /**
     * Set only when READ_SMS is granted; otherwise it stays null, which unregisterSmsObserver
     * checks.
     */
    protected ContentObserver mYouYunSmsObserver;

    TouchHolder touchHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(YouYunResourceHelper.getId(mContext, "R.layout.youyun_pay_html5"));

        payPackage = parsePayPackage(getIntent());
        // An invalid or unparsable order reports 103 and shows the CANCEL dialog, then returns
        // before the WebView and SMS observer are set up, so webView stays null on this path.
        if (payPackage == null) {
            sendPayResult(103, null,
                    "com.belvatro.android.youyun.api.exit_pay_html5_success", false);
            showDialog(CANCEL);
            return;
        }

        initWebView();

        // 注册手机动态密码短信监听
        registerSmsObserver();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 上数
        YouYunDataReportHelper.getInstance().postDataItem("key1");

        // 强制升级
        String needUpgrade = getIntent().getStringExtra("needUpgrade");
        // Checked on every onStart, so the upgrade dialog reappears each time the activity comes
        // back while the extra is "1".
        if (needUpgrade != null && needUpgrade.equals("1")) {
            showLoading = false;
            showUpgradeDialog();
        }

        // payPackage is null when onCreate bailed out; this check keeps PayUrlTask from loading
        // into a WebView that was never set up.
        if (payPackage != null && urlPending) {
            urlPending = false;
            new PayUrlTask(payPackage).execute();
        }
    }

    // 强制升级
    private void showUpgradeDialog() {
        // 游客帐号
        Map<String, String> map = new HashMap<String, String>();
        map.put("appPackageName", appPackageName);
        YouYunTicket ticket = YouYunAuthenManager.getTicket(map, youYunDbAdapter, true);
        // The title is the tourist label followed by the ticket's user id, or empty when there is
        // no ticket or no user id.
        String youyunId = ticket != null && StringUtils.isNotEmpty(ticket.getUserId()) ? getString("R.string.youyun_tourist") + ticket.getUserId() : "";

        String msg = getString("R.string.youyun_hint_tourist_upgrade");
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        // 图标
        ab.setIcon(android.R.drawable.ic_dialog_alert);
        // 标题
        ab.setTitle(youyunId);
        // 提示
        ab.setMessage(msg);
        // 跳过
        ab.setPositiveButton(getString("R.string.youyun_skip"), new CancelDialogListener(this));
        // 立即升级
        ab.setNegativeButton(getString("R.string.youyun_upgrade_now"), new ExitPayDialogListener(this));
        ab.show();
    }

    /**
     * Looks up a string by resource name: YouYunResourceHelper turns the name into an id, which is
     * then read from this activity's resources.
     */
    public String getString(String resName) {
        Context context = getApplicationContext();

        Resources resources = getResources();
        int resId = YouYunResourceHelper.getId(context, resName);
        String value = resources.getString(resId);
        return value;
    }

    @Override
    protected void onDestroy() {
        // 取消注册手机动态密码短信监听
        unregisterSmsObserver();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history and consumes the key; only on the first page
            // does it report 103, finish and let the default handling run.
            if (webView != null && webView.canGoBack()) {
                String url = webView.getUrl();
                Log.v(TAG, "current url: " + url);

                webView.goBack();

                return true;
            }

            sendPayResult(103, null,
                    "com.belvatro.android.youyun.api.exit_pay_html5_success", false);

            finish();
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initWebView() {
        webView = (WebView) findViewById(YouYunResourceHelper.getId(mContext, "R.id.payWebView"));
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings settings = webView.getSettings();
        // Script must be enabled for the page to reach the bridges added below.
        settings.setJavaScriptEnabled(true);
        // Cached copies are used whenever they are present, even if expired; the network is used
        // only on a cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebViewClient(new PayPageWebViewClient(this));
        webView.setWebChromeClient(new PayPageChromeClient(this));

        // Page script reaches these objects only by the exact names given here.
        webView.addJavascriptInterface(new AndriodWebViewJsBridge(), "andriodwebviewjsbridge");
        webView.addJavascriptInterface(new AndriodHistory(), "andriodhistory");

        // 设置WebView的触摸监听器
        webView.setOnTouchListener(new PayPageTouchListener(this));
        // 设置webView启动长按操作
        webView.setOnLongClickListener(new PayPageLongClickListener(this));
    }

    private PayPackage parsePayPackage(Intent intent) {
        String json = intent.getStringExtra("info");
        String packageName = intent.getStringExtra("appPackageName");
        // appPackageName is stored before parsing, so the upgrade dialog has it even when the JSON
        // is rejected.
        appPackageName = packageName;

        JSONObject info = null;
        try {
            info = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }

        PayPackage pack = new PayPackage();
        pack.traceNo = info.optString("traceNo");
        // A missing amount or bizType defaults to -1 and missing strings become empty, so absent
        // keys fail the check below.
        pack.amount = info.optInt("amount", -1);
        pack.bizType = info.optInt("bizType", -1);
        pack.appId = info.optString("appId");
        pack.areaId = info.optString("areaId");
        pack.subject = info.optString("subject");
        pack.itemDetail = info.optString("itemDetail");
        pack.notifyUrl = info.optString("notifyUrl");
        pack.memo = info.optString("memo");
        pack.appPackageName = packageName;
        hasAlipaySdk = info.optString("hasAlipaySdk");

        // traceNo, appId, areaId, subject and the package name are required, and amount and
        // bizType must be positive; itemDetail, notifyUrl and memo may be empty. For example, an
        // amount of 0 makes the whole package null.
        if (StringUtils.isEmpty(pack.traceNo) || pack.amount <= 0 || pack.bizType <= 0
                || StringUtils.isEmpty(pack.appId) || StringUtils.isEmpty(pack.areaId)
                || StringUtils.isEmpty(pack.subject) || StringUtils.isEmpty(pack.appPackageName)) {
            pack = null;
        }

        return pack;
    }

    void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    final void finishPayPage() {
        sendPayResult(102, null,
                "com.belvatro.android.youyun.api.exit_pay_html5_success", true);

        finish();
    }

    /**
     * Reports the stored pay result JSON when code is 0, otherwise reports a cancel, then finishes.
     */
    void closeWithResult(int code) {
        if (code == 0 && !StringUtils.isEmpty(resultJson)) {
            JSONObject rj = null;
            try {
                rj = new JSONObject(resultJson);
            } catch (JSONException e) {
                return;
            }

            // Only a resultCode of "0" reports 101 with the payOrderNo; any other code reports
            // 102.
            String resultCode = rj.optString("resultCode");
            if (resultCode != null && resultCode.equals("0")) {
                sendPayResult(101, rj.optString("payOrderNo"),
                        "com.belvatro.android.youyun.api.exit_pay_html5_success", false);
            } else {
                sendPayResult(102, null,
                        "com.belvatro.android.youyun.api.exit_pay_html5_success", false);
            }

            finish();
        } else {
            sendPayResult(102, null,
                    "com.belvatro.android.youyun.api.exit_pay_html5_success", false);

            finish();
        }
    }

    final void startAlipay(String json) {
        new AlipayHelper().pay(json, 10000, PayPageActivity.this, alipayHandler);
    }

    /**
     * Turns "k=v" pairs joined by separator, which String.split treats as a regular expression,
     * into a JSONObject. Each value is everything after the first "=", so "a=1&b=x=y" split on "&"
     * gives a=1 and b=x=y.
     */
    static JSONObject parseQuery(String str, String separator) {
        JSONObject json = new JSONObject();
        try {
            String[] keys = str.split(separator);
            for (int i = 0; i < keys.length; i++) {
                String[] key = keys[i].split("=");
                json.put(key[0], keys[i].substring(key[0].length() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    private void registerSmsObserver() {
        Log.v(TAG, "openSmsObserver");
        // Without READ_SMS only the denial text is logged, and no observer is created.
        if (!YouYunPackageHelper.checkPermission(getApplicationContext(), "android.permission.READ_SMS")) {
            String content = getResources().getString(
                    YouYunResourceHelper.getId(mContext, "R.string.youyun_hint_access_sm_permission_denied"));
            Log.v(TAG, content);
        } else {
            ContentResolver contentResolver = getContentResolver();
            mYouYunSmsObserver = new YouYunSmsObserver(smsHandler, contentResolver);
            // Registered on SMS_URI_ALL with descendants enabled, so changes under its child URIs
            // also reach the observer.
            contentResolver.registerContentObserver(YouYunSmsHelper.SMS_URI_ALL, true, mYouYunSmsObserver);
        }
    }

    private void unregisterSmsObserver() {
        Log.v(TAG, "closeSmsObserver");
        // Acts only if an observer was registered; clearing the field makes a second call do
        // nothing.
        if (YouYunPackageHelper.checkPermission(getApplicationContext(), "android.permission.READ_SMS")
                && mYouYunSmsObserver != null) {
            getContentResolver().unregisterContentObserver(mYouYunSmsObserver);
            mYouYunSmsObserver = null;
        }
    }

    /**
     * Page script calls these methods on a WebView background thread, not the UI thread, so the
     * methods that need the UI only post a message to mInnerHandler.
     */
    public class AndriodWebViewJsBridge {
        @JavascriptInterface
        public String GetTicket() {
            // getTicket runs directly on the bridge thread.
            String ticket = getTicket(payPackage);
            Log.v(TAG, "ticket: " + (StringUtils.isEmpty(ticket) ? "empty" : "present"));

            String code = "0";
            String message = "success";
            if (StringUtils.isEmpty(ticket)) {
                code = String.valueOf(YouYunResultEnum.GET_TICKET_FAILURE.getCode());
                message = "fail";
            }

            // Built by string concatenation: return_code is an unquoted number and the ticket goes
            // inside quotes as is, giving
            // {"return_code":0,"return_message":"success","data":{"ticket":"..."}} on success.
            String data = "{\"return_code\":" + code + ",\"return_message\":\"" + message + "\",\"data\":{\"ticket\":\"" + ticket
                    + "\"}}";
            return data;
        }

        @JavascriptInterface
        public void GoLogin() {
            Log.v(TAG, "jump to login activity.");

            Message msg = mInnerHandler.obtainMessage();
            msg.what = MSG_GO_LOGIN;
            mInnerHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void PayResult(String result) {
            Log.v(TAG, "payResult: " + result);

            Message msg = mInnerHandler.obtainMessage();
            msg.what = MSG_PAY_RESULT;
            msg.obj = result;
            mInnerHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void Close(int code) {
            Log.v(TAG, "close : code[" + code + "]");

            Message msg = mInnerHandler.obtainMessage();
            msg.what = MSG_CLOSE;
            msg.arg1 = code;
            mInnerHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void GoAlipay(String params, String cb) {
            Log.v(TAG, "GoAlipay : url[" + params + "], callback[" + cb + "]");
            // Stored before the message is posted, so the callback name is already set when the
            // message is handled.
            jsCallback = cb;

            Message msg = mInnerHandler.obtainMessage();
            msg.what = MSG_GO_ALIPAY;
            msg.obj = params;
            mInnerHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void Report(String key) {
            Log.v(TAG, "Report: key" + key);
            // The key is prefixed before reporting, so Report("2") posts "key2".
            YouYunDataReportHelper.getInstance().postDataItem("key" + key);
        }
    }

    /**
     * Lets page script step back in the WebView history; it does nothing on the first page.
     */
    public class AndriodHistory {
        @JavascriptInterface
        public void back() {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    class TouchHolder {
        MotionEvent event;

        public TouchHolder(MotionEvent event) {
            this.event = event;
        }
    }

    /**
     * doInBackground gets the ticket and builds the URL off the UI thread; onPostExecute then
     * loads the URL into the WebView on the UI thread.
     */
    class PayUrlTask extends AsyncTask<String, Integer, String> {
        PayPackage payPackage;
        String ticket;

        private PayUrlTask(PayPackage payPackage) {
            super();
            this.payPackage = payPackage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            ticket = getTicket(payPackage);
            String url = buildPayUrl();

            return url;
        }

        @Override
        protected void onPostExecute(String result) {
            loadPayUrl(result);
        }

        /**
         * Joins the order fields into a query string and puts the configured pay URL in front of
         * it. For example, appId a1, areaId 2, amount 600, bizType 1 and traceNo "t 1" give
         * "appId=a1&areaId=2&amount=600&bizType=1&traceNo=t+1&...".
         */
        protected String buildPayUrl() {
            // The four required fields go in without URL encoding; the optional text fields below
            // are encoded and left out when empty.
            String url = "appId=" + payPackage.appId;
            url += "&areaId=" + payPackage.areaId;
            url += "&amount=" + payPackage.amount;
            url += "&bizType=" + payPackage.bizType;

            if (!StringUtils.isEmpty(payPackage.traceNo)) {
                url += "&traceNo=" + URLEncoder.encode(payPackage.traceNo);
            }
            if (!StringUtils.isEmpty(payPackage.subject)) {
                url += "&subject=" + URLEncoder.encode(payPackage.subject);
            }
            if (!StringUtils.isEmpty(payPackage.itemDetail)) {
                url += "&itemDetail=" + URLEncoder.encode(payPackage.itemDetail);
            }
            if (!StringUtils.isEmpty(payPackage.notifyUrl)) {
                url += "&notifyUrl=" + URLEncoder.encode(payPackage.notifyUrl);
            }
            if (!StringUtils.isEmpty(payPackage.memo)) {
                url += "&memo=" + URLEncoder.encode(payPackage.memo);
            }

            // Always appended, even when the value is empty.
            url += "&hasalipaysdk=" + PayPageActivity.this.hasAlipaySdk;

            // 屏幕旋转
            int orientation = PayPageActivity.this.getRequestedOrientation();
            // Landscape adds orientation=1 and portrait adds orientation=0; any other requested
            // orientation adds nothing.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                url += "&orientation=1";
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                url += "&orientation=0";
            }

            String payUrl = YouYunConfigHelper.getPayUrl(YouYunConfigHelper.getDebug(payPackage.appPackageName, youYunDbAdapter), youYunDbAdapter);
            // The prefix is joined directly, so it must already end with whatever separator the
            // query needs.
            url = payUrl + url;
            return url;
        }

        protected void loadPayUrl(String url) {
            Log.v(TAG, url);
            webView.loadUrl(url);
            // SHOW goes to the base class's mHandler only while showLoading is true.
            if (showLoading) {
                mHandler.sendEmptyMessage(SHOW);
            }
        }

    }
}
