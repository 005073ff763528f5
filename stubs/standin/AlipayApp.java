// Stand-in for the Alipay app's pay service (com.alipay.android.app, bound with the action
// com.alipay.android.app.IAlixPay): a billing service that is not rebuilt. Pay(orderInfo) answers unpaid
// (resultStatus 4000) unless a test's own call to payNextOrder() said the next payment succeeds; then it
// answers 9000 with the order text and its out_trade_no. An order text without out_trade_no is refused (4001).
// The Android host registers this binder for the bind intent and marks the package installed.
package standin;

import android.os.RemoteException;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AlipayApp extends IAlixPay.Stub {

    public static final String PACKAGE = "com.alipay.android.app";

    private static final Pattern TRADE_NO = Pattern.compile("out_trade_no=\"([^\"]+)\"");

    private final PrintStream out;
    private volatile boolean payNext;
    private volatile IRemoteServiceCallback callback;
    private volatile String lastAnswer;

    public AlipayApp(PrintStream out) {
        this.out = out;
    }

    /** The next payment the stand-in is asked for succeeds. */
    public void payNextOrder() {
        payNext = true;
    }

    /** What the last Pay call answered (null before the first). */
    public String lastAnswer() {
        return lastAnswer;
    }

    @Override
    public String Pay(String orderInfo) throws RemoteException {
        Matcher trade = TRADE_NO.matcher(orderInfo == null ? "" : orderInfo);
        boolean found = trade.find();
        String answer;
        if (!found) {
            answer = "resultStatus={4001};memo={订单信息错误};result={}";
        } else if (payNext) {
            payNext = false;
            answer = "resultStatus={9000};memo={支付成功};result={" + orderInfo + "&success=\"true\"}";
        } else {
            answer = "resultStatus={4000};memo={支付未完成};result={}";
        }
        out.println("alipay " + (found ? trade.group(1) : "?") + ": " + answer);
        lastAnswer = answer;
        IRemoteServiceCallback cb = callback;
        if (cb != null) {
            cb.payEnd(answer.startsWith("resultStatus={9000}"), answer);
        }
        return answer;
    }

    @Override
    public void registerCallback(IRemoteServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void unregisterCallback(IRemoteServiceCallback callback) {
        if (this.callback == callback) {
            this.callback = null;
        }
    }
}
