// Stands in for the app's own backend (which can't be had): the HTTP plumbing of the replacement
// server - routing, request parameters (query, urlencoded and multipart forms), the reply
// envelope - and the proxy entry for the ad networks' and WeChat's hosts (http, and https through a
// CONNECT tunnel to a TLS listener).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The replacement backend: {@code BackendServer.start(0)} listens on a free loopback port; the app
 * is pointed at {@link #baseUrl()} (preference 48), ad hosts reach it as an http proxy
 * (http.proxyHost/http.proxyPort), https ones through {@link #httpsProxyPort()} when the JVM's trust
 * store holds the server's key (pom.xml makes it). Every API reply is HTTP 200 with the envelope
 * {success, error_code, message, hasnext, items, extra top-level fields}.
 */
public final class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    private final HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnel;
    private final String base;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> hosts = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    final Accounts accounts;
    final Articles articles;
    final Rewards rewards;
    final AdsMisc misc;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        accounts = new Accounts(this);
        articles = new Articles(this);
        rewards = new Rewards(this);
        misc = new AdsMisc(this);
        http.createContext("/", this::serve);
    }

    /** Starts the server on the port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        String keys = System.getProperty("javax.net.ssl.trustStore");
        if (keys != null && new File(keys).isFile()) {
            server.startTls(keys, System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray());
        }
        return server;
    }

    /** An https listener with the key of the store, and the proxy port whose CONNECT tunnels reach it. */
    private void startTls(String keys, char[] password) throws IOException {
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(new File(keys), password), password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        https.createContext("/", this::serve);
        https.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!tunnel.isClosed()) {
                Socket client = tunnel.accept();
                daemon(() -> connect(client));
            }
        });
    }

    /** "CONNECT host:443" of a host the server answers: 200, then the bytes go both ways to the https listener. */
    private void connect(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) {
                client.close();
                return;
            }
            head.append((char) b);
        }
        String line = head.substring(0, head.indexOf("\r\n"));
        note("tunnel " + line);
        String host = line.split(" ")[1].replaceAll(":\\d+$", "").toLowerCase();
        if (!hosts.containsKey(host)) {
            // a host nobody answers: refused, as a name that does not resolve would be
            client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            client.close();
            return;
        }
        Socket target = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        daemon(() -> pipe(target.getInputStream(), client.getOutputStream(), client));
        pipe(in, target.getOutputStream(), target);
    }

    private static void pipe(InputStream from, OutputStream to, Socket toSocket) throws IOException {
        try (toSocket) {
            from.transferTo(to);
        }
    }

    private interface IoTask {
        void run() throws IOException;
    }

    private static void daemon(IoTask task) {
        Thread t = new Thread(() -> {
            try {
                task.run();
            } catch (IOException ignored) {
                // the peer closed the connection
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public String baseUrl() {
        return base;
    }

    /** The port of the CONNECT proxy for https hosts (https.proxyPort), -1 without a key store. */
    public int httpsProxyPort() {
        return tunnel == null ? -1 : tunnel.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
            try {
                tunnel.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** The last verification code sent to the phone (SMS or voice), null if none is pending. */
    public synchronized String lastSmsCode(String mobile) {
        return accounts.pendingCode(mobile);
    }

    /** The uid of the account the phone is bound to, null if none. */
    public synchronized String uidOfMobile(String mobile) {
        Accounts.User u = accounts.byMobile.get(mobile);
        return u == null ? null : u.uid;
    }

    /** The user's coins (score), -1 for an unknown uid. */
    public synchronized long score(String uid) {
        Accounts.User u = accounts.users.get(uid);
        return u == null ? -1 : u.score;
    }

    /** The user's balance in yuan as user_center_info shows it ("0.30"), null for an unknown uid. */
    public synchronized String money(String uid) {
        Accounts.User u = accounts.users.get(uid);
        return u == null ? null : u.money();
    }

    /** Test set-up: credits coins to the user. */
    public synchronized void grant(String uid, long coins) {
        accounts.users.get(uid).credit(coins);
    }

    /** Test set-up: the ad strategy of a scene ("splash", "article"…): repair channel, then the channels handed out. */
    public synchronized void adChannels(String scene, String... channels) {
        misc.adChannels(scene, channels);
    }

    /** Test set-up: the system config's novice red packet switch (default "1", on). */
    public synchronized void noviceRedOpen(String open) {
        misc.noviceRedOpen = open;
    }

    /** Test set-up: the newest app version "update" offers to older clients (default: the app's own 1.0.0, no offer). */
    public synchronized void latestVersion(String version) {
        misc.latestVersion(version);
    }

    /** Test set-up: the user's feedback chat holds only the greeting, sent at the given time (seconds). */
    public synchronized void feedbackGreetingAt(String uid, long seconds) {
        misc.feedbackGreetingAt(uid, seconds);
    }

    /** How often a counted event happened, e.g. "track:zhihe:POS:imp", "collect:AD:show:1", "census:1-0-0". */
    public synchronized int events(String key) {
        return misc.counted(key);
    }

    /** One line per request handled ("tag uid params"), and the SMS/voice codes sent. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    void note(String line) {
        log.add(line);
        System.out.println("[stub-server] " + line);
    }

    /** API tag (/v1/tag) or RestApi method (/api/method) → handler. */
    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Handler of a foreign host reached through the proxy entry (host without port). */
    void host(String host, Handler handler) {
        hosts.put(host, handler);
    }

    static String today() {
        return LocalDate.now(ZONE).toString();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    // ------------------------------------------------------------------ dispatch

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = parse(ex);
            reply = dispatch(r);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, String.valueOf(e));
        }
        byte[] out = reply.bytes();
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private synchronized Reply dispatch(Req r) throws Exception {
        boolean local = "127.0.0.1".equals(r.host) || "localhost".equals(r.host) || r.host.isEmpty();
        if (!local) {
            Handler h = hosts.get(r.host);
            if (h == null && r.host.endsWith(".example")) {
                h = misc::example;
            }
            note("proxy " + r.method + " " + r.host + r.path);
            return h == null ? Reply.raw(404, "text/plain", "unknown host " + r.host) : h.handle(r);
        }
        Handler h = routes.get(r.path);
        if (h == null) {
            h = misc.page(r.path);
        }
        if (h == null) {
            return r.path.startsWith("/v1/") || r.path.startsWith("/api/")
                    ? Reply.fail(404, "unknown api " + r.path) : Reply.raw(404, "text/plain", "not found");
        }
        r.user = accounts.resolve(r);
        if (r.path.startsWith("/v1/") || r.path.startsWith("/api/")) {
            note(r.path.substring(r.path.indexOf('/', 1) + 1) + " uid=" + (r.user == null ? "-" : r.user.uid) + " " + r.p);
        }
        try {
            return h.handle(r);
        } catch (Fail f) {
            return Reply.fail(f.code, f.getMessage());
        }
    }

    // ------------------------------------------------------------------ requests

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        URI uri = ex.getRequestURI();
        r.method = ex.getRequestMethod();
        r.path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.toLowerCase();
        r.host = host.contains(":") && !host.startsWith("[") ? host.substring(0, host.indexOf(':')) : host;
        if (uri.getRawQuery() != null) {
            form(uri.getRawQuery(), r.p);
        }
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(r, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(r.body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    /** Query or urlencoded form; the first value of a repeated key wins (keyed values precede common ones). */
    private static void form(String raw, Map<String, String> into) {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(k, v);
        }
    }

    private static void multipart(Req r, String boundary) {
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = body.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (body.startsWith("--", start)) {
                break;
            }
            int next = body.indexOf("\r\n" + delim, start);
            if (next < 0) {
                break;
            }
            String part = body.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String head = part.substring(0, split);
                byte[] data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = attr(head, "name");
                if (name != null && attr(head, "filename") != null) {
                    r.files.put(name, data);
                } else if (name != null) {
                    r.p.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        i += key.length() + 4;
        return head.substring(i, head.indexOf('"', i));
    }

    interface Handler {
        Reply handle(Req r) throws Exception;
    }

    /** A refusal the caller switches on: error_code and message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Req {
        String method, path, host;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        byte[] body = new byte[0];
        Accounts.User user;

        /** The value, null when missing or empty. */
        String get(String key) {
            String v = p.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        String get(String key, String def) {
            String v = get(key);
            return v == null ? def : v;
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(get(key, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long lng(String key, long def) {
            try {
                return Long.parseLong(get(key, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String need(String key) {
            String v = get(key);
            if (v == null) {
                throw new Fail(200400, "缺少参数 " + key);
            }
            return v;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    // ------------------------------------------------------------------ replies

    static final class Reply {
        final Map<String, Object> body = new LinkedHashMap<>();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] raw;

        static Reply ok(Object items) {
            Reply r = new Reply();
            r.body.put("success", true);
            r.body.put("error_code", 0);
            r.body.put("message", "");
            r.body.put("hasnext", 0);
            r.body.put("items", items);
            return r;
        }

        static Reply fail(int code, String message) {
            Reply r = ok(null);
            r.body.put("success", false);
            r.body.put("error_code", code);
            r.body.put("message", message);
            return r;
        }

        /** A page of a list: hasnext 1 when more follow. */
        static Reply page(List<?> all, int page, int size) {
            int from = Math.max(0, (page - 1) * size);
            List<?> items = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
            return ok(new ArrayList<>(items)).next(from + size < all.size());
        }

        Reply with(String key, Object value) {
            body.put(key, value);
            return this;
        }

        Reply next(boolean more) {
            return with("hasnext", more ? 1 : 0);
        }

        Reply msg(String message) {
            return with("message", message);
        }

        static Reply raw(int status, String type, String text) {
            return raw(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply raw(int status, String type, byte[] data) {
            Reply r = new Reply();
            r.status = status;
            r.type = type;
            r.raw = data;
            return r;
        }

        /** Any object as a plain JSON body (foreign APIs). */
        static Reply json(Object any) {
            return raw(200, "application/json; charset=utf-8", GSON.toJson(any));
        }

        byte[] bytes() {
            return raw != null ? raw : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        }
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
