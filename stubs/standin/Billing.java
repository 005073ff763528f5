// Part of the stand-in gateway: the billing calls (plain POST, data.resultCode decides) and the HTML5 pay
// page. A payment never succeeds on its own: the balance is what a test set, and any other pay channel
// completes only after a test's own call to Gateway.payNextOrder().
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
            String[] order = orders.get(p.getOrDefault("payOrderNo", ""));
            return order == null || !complete(order, p.getOrDefault("payOrderNo", "")) ? result(PAY_FAILURE, "支付未完成")
                    : result(0, "支付成功");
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
        return Gateway.envelope(0, "", Gateway.json("resultCode", 0, "resultMsg", "", "payOrderNo", orderNo,
                "paymentUrl", gateway.url() + "pay/bank?payOrderNo=" + orderNo));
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

    /** The HTML5 pay page and the pay page's own calls. */
    byte[] page(String path, Map<String, String> p) {
        if (path.equals("/pay/site/index")) {
            return PAGE.replace("{amount}", Gateway.escape(p.getOrDefault("amount", "")))
                    .getBytes(StandardCharsets.UTF_8);
        }
        if (path.equals("/pay/submit")) {
            String account = gateway.accountOf(p.get("ticket"));
            if (account == null) {
                return "{\"return_code\":-10862615,\"return_message\":\"not login\"}".getBytes(StandardCharsets.UTF_8);
            }
            String orderNo = newOrder(account, p.getOrDefault("traceNo", ""), Integer.parseInt(p.getOrDefault("amount", "0")), 9);
            boolean done = complete(orders.get(orderNo), orderNo);
            return ("{\"return_code\":" + (done ? 0 : -1) + ",\"return_message\":\"" + (done ? "success" : "unpaid")
                    + "\",\"payOrderNo\":\"" + orderNo + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>游云支付</title>"
            + "<script>\n"
            + "var bridge = window.andriodwebviewjsbridge;\n"
            + "var PayManager = { SetSMSCode: function (code) { document.getElementById('sms').value = code; } };\n"
            + "function pay() {\n"
            + "  var ticket = JSON.parse(bridge.GetTicket()).data.ticket;\n"
            + "  var q = location.search.substring(1) + '&ticket=' + encodeURIComponent(ticket);\n"
            + "  var xhr = new XMLHttpRequest(); xhr.open('GET', '/pay/submit?' + q, false); xhr.send();\n"
            + "  var r = JSON.parse(xhr.responseText);\n"
            + "  if (r.return_code == -10862615) { bridge.GoLogin(); return; }\n"
            + "  bridge.PayResult(JSON.stringify({resultCode: r.return_code, payOrderNo: r.payOrderNo}));\n"
            + "  bridge.Close(r.return_code == 0 ? 0 : 1);\n"
            + "}\n"
            + "</script></head><body><h3>支付 {amount} 分</h3>"
            + "<input id=\"sms\" placeholder=\"短信验证码\"><button onclick=\"pay()\">确认支付</button>"
            + "<button onclick=\"bridge.Close(1)\">取消</button></body></html>";
}
