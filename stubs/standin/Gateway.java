// Stand-in for the SDK's sign-in and billing gateway, its report URL and its HTML5 pay page: services
// that are not rebuilt. One HTTP server on loopback that answers in the formats the code parses and keeps
// its accounts, tickets, codes and orders in memory. Billing answers unpaid unless a test's own call says
// otherwise (setBalance, payNextOrder). SMS and captcha codes are printed and readable through this object.
// Run: java -cp target/classes standin.Gateway [port, default 8765]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Gateway {

    static final String IV = "0000000000000000";
    /** return_code of a refused sign-in call; the reason is in data.failReason. */
    static final int FAIL = -10242500;
    /** return_code of dAccountLogin for a tourist that can no longer be used. */
    static final int TOURIST_UNUSABLE = -10526212;
    /** Failed password tries after which staticLogin asks for a captcha. */
    static final int TRIES_BEFORE_CAPTCHA = 3;

    final SecureRandom random = new SecureRandom();
    final PrintStream out;
    private final HttpServer server;
    private final ServerSocket front;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-gateway");
        t.setDaemon(true);
        return t;
    });
    private final KeyPair rsa;
    private final String rsaVersion;

    final Map<String, String> dks = new ConcurrentHashMap<String, String>();
    /** account -> password ("" while an account made by SMS has none yet) */
    final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    final Map<String, String> sndaIds = new ConcurrentHashMap<String, String>();
    final Map<String, Integer> failures = new ConcurrentHashMap<String, Integer>();
    /** akGuid -> {ak, account, autoTicket} */
    final Map<String, String[]> sessions = new ConcurrentHashMap<String, String[]>();
    /** sndaId -> tourist account name */
    final Map<String, String> tourists = new ConcurrentHashMap<String, String>();
    /** smsGuid (or bindPhoneGuid) -> {phone, code} */
    final Map<String, String[]> smsCodes = new ConcurrentHashMap<String, String[]>();
    final Map<String, Integer> smsSent = new ConcurrentHashMap<String, Integer>();
    /** checkCodeGuid -> {account, code, passwordOk or "verified"} */
    final Map<String, String[]> captchas = new ConcurrentHashMap<String, String[]>();
    /** launch-intent st -> account */
    final Map<String, String> launchTickets = new ConcurrentHashMap<String, String>();
    final Map<String, Integer> balances = new ConcurrentHashMap<String, Integer>();
    final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    volatile String lastSmsCode;
    volatile String lastSms;
    volatile String lastCaptchaCode;

    final Billing billing = new Billing(this);
    public final Updates updates = new Updates(this);

    private Gateway(int port, PrintStream out) throws Exception {
        this.out = out;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        rsa = generator.generateKeyPair();
        rsaVersion = "standin-" + token(6);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor.execute(this::accept);
    }

    /**
     * The gateway serves plain HTTP only. The client first tries https:// on the same port; the front
     * closes such a connection at once, so that try fails without waiting for a timeout. Other
     * connections are relayed to the HTTP server.
     */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                executor.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            int first = in.read();
            if (first < 0 || first == 0x16) {
                return;
            }
            try (Socket inner = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
                inner.getOutputStream().write(first);
                executor.execute(() -> pipe(in, inner));
                pipe(inner.getInputStream(), c);
            }
        } catch (IOException e) {
            // the peer went away
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }

    /** Starts a stand-in on the given port (0: any free port), printing to out. */
    public static Gateway start(int port, PrintStream out) {
        try {
            return new Gateway(port, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The web pages that the login screens open (their addresses are in strings.xml, on the default port). */
    static final Map<String, String> PAGES = Map.of("/pages/find_password", "找回密码", "/pages/register", "注册G家账号",
            "/pages/user_contract", "G家账号用户协议");

    public static void main(String[] args) {
        Gateway gateway = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, System.out);
        System.out.println("stand-in gateway on port " + gateway.port() + ": " + gateway.url());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            gateway.stop();
        }
    }

    public int port() {
        return front.getLocalPort();
    }

    /** http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- a test's own calls ----

    public void addAccount(String account, String password) {
        passwords.put(account, password);
        sndaIds.putIfAbsent(account, digits(9));
    }

    public void setBalance(String account, int balance) {
        balances.put(norm(account), balance);
    }

    /** The next payment the stand-in is asked to complete succeeds. */
    public void payNextOrder() {
        billing.payNext = true;
    }

    public String lastSmsCode() {
        return lastSmsCode;
    }

    /** The text of the last SMS the stand-in sent, as the phone receives it. */
    public String lastSms() {
        return lastSms;
    }

    /** Whether the account exists with this password. */
    public boolean knows(String account, String password) {
        return password != null && password.equals(passwords.get(norm(account)));
    }

    public String lastCaptchaCode() {
        return lastCaptchaCode;
    }

    /** A sign-in ticket such as a launcher hands to the game in its intent's "st". */
    public String issueLaunchTicket(String account) {
        String st = "ST-" + token(16);
        launchTickets.put(st, norm(account));
        return st;
    }

    public List<Map<String, String>> reports() {
        return reports;
    }

    /** The account a ticket string stands for, or null when it is not a valid ticket. */
    public String accountOf(String ticket) {
        if (ticket == null || ticket.lastIndexOf('_') < 0) {
            return null;
        }
        String akGuid = ticket.substring(0, ticket.lastIndexOf('_'));
        String pack = ticket.substring(ticket.lastIndexOf('_') + 1);
        if (akGuid.startsWith("demoacc_")) {
            String sndaId = akGuid.substring("demoacc_".length());
            String fields = aesDecrypt(padKey("demoAcc"), pack);
            return fields != null && fields.contains("sndaId=" + sndaId + "&") ? tourists.get(sndaId) : null;
        }
        String[] session = sessions.get(akGuid);
        if (session == null) {
            return null;
        }
        String fields = aesDecrypt(padKey(session[0]), pack);
        return fields != null && fields.startsWith("autoTicket=" + session[2] + "&") ? session[1] : null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.startsWith("/youyun/captcha/")) {
                String guid = path.substring("/youyun/captcha/".length()).replace(".png", "");
                send(exchange, 200, "image/png", captchaImage(guid));
            } else if (path.equals("/youyun/getdk")) {
                send(exchange, 200, getDk(params));
            } else if (path.endsWith("/__encrypt__")) {
                String name = path.substring("/youyun/".length(), path.length() - "/__encrypt__".length());
                send(exchange, 200, encrypted(name, params));
            } else if (updates.handles(path)) {
                updates.handle(exchange, path, params);
            } else if (path.startsWith("/youyun/")) {
                String name = path.substring("/youyun/".length());
                String answer = billing.handles(name) ? billing.call(name, params) : call(name, params);
                send(exchange, answer == null ? 404 : 200, answer == null ? "unknown: " + name : answer);
            } else if (path.equals("/report")) {
                reports.add(params);
                out.println("report: " + params);
                send(exchange, 200, "ok");
            } else if (PAGES.containsKey(path)) {
                String title = PAGES.get(path);
                send(exchange, 200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>"
                        + title + "</title></head><body><h3>" + title + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pay/")) {
                byte[] page = billing.page(path, params);
                send(exchange, page == null ? 404 : 200, "text/html; charset=UTF-8", page == null ? new byte[0] : page);
            } else {
                send(exchange, 404, "not found");
            }
        } catch (Exception e) {
            e.printStackTrace(out);
            send(exchange, 500, String.valueOf(e));
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    // ---- the secure channel ----

    private String getDk(Map<String, String> p) {
        String key = p.get("aeskeypack") == null ? null : rsaDecrypt(p.get("aeskeypack"));
        if (!rsaVersion.equals(p.get("version")) || key == null || key.length() != 16) {
            String pub = Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
            return envelope(-1, "rsa key changed", json("rsapub", pub, "rsaversion", rsaVersion));
        }
        String dkGuid = token(24);
        String dk = token(16);
        dks.put(dkGuid, dk);
        byte[] kBytes = key.getBytes(StandardCharsets.UTF_8);
        return envelope(0, "", json("dkguid", dkGuid, "dkpack", aesEncrypt(kBytes, dk)));
    }

    private String encrypted(String name, Map<String, String> p) {
        String dk = dks.get(p.getOrDefault("dkguid", ""));
        String plain = dk == null ? null : aesDecrypt(padKey(dk), p.get("pack"));
        if (plain == null) {
            return envelope(-1, "unknown key", "{}");
        }
        Map<String, String> inner = new LinkedHashMap<String, String>();
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                inner.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String answer = call(name, inner);
        if (answer == null) {
            answer = envelope(FAIL, "unknown call", json("failReason", "未知接口: " + name));
        }
        return envelope(0, "", "\"" + aesEncrypt(padKey(dk), answer) + "\"");
    }

    // ---- sign-in ----

    /** The inner envelope that a sign-in call answers, or null for an unknown name. */
    String call(String name, Map<String, String> p) {
        String id = norm(p.get("inputuserid"));
        switch (name) {
        case "init":
        case "loginArea":
            return envelope(0, "", "{}");
        case "staticLogin":
            return staticLogin(id, p.getOrDefault("password", ""));
        case "checkCodeLogin": {
            String[] c = captchas.get(p.getOrDefault("checkCodeGuid", ""));
            if (c == null || !c[1].equals(p.get("password"))) {
                return wrongCaptcha(p.get("checkCodeGuid"), c);
            }
            captchas.remove(p.get("checkCodeGuid"));
            if (!"passwordOk".equals(c[2])) {
                return envelope(FAIL, "", json("failReason", "密码错误", "nextAction", "2"));
            }
            failures.remove(c[0]);
            return login(c[0], "");
        }
        case "checkCodeVerify": {
            String[] c = captchas.get(p.getOrDefault("checkCodeGuid", ""));
            if (c == null || !c[1].equals(p.get("password"))) {
                return wrongCaptcha(p.get("checkCodeGuid"), c);
            }
            c[2] = "verified";
            return envelope(0, "", "{}");
        }
        case "sendPhoneCheckCode":
            return sendSms(id, p.get("checkCodeGuid"), "smsGuid", passwords.containsKey(id) ? "1" : "0");
        case "phoneCheckCodeLogin": {
            String[] sms = smsCodes.get(p.getOrDefault("smsGuid", ""));
            if (sms == null || !sms[0].equals(id) || !sms[1].equals(p.get("password"))) {
                return envelope(FAIL, "", json("failReason", "短信验证码错误"));
            }
            passwords.putIfAbsent(id, "");
            sndaIds.putIfAbsent(id, digits(9));
            boolean setPassword = "1".equals(p.get("resetPassword")) || passwords.get(id).isEmpty();
            return login(id, setPassword ? "19" : "");
        }
        case "phoneRegister": {
            String[] sms = smsCodes.remove(p.getOrDefault("smsGuid", ""));
            if (sms == null || !sms[0].equals(id)) {
                return envelope(FAIL, "", json("failReason", "请重新获取短信验证码"));
            }
            addAccount(id, p.getOrDefault("password", ""));
            return login(id, "");
        }
        case "dAccountRegLogin": {
            String sndaId = digits(9);
            String account = "guest" + sndaId.substring(5);
            tourists.put(sndaId, account);
            return envelope(0, "", json("sndaId", sndaId, "customerAcc", account));
        }
        case "dAccountLogin":
            return account(p.get("customerAcc")).equals(tourists.get(p.getOrDefault("sndaId", "")))
                    ? envelope(0, "", "{}")
                    : envelope(TOURIST_UNUSABLE, "", json("failReason", "游客账号已失效，请重新登录"));
        case "dAccountUpgrade": {
            String sndaId = p.getOrDefault("sndaId", "");
            String account = account(p.get("customerAcc"));
            if (tourists.get(sndaId) == null) {
                return envelope(FAIL, "", json("failReason", "游客账号已失效"));
            }
            if (account.isEmpty() || passwords.containsKey(account)) {
                return envelope(FAIL, "", json("failReason", "该账号已存在"));
            }
            tourists.remove(sndaId);
            passwords.put(account, p.getOrDefault("password", ""));
            sndaIds.put(account, sndaId);
            return login(account, "");
        }
        case "SendSmsBind":
            return accountOf(p.get("ticket")) == null
                    ? envelope(FAIL, "", json("failReason", "请先登录"))
                    : sendSms(norm(p.get("phone")), p.get("checkCodeGuid"), "bindPhoneGuid", null);
        case "validateSmsBind": {
            String[] sms = smsCodes.get(p.getOrDefault("bindPhoneGuid", ""));
            if (sms == null || !sms[1].equals(p.get("password"))) {
                return envelope(FAIL, "", json("failReason", "短信验证码错误"));
            }
            smsCodes.remove(p.get("bindPhoneGuid"));
            out.println("phone " + sms[0] + " bound");
            return envelope(0, "", "{}");
        }
        case "loginByTicket": {
            String account = accountOf(p.get("ticket"));
            if (account == null) {
                return envelope(FAIL, "", json("failReason", "登录已失效", "needRelogin", "1"));
            }
            sessions.remove(p.get("ticket").substring(0, p.get("ticket").lastIndexOf('_')));
            return login(account, "");
        }
        case "loginByWOA": {
            String account = launchTickets.remove(p.getOrDefault("ticket", ""));
            return account == null ? envelope(FAIL, "", json("failReason", "登录票据无效")) : login(account, "");
        }
        case "testValidate":
            return envelope(0, "", json("needRelogin", accountOf(p.get("ticket")) == null ? "1" : "0"));
        case "logout": {
            String ticket = p.getOrDefault("ticket", "");
            if (accountOf(ticket) != null) {
                sessions.remove(ticket.substring(0, ticket.lastIndexOf('_')));
            }
            return envelope(0, "", "{}");
        }
        default:
            return null;
        }
    }

    private String staticLogin(String id, String password) {
        if (!passwords.containsKey(id)) {
            return envelope(FAIL, "", json("failReason", "账号不存在"));
        }
        boolean right = !password.isEmpty() && password.equals(passwords.get(id));
        if (failures.getOrDefault(id, 0) >= TRIES_BEFORE_CAPTCHA) {
            String guid = newCaptcha(id, right ? "passwordOk" : "");
            return envelope(0, "", json("nextAction", "8", "checkCodeGuid", guid, "checkCodeUrl", captchaUrl(guid)));
        }
        if (!right) {
            failures.merge(id, 1, Integer::sum);
            return envelope(FAIL, "", json("failReason", "账号或密码错误"));
        }
        failures.remove(id);
        return login(id, "");
    }

    /** Issues a session for the account: ak (at most 16 ASCII chars), akGuid, autoTicket. */
    private String login(String account, String nextAction) {
        String ak = token(16);
        String akGuid = token(20);
        String autoTicket = token(24);
        sessions.put(akGuid, new String[] { ak, account, autoTicket });
        return envelope(0, "", json("ak", ak, "akGuid", akGuid, "autoTicket", autoTicket,
                "sndaId", sndaIds.getOrDefault(account, ""), "nextAction", nextAction));
    }

    /** Every send after the first two for a phone needs a captcha solved first. */
    private String sendSms(String phone, String checkCodeGuid, String guidName, String isRegisted) {
        if (phone.isEmpty()) {
            return envelope(FAIL, "", json("failReason", "请输入手机号码"));
        }
        String[] captcha = checkCodeGuid == null ? null : captchas.remove(checkCodeGuid);
        if (smsSent.getOrDefault(phone, 0) >= 2 && (captcha == null || !"verified".equals(captcha[2]))) {
            String guid = newCaptcha(phone, "");
            return envelope(0, "", json("nextAction", "8", "checkCodeGuid", guid, "checkCodeUrl", captchaUrl(guid)));
        }
        smsSent.merge(phone, 1, Integer::sum);
        String guid = token(20);
        String code = digits(6);
        smsCodes.put(guid, new String[] { phone, code });
        lastSmsCode = code;
        lastSms = "您的验证码是" + code + "，请在页面中输入以完成验证。";
        out.println("SMS to " + phone + ": " + lastSms);
        return envelope(0, "", json(guidName, guid, "isRegisted", isRegisted));
    }

    /**
     * A wrong code: nextAction "8", try the image again. The captcha stays and its guid and URL are
     * given again (the verify screen takes them from the answer; the next fetch shows a new code).
     */
    private String wrongCaptcha(String guid, String[] captcha) {
        return captcha == null ? envelope(FAIL, "", json("failReason", "验证码已失效", "nextAction", "2"))
                : envelope(FAIL, "", json("failReason", "验证码错误", "nextAction", "8", "checkCodeGuid", guid,
                        "checkCodeUrl", captchaUrl(guid)));
    }

    private String newCaptcha(String account, String state) {
        String guid = token(20);
        captchas.put(guid, new String[] { account, "", state });
        return guid;
    }

    private String captchaUrl(String guid) {
        return url() + "youyun/captcha/" + guid + ".png";
    }

    /** Each fetch of the image shows a new code. */
    private byte[] captchaImage(String guid) {
        String[] captcha = captchas.get(guid);
        String code = digits(4);
        if (captcha != null) {
            captcha[1] = code;
        }
        lastCaptchaCode = code;
        out.println("captcha " + guid + ": " + code);
        return Png.digits(code);
    }

    // ---- helpers ----

    /** Accounts are kept without the mainland region code, which the phone screens put before the number. */
    static String norm(String id) {
        String s = account(id);
        return s.startsWith("+86") ? s.substring(3) : s;
    }

    static String account(String id) {
        return id == null ? "" : id.trim();
    }

    static String envelope(int code, String message, String data) {
        return "{\"return_code\":" + code + ",\"return_message\":\"" + escape(message) + "\",\"data\":" + data + "}";
    }

    /** A flat JSON object of the given name/value pairs; empty values are left out, numbers are written bare. */
    static String json(Object... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value == null || "".equals(value)) {
                continue;
            }
            sb.append(sb.length() > 1 ? "," : "").append('"').append(pairs[i]).append("\":");
            sb.append(value instanceof Number ? value.toString() : "\"" + escape(value.toString()) + "\"");
        }
        return sb.append('}').toString();
    }

    static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    String digits(int length) {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + random.nextInt(9));
        while (sb.length() < length) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    static byte[] padKey(String key) {
        byte[] bytes = new byte[16];
        byte[] given = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, bytes, 0, Math.min(16, given.length));
        return bytes;
    }

    static String aesEncrypt(byte[] key, String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String aesDecrypt(byte[] key, String b64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String rsaDecrypt(String b64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
