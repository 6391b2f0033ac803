// Stand-in for the app's cloud (its HTTP APIs can't be had here): an in-process server on 127.0.0.1 over in-memory state seeded from cloud.json.
package stubs.cloud;

import android.content.Context;

import com.privarex.industry.prefs.PreferenceStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the paths the app's jobs call, the way a server would: the client id must be a known
 * app, a signed request must carry the right HMAC-SHA256 of its sorted fields under the app's
 * secret, a login needs the account's password, a token must have been issued and not have expired,
 * a device must exist and belong to the caller. Purchases answer unpaid. start() picks a free port
 * and writes this server's address into the app's server setting (the private DNS host, from which
 * the app reads every cloud host).
 */
public final class CloudStandIn {
    public static final String DATA_FILE = "stubs/stubs/cloud/cloud.json";
    private static final String SERVER_SETTING = "Environment_privatization_name ";
    private static final int OK = 0;
    private static final int WRONG_PASSWORD = 1001;
    private static final int UNKNOWN_ACCOUNT = 1002;
    private static final int BAD_SIGNATURE = 1003;
    private static final int BAD_TOKEN = 1004;
    private static final int UNKNOWN_DEVICE = 1005;
    private static final int UNKNOWN_APP = 1006;

    private static CloudStandIn running;

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<String> hostKeys = new ArrayList<>();

    private static final class Session {
        final JSONObject account;
        final long expiresAt;

        Session(JSONObject account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Starts the server once (later calls reuse it) and points the app's server setting at it.
     * Returns the base URL.
     */
    public static synchronized String start(Context context) throws IOException {
        if (running == null) {
            running = new CloudStandIn(context);
        }
        String url = running.baseUrl();
        PreferenceStore.getInstance(context, "GeneralInfo").putString(SERVER_SETTING, url).commit();
        return url;
    }

    private CloudStandIn(Context context) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("cloud_pro.ini"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.startsWith("#") && line.contains("=")) {
                    hostKeys.add(line.substring(0, line.indexOf('=')).trim());
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try {
            Map<String, String> f = fields(readAll(exchange.getRequestBody()));
            reply = route(exchange.getRequestURI().getPath(), f);
            if (reply == null) {
                status = 404;
                reply = "{\"code\":404,\"msg\":\"no such path\"}";
            }
        } catch (Failure e) {
            reply = error(e.code, e.getMessage());
        } catch (JSONException | GeneralSecurityException e) {
            status = 400;
            reply = error(400, String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(String path, Map<String, String> f) throws Failure, JSONException {
        switch (path) {
            case "/sentry/dns/app/services":
                return domains(f);
            case "/inner/v1/checkUserExist":
                account(f.get("username"));
                return ok(new JSONObject());
            case "/v2/user/login":
                return login(f);
            case "/app/v1/user/logout":
                signed(f);
                session(f);
                sessions.remove(f.get("token"));
                return ok(new JSONObject());
            case "/app/v1/store/list":
                return storeList(f);
            case "/v1/sg/device/list":
                return groupDevices(f);
            case "/v1/sg/get/deviceInfo":
                return deviceInfo(f);
            case "/app/v2/region/list":
                return regions(f);
            case "/lecam/v3/section/list":
                return sections(f);
            case "/lecam/service/purchase/currentService":
                signed(f);
                return ok(new JSONObject().put("data", new JSONArray()));
            case "/lecam/component/purchase/trial/allow":
                signed(f);
                return ok(new JSONObject().put("data", new JSONObject().put("allow", false)));
            default:
                return null;
        }
    }

    private String domains(Map<String, String> f) throws Failure, JSONException {
        app(f.get("product_key"));
        JSONArray list = new JSONArray();
        String host = baseUrl().substring("http://".length());
        for (String key : hostKeys) {
            list.put(new JSONObject().put("name", key).put("url", host));
        }
        return new JSONObject().put("code", 200)
                .put("data", new JSONObject().put("domestic_services", list).put("abroad_services", list)).toString();
    }

    private String login(Map<String, String> f) throws Failure, JSONException {
        JSONObject app = signed(f);
        JSONObject account = account(f.get("username"));
        if (!md5(account.getString("password")).equals(f.get("password"))) {
            throw new Failure(WRONG_PASSWORD, "wrong password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(account, System.currentTimeMillis() + data.getLong("tokenLifetimeSeconds") * 1000));
        JSONArray privs = new JSONArray();
        JSONArray granted = account.getJSONArray("privileges");
        for (int i = 0; i < granted.length(); i++) {
            privs.put(new JSONObject().put("code", granted.getString(i)).put("name", granted.getString(i)).put("type", "1"));
        }
        JSONObject user = new JSONObject().put("id", account.getString("uid")).put("username", account.getString("username"))
                .put("name", account.getString("name")).put("phone", account.getString("phone")).put("status", 1)
                .put("rootUid", account.getString("uid"));
        return ok(new JSONObject().put("data", new JSONObject().put("token", token).put("productKey", app.getString("key"))
                .put("userInfo", user).put("roleInfo", new JSONObject().put("name", account.getString("role")).put("level", account.getInt("level")))
                .put("privList", privs)));
    }

    private String storeList(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = f.get("uid");
        JSONArray list = new JSONArray();
        JSONArray stores = data.getJSONArray("stores");
        for (int i = 0; i < stores.length(); i++) {
            JSONObject s = stores.getJSONObject(i);
            if (s.getString("owner").equals(uid)) {
                list.put(new JSONObject().put("storeId", s.getString("storeId")).put("storeName", s.getString("name")));
            }
        }
        return ok(new JSONObject().put("data", list));
    }

    private String groupDevices(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        Session session = session(f);
        JSONArray list = new JSONArray();
        for (JSONObject d : devicesOf(session)) {
            list.put(new JSONObject().put("deviceId", d.getString("deviceId")));
        }
        return ok(new JSONObject().put("data", list));
    }

    private String deviceInfo(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        Session session = session(f);
        JSONArray list = new JSONArray();
        for (String id : String.valueOf(f.get("deviceId")).split(",")) {
            JSONObject d = device(session, id);
            list.put(new JSONObject().put("deviceid", id).put("devicename", d.getString("name"))
                    .put("storeId", d.getString("storeId")).put("region", d.getString("region"))
                    .put("onlineStatus", d.getBoolean("online") ? "1" : "0").put("hasService", 0)
                    .put("serviceStatus", "0").put("purchaseStatus", "0"));
        }
        return ok(new JSONObject().put("devicelist", list));
    }

    private String regions(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        Session session = session(f);
        JSONObject d = device(session, f.get("device_id"));
        JSONObject region = new JSONObject().put("region", d.getString("region")).put("cds_url", baseUrl())
                .put("start_time", 0).put("end_time", 0);
        return ok(new JSONObject().put("data", new JSONObject().put("regionList", new JSONArray().put(region))));
    }

    private String sections(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        Session session = session(f);
        String id = f.containsKey("device_id") && isDevice(f.get("device_id")) ? f.get("device_id") : f.get("share_id");
        JSONObject d = device(session, id);
        long start = Long.parseLong(f.get("start_time"));
        long end = f.containsKey("end_time") ? Long.parseLong(f.get("end_time")) : Long.MAX_VALUE;
        JSONArray list = new JSONArray();
        JSONArray events = data.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            if (e.getString("deviceId").equals(id) && e.getLong("start") >= start && e.getLong("start") <= end) {
                list.put(new JSONObject().put("sectionId", e.getString("sectionId")).put("startTime", e.getLong("start"))
                        .put("endTime", e.getLong("end")).put("region", d.getString("region")));
            }
        }
        return ok(new JSONObject().put("data", new JSONObject().put("start_time", start).put("end_time", end == Long.MAX_VALUE ? -1 : end)
                .put("has_more", false).put("page_size", list.length()).put("section_list", list)));
    }

    // ---- what every server checks

    private JSONObject app(String key) throws Failure, JSONException {
        JSONArray apps = data.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("key").equals(key)) {
                return apps.getJSONObject(i);
            }
        }
        throw new Failure(UNKNOWN_APP, "unknown client");
    }

    /** The request's app, after its signature (sig, sign or signature) is checked. */
    private JSONObject signed(Map<String, String> f) throws Failure, JSONException {
        JSONObject app = app(first(f, "client_id", "accessKey", "product_key"));
        String field = f.containsKey("sig") ? "sig" : f.containsKey("sign") ? "sign" : "signature";
        Map<String, String> rest = new TreeMap<>(f);
        String given = rest.remove(field);
        if (given == null || !given.equals(hmac(app.getString("secret"), rest))) {
            throw new Failure(BAD_SIGNATURE, "bad signature");
        }
        return app;
    }

    private Session session(Map<String, String> f) throws Failure {
        Session s = sessions.get(String.valueOf(f.get("token")));
        if (s == null) {
            throw new Failure(BAD_TOKEN, "invalid token");
        }
        if (s.expiresAt < System.currentTimeMillis()) {
            throw new Failure(BAD_TOKEN, "token expired");
        }
        return s;
    }

    private JSONObject account(String username) throws Failure, JSONException {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("username").equals(username)) {
                return accounts.getJSONObject(i);
            }
        }
        throw new Failure(UNKNOWN_ACCOUNT, "no such account");
    }

    private List<JSONObject> devicesOf(Session session) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray devices = data.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("owner").equals(session.account.getString("uid"))) {
                list.add(devices.getJSONObject(i));
            }
        }
        return list;
    }

    private boolean isDevice(String id) throws JSONException {
        JSONArray devices = data.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("deviceId").equals(id)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject device(Session session, String id) throws Failure, JSONException {
        for (JSONObject d : devicesOf(session)) {
            if (d.getString("deviceId").equals(id)) {
                return d;
            }
        }
        throw new Failure(UNKNOWN_DEVICE, "unknown device");
    }

    // ---- wire format

    /** Form fields, or the fields of an encrypted "jsonObject=" body. */
    private Map<String, String> fields(String body) throws JSONException, GeneralSecurityException, Failure {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new Failure(400, "bad form");
                }
            }
        }
        if (f.size() == 1 && f.containsKey("jsonObject")) {
            JSONObject json = new JSONObject(decrypt(f.get("jsonObject")));
            f.clear();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                f.put(key, json.getString(key));
            }
        }
        return f;
    }

    private String decrypt(String hex) throws GeneralSecurityException, JSONException {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        JSONArray keys = data.getJSONArray("cipherKeys");
        for (int i = 0; i < keys.length(); i++) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
                        .digest(keys.getString(i).getBytes(StandardCharsets.UTF_8)), "AES"));
                return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
            } catch (GeneralSecurityException e) {
                // not this key
            }
        }
        throw new GeneralSecurityException("unreadable body");
    }

    private static String hmac(String secret, Map<String, String> sorted) throws JSONException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new JSONException(e.toString());
        }
    }

    private static String md5(String text) throws JSONException {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new JSONException(e.toString());
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String first(Map<String, String> f, String... keys) {
        for (String k : keys) {
            if (f.containsKey(k)) {
                return f.get(k);
            }
        }
        return null;
    }

    private static String ok(JSONObject body) throws JSONException {
        return body.put("code", OK).put("msg", "ok").toString();
    }

    private static String error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            return "{\"code\":" + code + "}";
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
