/*
 * Shows a web payment page in a WebView for an order that PayActivity created, taking the order,
 * URL and order number from the Intent. A progress dialog is shown while loading and dismissed by
 * a message to mHandler once a page finishes. The page can reach the activity through a JavaScript
 * bridge named "gameplus". finishWithResult returns code 101 with a JSON result holding the order
 * number, which PayActivity.onActivityResult reads. Back asks whether to complete or cancel the
 * payment instead of leaving at once.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.pay.PayPackage;

public class PayBankActivity
        extends BasePayActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payPackage = (PayPackage) getIntent().getParcelableExtra("payPackage");
        String payUrl = getIntent().getStringExtra("payUrl");
        payOrderNo = getIntent().getStringExtra("payOrderNo");
        // All three extras are required; without them the invalid-intent dialog is shown and no
        // WebView is created.
        if (payPackage == null || StringUtils.isEmpty(payUrl) || StringUtils.isEmpty(payOrderNo)) {
            showDialog(DIALOG_INVALID_INTENT);
        } else {
            Log.d(TAG, payPackage + " --");
            initWebView();
            try {
                // Any exception from loadUrl leads to the same invalid-intent dialog.
                webView.loadUrl(payUrl);
            } catch (Exception e) {
                showDialog(DIALOG_INVALID_INTENT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Both button listeners get this activity; what each choice does is up to them.
        new AlertDialog.Builder(this).setTitle("注意").setMessage("是否结束支付？").setPositiveButton("完成支付",
                new BankCompleteClickListener(this)).setNegativeButton("取消支付", new BankFinishClickListener(
                this)).show();
    }

    private void initWebView() {
        webView = new WebView(this);

        WebSettings settings = webView.getSettings();
        // The WebView keeps no passwords or form data; JavaScript is on, which the bridge and the
        // alert and confirm handling in BankChromeClient rely on.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);

        webView.addJavascriptInterface(new BankActivityRef(this), "gameplus");
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new BankChromeClient());

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // The WebView fills the screen on top of existing content, and the progress dialog then
        // covers it until a page finishes.
        addContentView(webView, params);

        addProgressbar();
    }

    /**
     * Result code 101 with the SUCCESS code and order number is what PayActivity treats as a
     * completed payment.
     */
    final void finishWithResult() {
        Intent result = new Intent();
        result.putExtra("result",
                makeJsonResult(YouYunResultEnum.SUCCESS.getCode(), payOrderNo));
        setResult(101, result);
        finish();
    }

    /**
     * Creates the dialog once and reuses it, showing it again only when hidden, so repeated calls
     * never stack dialogs.
     */
    protected void addProgressbar() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中, 请稍后...");
            progressDialog.show();
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    private void sendHandlerMessage(int what) {
        // obtainMessage takes a pooled Message from the handler with only what set.
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }

    private static final int DIALOG_INVALID_INTENT = 1;

    private static final int DIALOG_DISMISS = 1;

    private PayPackage payPackage;

    private String payOrderNo;

    private WebView webView;

    class BankChromeClient
            extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            // A page's window.close() finishes the activity without setting a result.
            finish();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert becomes a toast and the JsResult is cancelled at once, so the page's
            // script continues without waiting.
            Toast.makeText(PayBankActivity.this, message, Toast.LENGTH_SHORT).show();
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            // Each button and the dialog's cancel path get a listener holding the same JsResult,
            // so the page's confirm() gets its answer from whichever one fires.
            builder.setTitle("请确认").setMessage(message).setPositiveButton("确定", new JsConfirmClickListener(this,
                    result)).setNeutralButton("取消", new JsCancelClickListener(this, result));
            builder.setOnCancelListener(new JsCancelListener(this, result));
            builder.show();
            return true;
        }
    }

    class PayWebViewClient
            extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Every finished load, including redirects and the error page, dismisses the progress
            // dialog.
            sendHandlerMessage(DIALOG_DISMISS);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error the page is replaced with a static timeout message; the charset is
            // given in both the MIME type and the encoding.
            webView.loadData("<html><head>" +
                    "<meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" />" + "</head>" +
                    "<body style='text-align:center;line-height:300px;'>" + "网络连接超时，请检查网络或稍候再试！"
                    + "</body></html>", "text/html; charset=UTF-8", "UTF-8");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link, whatever its host, loads in this same WebView rather than leaving the
            // activity.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Do not load payment pages whose certificate cannot be verified
            handler.cancel();
        }
    }

    private static final String TAG = PayBankActivity.class.getSimpleName();

    ProgressDialog progressDialog;

    protected Handler mHandler = new BankProgressHandler(this);
}
