// Part of the stand-in gateway: the billing calls (plain POST, data.resultCode decides), the HTML5 pay
// page and the bank page. A payment never succeeds on its own: the balance is what a test set, and any
// other pay channel completes only after a test's own call to Gateway.payNextOrder(). Channel 1 (phone
// bill) sends an SMS code to the payer (printed, Gateway.lastSmsCode) that payConfirm checks first;
// channel 3 answers the order text that the Alipay app is handed.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Billing {
    static final int NOT_LOGIN = -10862615;
    static final int PAY_FAILURE = -10862620;

    private final Gateway gateway;
    volatile boolean payNext;
    /** payOrderNo -> {account, traceNo, amount, channel, state} */
    final Map<String, String[]> orders = new ConcurrentHashMap<String, String[]>();
    /** traceNo -> payOrderNo of its paid order */
    final Map<String, String> paidTraces = new ConcurrentHashMap<String, String>();
    /** payOrderNo -> the SMS code sent for a phone bill order */
    final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();

    Billing(Gateway gateway) {
        this.gateway = gateway;
    }

    boolean handles(String name) {
        return name.equals("payPrepare") || name.equals("payConfirm") || name.equals("queryBalance");
    }

    String call(String name, Map<String, String> p) {
        String account = gateway.accountOf(p.get("ticket"));
        if (account == null) {
            return name.equals("queryBalance")
                    ? Gateway.envelope(Gateway.FAIL, "", Gateway.json("failReason", "请先登录"))
                    : result(NOT_LOGIN, "请先登录");
        }
        if (name.equals("queryBalance")) {
            return Gateway.envelope(0, "", Gateway.json("balance", balance(account)));
        }
        if (name.equals("payConfirm")) {
            String orderNo = p.getOrDefault("payOrderNo", "");
            String[] order = orders.get(orderNo);
            if (order != null && smsCodes.containsKey(orderNo) && !smsCodes.get(orderNo).equals(p.get("orderConfirm"))) {
                return result(PAY_FAILURE, "短信验证码错误");
            }
            return order == null || !complete(order, orderNo) ? result(PAY_FAILURE, "支付未完成") : result(0, "支付成功");
        }
        String traceNo = p.getOrDefault("traceNo", "");
        int channel = Integer.parseInt(p.getOrDefault("payChannel", "-1"));
        int amount = Integer.parseInt(p.getOrDefault("orderAmount", "0"));
        if (channel == 9) {
            String paid = paidTraces.get(traceNo);
            String orderNo = paid != null ? paid : newOrder(account, traceNo, amount, channel);
            return Gateway.envelope(0, "", Gateway.json("resultCode", 0, "resultMsg", "", "payOrderNo", orderNo,
                    "payTypeName", "游云点", "ptBalance", balance(account), "balance", balance(account),
                    "rmbAmount", amount, "sndaId", gateway.sndaIds.getOrDefault(account, ""),
                    "displayAccount", account, "billingType", paid != null ? 2 : 1));
        }
        String orderNo = newOrder(account, traceNo, amount, channel);
        if (channel == 0) {
            if (balance(account) < amount) {
                return result(PAY_FAILURE, "余额不足");
            }
            gateway.balances.put(account, balance(account) - amount);
            paid(orderNo, orders.get(orderNo));
            return Gateway.envelope(0, "", Gateway.json("resultCode", 0, "resultMsg", "支付成功", "payOrderNo", orderNo));
        }
        if (channel == 1) {
            String code = gateway.digits(6);
            smsCodes.put(orderNo, code);
            gateway.lastSmsCode = code;
            gateway.out.println("SMS to " + p.get("payerId") + ": 您的话费支付验证码是" + code);
        } else if (channel == 5 && !complete(orders.get(orderNo), orderNo)) {
            return result(PAY_FAILURE, "充值卡支付失败，请检查卡号和密码");
        }
        return Gateway.envelope(0, "", Gateway.json("resultCode", 0, "resultMsg", "", "payOrderNo", orderNo,
                "paymentUrl", channel == 3 ? alipayOrder(orderNo, amount, p.getOrDefault("subject", ""))
                        : channel == 2 ? gateway.url() + "pay/bank?payOrderNo=" + orderNo : ""));
    }

    /** The order text handed to the Alipay app. */
    private String alipayOrder(String orderNo, int amount, String subject) {
        return "partner=\"standin\"&seller=\"standin\"&out_trade_no=\"" + orderNo + "\"&subject=\"" + subject
                + "\"&total_fee=\"" + String.format("%d.%02d", amount / 100, amount % 100) + "\"&notify_url=\""
                + gateway.url() + "pay/notify\"";
    }

    private String result(int code, String message) {
        return Gateway.envelope(0, "", Gateway.json("resultCode", code, "resultMsg", message));
    }

    private int balance(String account) {
        return gateway.balances.getOrDefault(account, 0);
    }

    private String newOrder(String account, String traceNo, int amount, int channel) {
        String orderNo = "P" + gateway.digits(12);
        orders.put(orderNo, new String[] { account, traceNo, String.valueOf(amount), String.valueOf(channel), "unpaid" });
        gateway.out.println("order " + orderNo + ": " + amount + " fen, channel " + channel + ", trace " + traceNo);
        return orderNo;
    }

    /** Completes an order only when a test said the next payment succeeds. */
    private boolean complete(String[] order, String orderNo) {
        if ("paid".equals(order[4])) {
            return true;
        }
        if (!payNext) {
            return false;
        }
        payNext = false;
        paid(orderNo, order);
        return true;
    }

    private void paid(String orderNo, String[] order) {
        order[4] = "paid";
        paidTraces.put(order[1], orderNo);
        gateway.out.println("order " + orderNo + " paid");
    }

    private static final byte[] NOT_LOGIN_ANSWER = Gateway.json("return_code", NOT_LOGIN, "return_message", "not login")
            .getBytes(StandardCharsets.UTF_8);

    /** The HTML5 pay page and the pay page's own calls. */
    byte[] page(String path, Map<String, String> p) {
        if (path.equals("/pay/site/index")) {
            return PAGE.replace("{amount}", Gateway.escape(p.getOrDefault("amount", "")))
                    .getBytes(StandardCharsets.UTF_8);
        }
        if (path.equals("/pay/submit")) {
            String account = gateway.accountOf(p.get("ticket"));
            if (account == null) {
                return NOT_LOGIN_ANSWER;
            }
            String orderNo = newOrder(account, p.getOrDefault("traceNo", ""), Integer.parseInt(p.getOrDefault("amount", "0")), 9);
            boolean done = complete(orders.get(orderNo), orderNo);
            return Gateway.json("return_code", done ? 0 : -1, "return_message", done ? "success" : "unpaid",
                    "payOrderNo", orderNo).getBytes(StandardCharsets.UTF_8);
        }
        if (path.equals("/pay/alipay")) {
            String account = gateway.accountOf(p.get("ticket"));
            if (account == null) {
                return NOT_LOGIN_ANSWER;
            }
            int amount = Integer.parseInt(p.getOrDefault("amount", "0"));
            String orderNo = newOrder(account, p.getOrDefault("traceNo", ""), amount, 3);
            return Gateway.json("return_code", 0, "payOrderNo", orderNo, "orderInfo",
                    alipayOrder(orderNo, amount, p.getOrDefault("subject", ""))).getBytes(StandardCharsets.UTF_8);
        }
        String[] order = orders.get(p.getOrDefault("payOrderNo", ""));
        if (path.equals("/pay/bank") && order != null) {
            return BANK.replace("{order}", Gateway.escape(p.get("payOrderNo"))).replace("{amount}", order[2])
                    .getBytes(StandardCharsets.UTF_8);
        }
        if (path.equals("/pay/bank/submit") && order != null) {
            boolean done = complete(order, p.get("payOrderNo"));
            return ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body><h3>" + (done ? "支付成功" : "支付未完成")
                    + "</h3><p>请返回游戏</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>游云支付</title>"
            + "<script>\n"
            + "var bridge = window.andriodwebviewjsbridge;\n"
            + "function ask(path) {\n"
            + "  var t = JSON.parse(bridge.GetTicket());\n"
            + "  if (t.return_code != 0) { bridge.GoLogin(); return null; }\n"
            + "  var q = location.search.substring(1) + '&ticket=' + encodeURIComponent(t.data.ticket);\n"
            + "  var xhr = new XMLHttpRequest(); xhr.open('GET', path + '?' + q, false); xhr.send();\n"
            + "  var r = JSON.parse(xhr.responseText);\n"
            + "  if (r.return_code == -10862615) { bridge.GoLogin(); return null; }\n"
            + "  return r;\n"
            + "}\n"
            + "function done(r) {\n"
            + "  bridge.PayResult(JSON.stringify({resultCode: r.return_code, payOrderNo: r.payOrderNo}));\n"
            + "  bridge.Close(r.return_code == 0 ? 0 : 1);\n"
            + "}\n"
            + "var PayManager = {\n"
            + "  order: null,\n"
            + "  SetSMSCode: function (code) { document.getElementById('sms').value = code; },\n"
            + "  AlipayResult: function (json) {\n"
            + "    var r = JSON.parse(json);\n"
            + "    if (r.return_code == 0) { done({return_code: 0, payOrderNo: PayManager.order}); }\n"
            + "    else { document.getElementById('msg').innerText = r.return_message; }\n"
            + "  }\n"
            + "};\n"
            + "function pay() { bridge.Report('101'); var r = ask('/pay/submit'); if (r) done(r); }\n"
            + "function alipay() {\n"
            + "  bridge.Report('102'); var r = ask('/pay/alipay');\n"
            + "  if (r) { PayManager.order = r.payOrderNo; bridge.GoAlipay(r.orderInfo, 'PayManager.AlipayResult'); }\n"
            + "}\n"
            + "window.onload = function () {\n"
            + "  if (location.search.indexOf('hasalipaysdk=1') < 0) document.getElementById('alipay').style.display = 'none';\n"
            + "};\n"
            + "</script></head><body><h3>支付 {amount} 分</h3><p id=\"msg\"></p>"
            + "<input id=\"sms\" placeholder=\"短信验证码\"><button onclick=\"pay()\">确认支付</button>"
            + "<button id=\"alipay\" onclick=\"alipay()\">支付宝支付</button>"
            + "<button onclick=\"bridge.Close(1)\">取消</button><a href=\"javascript:andriodhistory.back()\">返回</a></body></html>";

    private static final String BANK = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>网银支付</title></head>"
            + "<body><h3>网银支付</h3><p>订单 {order}，金额 {amount} 分</p>"
            + "<form action=\"/pay/bank/submit\"><input type=\"hidden\" name=\"payOrderNo\" value=\"{order}\">"
            + "<button>付款</button></form></body></html>";
}
