// Part of the stand-in gateway (Gateway.java): the update checks and the files they name. It answers the
// separate service app's version check (getVersion on the gateway, in the gateway's envelope) and the Alipay
// app's update check (POST form requestData, a plain JSON body), and serves each offered update file with
// Content-Length and byte ranges (206 with Content-Range). Every app is up to date unless a test's own call
// offers a newer version (offer); a test may also make the checks fail (failChecks) or cut the next download
// short (cutNextDownload).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Updates {
    public static final String SERVICE_APP = "com.belvatro.android.youyun.service";
    public static final String ALIPAY_APP = "com.alipay.android.app";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*\"([^\"]*)\"");

    private final Gateway gateway;
    /** app package -> {latest version, needUpgrade} while a newer version is offered */
    private final Map<String, String[]> offers = new ConcurrentHashMap<String, String[]>();
    /** file name -> its bytes */
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final List<String> downloads = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean failChecks;
    private volatile long cutAfter = -1;

    Updates(Gateway gateway) {
        this.gateway = gateway;
    }

    // ---- a test's own calls ----

    /**
     * Offers version of the app (SERVICE_APP or ALIPAY_APP) to every older copy; forced is answered as
     * needUpgrade 2, otherwise 1. The update file holds the given bytes. Returns the file's URL.
     */
    public String offer(String app, String version, boolean forced, byte[] file) {
        files.put(fileName(app, version), file.clone());
        offers.put(app, new String[] { version, forced ? "2" : "1" });
        return fileUrl(app, version);
    }

    /** While set, both checks are answered 503. */
    public void failChecks(boolean fail) {
        failChecks = fail;
    }

    /** The next file request ends, its connection closed, after this many bytes of the answer. */
    public void cutNextDownload(long bytes) {
        cutAfter = bytes;
    }

    /** Each file request: "GET name bytes=a-b" (the Range header, or "-" without one). */
    public List<String> downloads() {
        return downloads;
    }

    // ---- HTTP ----

    boolean handles(String path) {
        return path.equals("/youyun/getVersion") || path.equals("/alipay/update") || path.startsWith("/updates/");
    }

    void handle(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (path.startsWith("/updates/")) {
            serve(exchange, path.substring("/updates/".length()));
            return;
        }
        String answer = failChecks ? null : path.equals("/alipay/update") ? alipayUpdate(params) : getVersion(params);
        gateway.out.println(path + ": " + params + " -> " + answer);
        gateway.send(exchange, answer == null ? 503 : 200, "text/plain; charset=UTF-8",
                (answer == null ? "unavailable" : answer).getBytes(StandardCharsets.UTF_8));
    }

    private String getVersion(Map<String, String> p) {
        String current = p.getOrDefault("currentVersion", "0.0.0");
        String[] offer = newer(SERVICE_APP, current);
        if (offer == null) {
            return Gateway.envelope(0, "", Gateway.json("version", current, "needUpgrade", 0, "loginWay", 1));
        }
        byte[] file = files.get(fileName(SERVICE_APP, offer[0]));
        return Gateway.envelope(0, "", Gateway.json("version", offer[0], "needUpgrade", Integer.valueOf(offer[1]),
                "address", fileUrl(SERVICE_APP, offer[0]),
                "fileSize", String.format(Locale.ROOT, "%.1fKB", file.length / 1024.0), "loginWay", 1));
    }

    private String alipayUpdate(Map<String, String> p) {
        String request = p.getOrDefault("requestData", "");
        Matcher m = VERSION.matcher(request);
        if (!request.contains("\"update\"") || !m.find()) {
            return null;
        }
        String[] offer = newer(ALIPAY_APP, m.group(1));
        if (offer == null) {
            return Gateway.json("needUpdate", "false", "latestVersion", m.group(1));
        }
        return Gateway.json("needUpdate", "true", "latestVersion", offer[0],
                "updateUrl", fileUrl(ALIPAY_APP, offer[0]));
    }

    private static String fileName(String app, String version) {
        return app + "-" + version + ".apk";
    }

    private String fileUrl(String app, String version) {
        return gateway.url() + "updates/" + fileName(app, version);
    }

    private String[] newer(String app, String current) {
        String[] offer = offers.get(app);
        return offer != null && compare(offer[0], current) > 0 ? offer : null;
    }

    /** Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private void serve(HttpExchange exchange, String name) throws IOException {
        byte[] file = files.get(name);
        String range = exchange.getRequestHeaders().getFirst("Range");
        downloads.add(exchange.getRequestMethod() + " " + name + " " + (range == null ? "-" : range));
        gateway.out.println("update file: " + downloads.get(downloads.size() - 1));
        if (file == null) {
            gateway.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long start = 0;
        long end = file.length - 1;
        int status = 200;
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            start = Long.parseLong(m.group(1));
            // the last byte asked for may lie past the end: the answer stops at the end
            end = m.group(2).isEmpty() ? end : Math.min(end, Long.parseLong(m.group(2)));
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                gateway.send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        }
        long length = end - start + 1;
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        long cut = cutAfter;
        cutAfter = -1;
        int count = (int) (cut >= 0 ? Math.min(cut, length) : length);
        exchange.sendResponseHeaders(status, length);
        OutputStream os = exchange.getResponseBody();
        os.write(file, (int) start, count);
        os.flush();
        if (count < length) {
            // thrown out of the handler, the server closes the connection: the client sees the file cut short
            throw new Cut("update file cut after " + count + " bytes; connection closed");
        }
        os.close();
    }

    /** Ends a file answer early; no stack trace, as it is no fault. */
    static final class Cut extends IOException {
        Cut(String message) {
            super(message);
        }

        @Override
        public synchronized Throwable fillInStackTrace() {
            return this;
        }
    }
}
