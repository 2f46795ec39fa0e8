/*
 * Stands in for the game's sign-in and payment server: a plain stand-in used by runs and tests.
 * It keeps everything (accounts, sessions, orders, received requests) in memory only.
 *
 * Protocol: every request is an HTTP POST of one JSON object to <base>/<path>, signed with
 * "sign" = md5hex(sorted "k=v" pairs joined by "&" + "||" + appKey). Every answer is HTTP 200 with
 * one line of JSON; "status" "0" means success (except /float, which uses "1").
 */
package sdkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkServer {

    /** One received request: the path and the JSON object that was posted. */
    public static class Request {
        public final String path;
        public final JSONObject params;

        public Request(String path, JSONObject params) {
            this.path = path;
            this.params = params;
        }
    }

    /** An account name; several names may share one uid after a bind. */
    private static class Account {
        String uid, name, email;
        String password; // null for guest and Facebook accounts, so it never matches
        String kind;     // "account", "guest" or "facebook"
        boolean bound;
    }

    private static final Set<String> PATHS = Set.of("/init", "/login", "/register", "/guest",
            "/facebookLogin", "/verifySid", "/changePassword", "/bind", "/findPassword", "/float",
            "/share", "/pay");

    // Settings
    private final int port;
    private final String appKey;
    private final int wflag;
    private final String topUpPackage;
    private final String serviceUrl;
    private final String payUrl;

    // State, guarded by "this"
    private final Map<String, Account> accounts = new HashMap<>();       // by name
    private final Map<String, Account> guestsByDevice = new HashMap<>();
    private final Map<String, Account> facebookByUser = new HashMap<>();
    private final Set<String> uids = new HashSet<>();
    private final Map<String, String> sessions = new HashMap<>();        // sid -> uid
    private final Map<String, String> orderIdsByGoogleId = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();
    private int nextUid = 10001;
    private int nextOrder = 1;

    private HttpServer server;
    private ExecutorService executor;

    /** port 0 picks any free port. */
    public SdkServer(int port, String appKey, int wflag, String topUpPackage, String serviceUrl,
            String payUrl) {
        this.port = port;
        this.appKey = appKey;
        this.wflag = wflag;
        this.topUpPackage = topUpPackage;
        this.serviceUrl = serviceUrl;
        this.payUrl = payUrl;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0); // does not wait for handlers, so holding the lock here is safe
            executor.shutdownNow();
            server = null;
        }
    }

    /** "http://127.0.0.1:<port>"; only valid after start(). */
    public synchronized String getBaseUrl() {
        if (server == null) {
            throw new IllegalStateException("server not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Seeds a plain account with a new uid. */
    public synchronized void addAccount(String account, String password, String email) {
        if (accounts.containsKey(account)) {
            throw new IllegalArgumentException("account exists: " + account);
        }
        newAccount(newUid(), account, password, email, "account");
    }

    public synchronized List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<JSONObject> getOrders() {
        return new ArrayList<>(orders);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject answer = answer(ex.getRequestURI().getPath(), body);
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    /** Records the request and returns the answer, or null for an unknown path. */
    private synchronized JSONObject answer(String path, String body) {
        JSONObject json;
        try {
            json = JSON.parseObject(body);
        } catch (RuntimeException e) {
            json = null;
        }
        requests.add(new Request(path, json == null ? new JSONObject() : json));
        // Every value is handled by its string form (null as "null"); a missing value reads as "".
        Map<String, String> p = new TreeMap<>();
        if (json != null) {
            json.forEach((k, v) -> p.put(k, String.valueOf(v)));
        }
        if (!PATHS.contains(path)) {
            return null;
        }
        if (json == null || !signOk(p)) {
            return status("90001");
        }
        switch (path) {
            case "/init":
                return status("0", "packagename", topUpPackage, "wflag", wflag);
            case "/login": {
                Account a = accounts.get(get(p, "account"));
                if (a == null) {
                    return status("41005");
                }
                if (!Objects.equals(a.password, get(p, "password"))) {
                    return status("91004");
                }
                return status("0", "uid", a.uid, "sid", newSession(a.uid));
            }
            case "/register": {
                String name = get(p, "account");
                if (accounts.containsKey(name)) {
                    return status("91008");
                }
                String uid = newUid();
                newAccount(uid, name, get(p, "password"), get(p, "email"), "account");
                return status("0", "uid", uid, "sid", newSession(uid));
            }
            case "/guest": {
                String device = get(p, "nuid");
                if (device.isEmpty()) {
                    return status("93001");
                }
                Account a = guestsByDevice.get(device);
                if (a == null) {
                    String uid = newUid();
                    a = newAccount(uid, "guest_" + uid, null, "", "guest");
                    guestsByDevice.put(device, a);
                }
                return socialLogin(a);
            }
            case "/facebookLogin": {
                String fbUser = get(p, "nuid");
                Account a = facebookByUser.get(fbUser);
                if (a == null) {
                    a = newAccount(newUid(), "fb_" + fbUser, null, "", "facebook");
                    facebookByUser.put(fbUser, a);
                }
                return socialLogin(a);
            }
            case "/verifySid":
                String sidUid = sessions.get(get(p, "sid"));
                return sidUid == null ? status("90002") : status("0", "uid", sidUid);
            case "/changePassword": {
                Account a = accounts.get(get(p, "account"));
                if (a == null) {
                    return status("41005");
                }
                if (!Objects.equals(a.password, get(p, "password"))) {
                    return status("41001");
                }
                if (a.password.equals(get(p, "nPassword"))) {
                    return status("41002");
                }
                a.password = get(p, "nPassword");
                return status("0");
            }
            case "/bind": {
                Account old = accounts.get(get(p, "bindAccount"));
                if (old == null) {
                    return status("41005");
                }
                String name = get(p, "account");
                if (accounts.containsKey(name)) {
                    return status("91008");
                }
                newAccount(old.uid, name, get(p, "password"), get(p, "email"), "account");
                old.bound = true;
                return status("0", "uid", old.uid, "sid", newSession(old.uid));
            }
            case "/findPassword": {
                Account a = accounts.get(get(p, "account"));
                if (a == null) {
                    return status("41005");
                }
                if (!"account".equals(a.kind)) {
                    return status("41007");
                }
                if (!Objects.equals(a.email, get(p, "email"))) {
                    return status("41006");
                }
                return status("0", "msg", "sent");
            }
            case "/float": {
                if (!uids.contains(get(p, "uid"))) {
                    return status("41005");
                }
                JSONArray data = new JSONArray();
                data.add(ordered("ID", "2", "url", serviceUrl));
                data.add(ordered("ID", "1", "url", payUrl));
                return status("1", "data", data);
            }
            case "/share": {
                String uid = get(p, "uid");
                if (!uids.contains(uid)) {
                    return status("41005");
                }
                return status("0", "url", getBaseUrl() + "/invite/" + uid);
            }
            default: // "/pay"
                return pay(p);
        }
    }

    private JSONObject pay(Map<String, String> p) {
        String uid = get(p, "uid");
        if (!uids.contains(uid)) {
            return status("41005");
        }
        // receiptData is Base64 of the Google purchase JSON; the MIME decoder skips line breaks.
        JSONObject purchase = null;
        try {
            byte[] raw = Base64.getMimeDecoder().decode(get(p, "receiptData"));
            purchase = JSON.parseObject(new String(raw, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            // An unreadable receipt is still stored, without a Google order id.
        }
        Object googleId = purchase == null ? null : purchase.get("orderId");
        String googleOrderId = googleId == null ? "" : googleId.toString();
        String orderId = googleOrderId.isEmpty() ? null : orderIdsByGoogleId.get(googleOrderId);
        if (orderId == null) {
            orderId = "SO" + nextOrder++;
            if (!googleOrderId.isEmpty()) {
                orderIdsByGoogleId.put(googleOrderId, orderId);
            }
            orders.add(ordered("orderId", orderId, "googleOrderId", googleOrderId,
                    "cpOrderId", get(p, "cpOrderId"), "uid", uid, "channelId", get(p, "channelId"),
                    "purchase", purchase, "signature", get(p, "signature"), "ext", get(p, "ext")));
        }
        return status("0", "msg", orderId);
    }

    private boolean signOk(Map<String, String> sorted) {
        String sign = sorted.get("sign");
        if (sign == null || sign.isEmpty()) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                        .append(e.getValue());
            }
        }
        return sign.equals(md5(sb + "||" + appKey));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(d);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String get(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    /** Answer for guest and Facebook logins: a new session, the account name and bound flag. */
    private JSONObject socialLogin(Account a) {
        return status("0", "uid", a.uid, "sid", newSession(a.uid), "account", a.name,
                "flag", a.bound ? "1" : "0");
    }

    private String newUid() {
        return String.valueOf(nextUid++);
    }

    private Account newAccount(String uid, String name, String password, String email,
            String kind) {
        Account a = new Account();
        a.uid = uid;
        a.name = name;
        a.password = password;
        a.email = email;
        a.kind = kind;
        accounts.put(name, a);
        uids.add(uid);
        return a;
    }

    private String newSession(String uid) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, uid);
        return sid;
    }

    /** A JSONObject that keeps the given key/value pairs in order. */
    private static JSONObject ordered(Object... kv) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject status(String status, Object... kv) {
        JSONObject o = ordered("status", status);
        o.putAll(ordered(kv));
        return o;
    }

    /** Args (all optional): port appKey wflag topUpPackage serviceUrl payUrl. */
    public static void main(String[] args) throws IOException {
        SdkServer s = new SdkServer(
                args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "APP_KEY_PLACEHOLDER",
                args.length > 2 ? Integer.parseInt(args[2]) : 0,
                args.length > 3 ? args[3] : "com.yr.recharge",
                args.length > 4 ? args[4] : "/service",
                args.length > 5 ? args[5] : "/topup");
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.getBaseUrl());
    }
}
