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
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
    private static final String RN_FILE_PATH = "/auto-update/hotReplace/v1/rn/file/";
    private static final int OK = 0;
    /** The album's file type of a clip kept as an mp4 file (a download saves it as it is). */
    private static final int MP4_FILE = 100;
    private static final int WRONG_PASSWORD = 11222;
    private static final int UNKNOWN_ACCOUNT = 11205;
    private static final int BAD_SIGNATURE = 1003;
    private static final int BAD_TOKEN = 1004;
    private static final int UNKNOWN_DEVICE = 1005;
    private static final int UNKNOWN_APP = 1006;
    private static final int UNPAID = 1007;
    private static final int TRIAL_REFUSED = 1008;
    private static final int WRONG_CODE = 11600;
    private static final int CODE_REQUIRED = 45036;
    private static final int EMAIL_NOT_CONFIRMED = 10011;
    private static final int ACCOUNT_EXISTS = 11307;
    private static final int HOLDS_STORES = 45301;
    private static final int SHOP_EXISTS = 45320;
    private static final String CONFIRM_PATH = "/core/v1/user/confirm/";
    /** Where the storage (a clip's downUrl, this server) serves an album file, and its picture, by client id, token and file id. */
    private static final String FILE_PATH = "/core/v1/file/download";
    private static final String PICTURE_PATH = "/core/v1/file/thumbnail";

    private static CloudStandIn running;

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<String> hostKeys = new ArrayList<>();
    private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();
    private final JSONArray faces = new JSONArray();
    private final Map<String, String> checkCodes = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> groups = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> logins = new ConcurrentHashMap<>();
    /** Check ids issued for adding a camera, each to the uid of the account that asked. */
    private final Map<String, String> checkIds = new ConcurrentHashMap<>();
    /** Confirmation links mailed to new e-mail accounts, by address, and the account each link confirms. */
    private final Map<String, String> mails = new ConcurrentHashMap<>();
    /** Cast (HLS) sessions handed out, by session id, each to the camera it plays. */
    private final Map<String, String> castSessions = new ConcurrentHashMap<>();
    /** Plays started per camera, counted against its play limit (cloud.json "playLimits"). */
    private final Map<String, Integer> plays = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> confirmations = new ConcurrentHashMap<>();
    /** Push subscriptions, by the phone (device_unique): its push token, os type, account uid and whether alarms go to it. */
    private final Map<String, JSONObject> subscriptions = new ConcurrentHashMap<>();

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

    /**
     * The address of every region's cloud storage (cds_url in a camera's region list): this server. A device record
     * names its camera's region by that address, by which the app finds the region in the list.
     */
    private String cdsUrl() {
        return baseUrl();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        if (exchange.getRequestURI().getPath().startsWith(RN_FILE_PATH)) {
            rnModuleFile(exchange);
            return;
        }
        if (exchange.getRequestURI().getPath().equals(data.optJSONObject("appRelease").optString("path"))) {
            appPackage(exchange);
            return;
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals(FILE_PATH) || path.equals(PICTURE_PATH)) {
            clipFile(exchange, path.equals(FILE_PATH));
            return;
        }
        try {
            Map<String, String> f = fields(readAll(exchange.getRequestBody()));
            reply = route(path, f);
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
                return ok(new JSONObject().put("data", new JSONObject().put("flag", true)));
            case "/v2/user/login":
                return login(f);
            case "/app/v1/user/logout":
                return logout(f);
            case "/app/v1/store/list":
                return storeList(f);
            case "/app/v1/store/queryStore":
                return queryStore(f);
            case "/v1/sg/device/list":
                return groupDevices(f);
            case "/v1/sg/get/deviceInfo":
                return deviceInfo(f);
            case "/lecam/service/device/deviceListApp":
                return deviceRecords(f);
            case "/app/v2/region/list":
                return regions(f);
            case "/lecam/v3/section/list":
                return sections(f);
            case "/lecam/v1/section/delete":
                return deleteSections(f);
            case "/lecam/v5/event/list":
                return cameraEvents(f);
            case "/service/device/register":
            case "/service/device/subscribeAll":
                return subscribe(path, f);
            case "/lecam/service/purchase/currentService":
                device(session(f), f.get("deviceid"));
                // Always an empty list, whatever the device: this cloud records no purchased
                // service for any camera, so only the ownership check in device() can make this
                // call fail.
                return ok(new JSONObject().put("data", new JSONArray()));
            case "/lecam/service/payment/appPaymentInfo":
                device(session(f), f.get("did"));
                throw new Failure(UNPAID, "no payment received");
            case "/lecam/component/purchase/trial/allow":
                return trialAllow(f);
            case "/lecam/service/profile/app/getCurrentSetting":
                return currentSetting(f);
            case "/lecam/service/profile/saveSettingByPaths":
                return saveSetting(f);
            case "/lecam/service/profile/rebootDevice":
                device(session(f), f.get("deviceid"));
                // Only checks that the camera is the caller's and answers success; nothing is sent
                // to the camera and its record is left as it was.
                return ok(new JSONObject().put("failflag", 0));
            case "/lecam/service/device/deviceUnregist":
                return unregister(f);
            case "/auto-update/app/checkDeviceUpdate":
                return deviceUpdates(f);
            case "/auto-update/checkCompatibility":
                return clientUpdate(f);
            case "/auto-update/updateCameraStatus":
                return cameraStatus(f);
            case "/lookup/sigV2/bellWakeUp":
                signed(f);
                if (!isDevice(new JSONObject(f.get("jsonObject")).getString("deviceid"))) {
                    throw new Failure(UNKNOWN_DEVICE, "unknown device");
                }
                // The relay address handed back is this HTTP server's own host and port, not a
                // separate relay host.
                return ok(new JSONObject().put("failflag", 0).put("relayhost", server.getAddress().getHostString())
                        .put("relayport", server.getAddress().getPort()));
            case "/iot/v1/sd/list.json":
            case "/iot/v1/device/list.json":
                return iotDevices(f);
            case "/iot/v1/sd/add.json":
                return addIotDevice(f);
            case "/lecam/service/support/getProductkeyInfo":
                return productKeyInfo(f);
            case "/v1/store/map/getStoreList":
                return mapStores(f);
            case "/v1/store/map/getDeviceList":
                return mapDevices(f);
            case "/v1/store/shopList":
                return shopList(f);
            case "/app/v1/getStoreAllDeviceCount":
                return storeCounts(f);
            case "/app/v1/getStoreLinkList":
                return storeLinks(f);
            case "/v1/store/getDeviceList":
                return storeDevices(f);
            case "/v1/priv/getPrivGroup":
                signed(f);
                return ok(new JSONObject().put("data", session(f).account.optJSONArray("package")));
            case "/v1/priv/getStartPrivList":
                signed(f);
                return ok(new JSONObject().put("data", privileges(session(f).account.optJSONArray("fastStart"))));
            case "/v1/hls/getPlayUrl":
                return castUrl(f);
            case "/inner/v1/device/getLimit":
                return playLimit(f);
            case "/v1/genre/getGenre":
                signed(f);
                session(f);
                return ok(new JSONObject().put("data", new JSONObject().put("object", data.getJSONArray("eventTypes"))
                        .put("totalCount", data.getJSONArray("eventTypes").length()).put("hasMore", false)));
            case "/v1/device/eventList":
                return eventList(f);
            case "/v3/store/queryStoreByUserId":
                return storeRoot(f);
            case "/ms/fs/v1/face/modify":
                return saveFace(f);
            case "/ms/fs/v1/face/list":
                return faceList(f);
            case "/ms/fs/v1/face/del":
                return deleteFaces(f);
            case "/lookup/getRelayIPList":
                return relayList(f);
            case "/core/v1/checkcode/send":
                signed(f);
                // The six-digit code is only kept in checkCodes under the mobile number. No text
                // message is sent, and received(mobile) is how a test reads the code.
                checkCodes.put(f.get("mobile"), String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
                return ok(new JSONObject());
            case "/core/v1/checkcode/verify":
                signed(f);
                useCheckCode(f);
                return ok(new JSONObject());
            case "/core/v1/password/resetByMobile":
                signed(f);
                useCheckCode(f);
                accountBy("phone", f.get("mobile")).put("password", f.get("password"));
                return ok(new JSONObject());
            case "/oauth/v2/auth/fbmqLogin":
                // Unlike the HeMu login below, this path checks no signature and asks no other
                // service. Any request naming a stored, non-empty facebookId gets a new session
                // for that account.
                return accountLogin(accountBy("facebookId", f.get("open_id")));
            case "/oauth/v2/auth/andIdLogOnByHeMu":
                signed(f);
                return accountLogin(accountBy("hemuPassId", f.get("pass_id")));
            case "/user/security/getLoginDetails":
                signed(f);
                return ok(new JSONObject().put("data", loginsOf(session(f).account)));
            case "/ms/v1/region/config/list":
                return regionConfig(f);
            case "/ms/v1/region/assign":
                signed(f);
                return ok(new JSONObject().put("data", device(session(f), f.get("device_id")).getString("region")));
            case "/operate/login/getActive":
                return activity(f);
            case "/v1/favorites/getFavoritesIdListByUserId":
                return favorites(f);
            case "/v1/favorites/addFavoritesDevice":
                return addToFavorites(f);
            case "/v1/favorites/getFavoritesDeviceListById":
                return favoriteDevices(f);
            case "/v1/favorites/deleteFavoritesDevice":
                return removeFromFavorites(f);
            case "/v1/product/package/usedInfo":
                signed(f);
                return ok(new JSONObject().put("data", session(f).account.optJSONObject("packageUsage")));
            case "/v1/announce/list":
                return announcements(f);
            case "/v1/user/getCurrentPackageUseInfo":
                return packageUse(f);
            case "/v1/todo/summaryList":
                return todos(f);
            case "/v1/recognize/customer/list":
                return enterRecords(f);
            case "/v1/device/delete":
                return deleteDevice(f);
            case "/v1/role/delRole":
                return deleteRole(f);
            case "/v1/role/getRoleList":
                return roleList(f);
            case "/v1/role/addOrUpdateRole":
                return saveRole(f);
            case "/v1/user/getUserList":
            case "/v1/user/addOrUpdatePre":
            case "/v1/user/batchCreateUser":
            case "/inner/v1/user/checkExist":
                return userJob(path, f);
            case "/v1/store/addOrUpdate":
                return saveStore(f);
            case "/v1/store/delete":
                return deleteStore(f);
            case "/v1/store/createShop":
            case "/v1/store/deleteShop":
                return shopJob(path, f);
            case "/v1/entry/add":
            case "/v1/entry/query":
            case "/v1/entry/update":
            case "/v1/entry/delete":
                return gbEntryJob(path, f);
            case "/v1/config/getNotifyList":
            case "/v1/config/setNotifyValue":
                return notifySettings(path, f);
            case "/lecam/sigV3/group/list":
                signed(f);
                return ok(new JSONObject().put("data", groupsOf(session(f))));
            case "/lecam/sigV3/group/addOrUpdate":
                return saveGroup(f);
            case "/lecam/sigV3/group/delete":
                return deleteGroup(f);
            case "/auto-update/hotReplace/v1/rn/checkVersion":
                return rnModules(f);
            case "/lecam/service/device/setAppInfo":
                return checkId(f);
            case "/lecam/oem/partner/bindWiredCameraInfo":
            case "/lecam/oem/andmu/bindWiredCameraInfo":
                return bindWired(f);
            case "/lecam/v2/clip/make":
                return makeClip(f);
            case "/app/v1/clip/idx/list":
                return clips(f);
            case "/core/v2/file/rename":
                return renameClip(f);
            case "/core/v1/file/delete":
            case "/core/v2/file/delete":
                return deleteClips(f);
            case "/lecam/v1/event/deleteEventBatch":
                return deleteEvents(f);
            case "/lecam/openapiSig/device/privateShareBatch":
            case "/lecam/service/device/devicePrivateShare":
            case "/lecam/service/device/getPrivateShareList":
            case "/lecam/service/device/deviceShareCancel":
                return shareJob(path, f);
            case "/lecam/v1/share/file":
                return shareClip(f);
            case "/oauth/sharIdToToken":
                return shareToken(f);
            case "/inner/v1/sendVerifyCode":
            case "/app/v1/noAuth/forgetPWD":
            case "/inner/v1/checkVerifyCode":
            case "/app/v1/noAuth/resetPWD":
            case "/core/v1/auth/register":
            case "/core/v1/auth/bind":
            case "/core/v1/user/close":
            case "/v1/user/updatePWD":
            case "/inner/v1/bindTerminal":
                return accountJob(path, f);
            default:
                return path.startsWith(CONFIRM_PATH) ? confirmEmail(path.substring(CONFIRM_PATH.length())) : null;
        }
    }

    /**
     * The account jobs: codes texted to a phone (kept with the check codes), registration (an e-mail account
     * waits for its confirmation link), a new password by code or by the old one, a bound phone, the terminal
     * bind switch (by code) and closing the account (by its password).
     */
    private String accountJob(String path, Map<String, String> f) throws Failure, JSONException {
        signed(f);
        switch (path) {
            case "/inner/v1/sendVerifyCode":
            case "/app/v1/noAuth/forgetPWD":
                // As at /core/v1/checkcode/send, the code is only stored under the user name or
                // phone. Nothing is texted or mailed, and received(username) returns it.
                checkCodes.put(f.get("username"), String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
                return ok(new JSONObject());
            case "/inner/v1/checkVerifyCode":
                boolean valid = String.valueOf(f.get("code")).equals(checkCodes.get(f.get("username")));
                // expired is always false: a stored code stays valid until useCode removes it,
                // however long ago it was drawn.
                return ok(new JSONObject().put("data", new JSONObject().put("expired", false).put("valided", valid)));
            case "/app/v1/noAuth/resetPWD":
                useCode(f.get("username"), f.get("verifyCode"));
                holder(f.get("username")).put("passwordMd5", f.get("password"));
                return ok(new JSONObject());
            case "/core/v1/auth/register":
                return register(f);
            case "/core/v1/auth/bind":
                Session session = session(f);
                useCheckCode(f);
                session.account.put("phone", f.get("mobile"));
                return ok(new JSONObject());
            case "/core/v1/user/close":
                JSONObject closing = account(f.get("email"));
                if (!passwordMd5(closing).equals(md5(f.get("password")))) {
                    throw new Failure(WRONG_PASSWORD, "wrong password");
                }
                JSONArray accounts = data.getJSONArray("accounts");
                for (int i = 0; i < accounts.length(); i++) {
                    if (accounts.getJSONObject(i) == closing) {
                        accounts.remove(i);
                    }
                }
                sessions.values().removeIf(s -> s.account == closing);
                return ok(new JSONObject());
            case "/v1/user/updatePWD":
                Session own = session(f);
                if (!passwordMd5(own.account).equals(md5(f.get("password")))) {
                    throw new Failure(WRONG_PASSWORD, "wrong password");
                }
                own.account.put("passwordMd5", f.get("newPassword"));
                return ok(new JSONObject());
            default:
                useCode(f.get("username"), f.get("code"));
                JSONObject binding = holder(f.get("username"));
                if ("1".equals(binding.optString("terminalBind"))) {
                    // with terminal bind on, the code asked for at login lets the next login through
                    binding.put("terminalPass", true);
                }
                binding.put("terminalBind", "1");
                return ok(new JSONObject());
        }
    }

    /** A new account; a phone needs the code texted to it, an e-mail address is mailed a confirmation link. */
    private String register(Map<String, String> f) throws Failure, JSONException {
        String name = f.containsKey("email") ? f.get("email") : f.get("mobile");
        boolean taken = true;
        try {
            holder(name);
        } catch (Failure e) {
            taken = false;
        }
        if (taken) {
            throw new Failure(ACCOUNT_EXISTS, "account exists");
        }
        if (!f.containsKey("email")) {
            useCode(name, f.get("check_code"));
        }
        JSONArray accounts = data.getJSONArray("accounts");
        String uid = String.valueOf(20001 + accounts.length());
        JSONObject account = new JSONObject().put("uid", uid).put("username", name).put("password", f.get("password"))
                .put("name", name).put("phone", f.containsKey("email") ? "" : name).put("role", "manager").put("level", 1)
                .put("privileges", new JSONArray()).put("confirmed", !f.containsKey("email"));
        accounts.put(account);
        if (f.containsKey("email")) {
            String link = UUID.randomUUID().toString().replace("-", "");
            confirmations.put(link, account);
            // No mail is sent: the confirmation link is only kept in mails for received(address).
            // Opening it reaches confirmEmail through the CONFIRM_PATH case at the end of route.
            mails.put(name, baseUrl() + CONFIRM_PATH + link);
        }
        return ok(new JSONObject().put("uid", Long.parseLong(uid)).put("username", name));
    }

    /** The link of a confirmation mail, opened: the account may log in from then on. */
    private String confirmEmail(String link) throws Failure, JSONException {
        JSONObject account = confirmations.remove(link);
        if (account == null) {
            throw new Failure(WRONG_CODE, "no such link");
        }
        account.put("confirmed", true);
        return ok(new JSONObject());
    }

    private void useCode(String receiver, String code) throws Failure {
        if (!String.valueOf(code).equals(checkCodes.get(receiver))) {
            throw new Failure(WRONG_CODE, "wrong check code");
        }
        checkCodes.remove(receiver);
    }

    /** The account a user name or phone number names. */
    private JSONObject holder(String name) throws Failure, JSONException {
        try {
            return account(name);
        } catch (Failure e) {
            return accountBy("phone", name);
        }
    }

    private static String passwordMd5(JSONObject account) throws JSONException {
        return account.has("passwordMd5") ? account.getString("passwordMd5") : md5(account.getString("password"));
    }

    /** What a phone or mailbox got last from this cloud: the check code texted to it, or the confirmation link mailed. */
    public static String received(String receiver) {
        String mail = running == null ? null : running.mails.get(receiver);
        return mail != null || running == null ? mail : running.checkCodes.get(receiver);
    }

    /** Whether this cloud still takes the session token (it ends at log out or expiry). */
    public static boolean signedIn(String token) {
        Session session = running == null || token == null ? null : running.sessions.get(token);
        return session != null && session.expiresAt >= System.currentTimeMillis();
    }

    /** A clip of a device's recording, kept in the device's cloud album (the "clips" of the data file). */
    private String makeClip(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String id = device(session(f), f.get("device_id")).getString("deviceId");
        long start = Long.parseLong(f.get("start_time"));
        JSONObject clip = new JSONObject().put("deviceId", id).put("fileId", String.valueOf(System.nanoTime()))
                .put("name", String.valueOf(f.get("title"))).put("time", start)
                .put("duration", (Long.parseLong(f.get("end_time")) - start) / 1000);
        data.getJSONArray("clips").put(clip);
        return ok(new JSONObject().put("fileId", new JSONArray().put(clip.getString("fileId"))));
    }

    private String clips(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        JSONObject d = device(session(f), f.get("device_id"));
        JSONArray list = new JSONArray();
        JSONArray clips = data.getJSONArray("clips");
        for (int i = 0; i < clips.length(); i++) {
            JSONObject c = clips.getJSONObject(i);
            if (c.getString("deviceId").equals(d.getString("deviceId"))) {
                list.put(new JSONObject().put("file_id", c.getString("fileId")).put("file_name", c.getString("name"))
                        .put("file_type", MP4_FILE).put("file_time", c.getLong("time")).put("duration", c.getInt("duration"))
                        .put("region", d.getString("region")).put("downUrl", cdsUrl()));
            }
        }
        return ok(new JSONObject().put("data", new JSONObject().put("has_more", false).put("device_id", d.getString("deviceId"))
                .put("page_size", list.length()).put("data_list", list)));
    }

    /**
     * Serves the file of one of the caller's clips (or its picture) named by the address's fileId, to a known client
     * with a live token; a deleted or unknown clip answers 404, another account's or a bad token 403.
     */
    private void clipFile(HttpExchange exchange, boolean video) throws IOException {
        byte[] file = null;
        int status = 200;
        try {
            Map<String, String> f = fields(String.valueOf(exchange.getRequestURI().getRawQuery()));
            app(f.get("client_id"));
            String fileId = clip(session(f), f.get("fileId")).getString("fileId");
            file = video ? clipBytes(fileId) : clipPicture(fileId);
        } catch (Failure e) {
            status = e.code == 400 ? 404 : 403;
        } catch (JSONException | GeneralSecurityException e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, file == null ? -1 : file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (file != null) {
                out.write(file);
            }
        }
    }

    /**
     * The file of the album clip with that file id, as this cloud serves it, or null when the cloud holds no such clip:
     * an mp4 of its file-type box and a movie header of the clip's time and length (no picture is recorded here).
     */
    public static byte[] clipBytes(String fileId) {
        JSONArray clips = running == null ? new JSONArray() : running.data.optJSONArray("clips");
        for (int i = 0; i < clips.length(); i++) {
            JSONObject c = clips.optJSONObject(i);
            if (c.optString("fileId").equals(fileId)) {
                // The file holds only a 24-byte ftyp box and a 116-byte moov box (an 8-byte header
                // around a 108-byte mvhd), with no track or media data, so it carries the clip's
                // time and length but no frames. The timescale is 1000, so a 12-second clip gets a
                // duration of 12000.
                ByteBuffer mp4 = ByteBuffer.allocate(24 + 116);
                mp4.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
                long since1904 = c.optLong("time") / 1000 + 2082844800L;
                mp4.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII))
                        .putInt(0).putInt((int) since1904).putInt((int) since1904).putInt(1000).putInt(c.optInt("duration") * 1000)
                        .putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
                for (int m : new int[] {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
                    mp4.putInt(m);
                }
                return mp4.put(new byte[24]).putInt(2).array();
            }
        }
        return null;
    }

    /** A clip's picture: a PNG of one colour, the clip's own (no picture is recorded here). */
    private static byte[] clipPicture(String fileId) throws IOException {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(160, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[160 * 90];
        // The colour comes only from the file id, so the same clip always gets the same colour.
        // The 0x7F7F7F mask keeps each of red, green and blue at 127 or below.
        Arrays.fill(pixels, fileId.hashCode() & 0x7F7F7F);
        picture.setRGB(0, 0, 160, 90, pixels, 0, 160);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", png);
        return png.toByteArray();
    }

    private JSONObject clip(Session session, String fileId) throws Failure, JSONException {
        JSONArray clips = data.getJSONArray("clips");
        for (int i = 0; i < clips.length(); i++) {
            if (clips.getJSONObject(i).getString("fileId").equals(fileId)) {
                device(session, clips.getJSONObject(i).getString("deviceId"));
                return clips.getJSONObject(i);
            }
        }
        throw new Failure(400, "unknown file");
    }

    private String renameClip(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        clip(session(f), f.get("fileId")).put("name", f.get("name"));
        return ok(new JSONObject());
    }

    /** Removes the caller's album files fileId names (comma-separated). */
    private String deleteClips(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        Session session = session(f);
        JSONArray clips = data.getJSONArray("clips");
        synchronized (clips) {
            for (String id : String.valueOf(f.get("fileId")).split(",")) {
                JSONObject c = clip(session, id);
                for (int i = 0; i < clips.length(); i++) {
                    if (clips.getJSONObject(i) == c) {
                        clips.remove(i);
                    }
                }
            }
        }
        return ok(new JSONObject());
    }

    /** Removes the events event_ids names (comma-separated) from one of the caller's cameras. */
    private String deleteEvents(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String id = device(session(f), f.get("device_id")).getString("deviceId");
        List<String> ids = Arrays.asList(String.valueOf(f.get("event_ids")).split(","));
        JSONArray events = data.getJSONArray("events");
        synchronized (events) {
            for (int i = events.length() - 1; i >= 0; i--) {
                if (events.getJSONObject(i).getString("deviceId").equals(id) && ids.contains(events.getJSONObject(i).getString("sectionId"))) {
                    events.remove(i);
                }
            }
        }
        return ok(new JSONObject().put("failflag", 0));
    }

    /**
     * Family sharing of the caller's camera: shared to other accounts (by their login names), listed, and a share
     * cancelled, by its owner or by the account it is shared with. A name no account has, or the caller's own, is
     * answered per recipient with an error code.
     */
    private String shareJob(String path, Map<String, String> f) throws Failure, JSONException {
        if (path.equals("/lecam/openapiSig/device/privateShareBatch")) {
            signed(f);
        }
        Session session = session(f);
        boolean cancel = path.equals("/lecam/service/device/deviceShareCancel");
        JSONObject d = cancel ? watched(session, first(f, "deviceId", "deviceid")) : device(session, first(f, "deviceId", "deviceid"));
        String deviceId = d.getString("deviceId");
        JSONArray shares = data.getJSONArray("shares");
        synchronized (shares) {
            if (path.equals("/lecam/service/device/getPrivateShareList")) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < shares.length(); i++) {
                    if (shares.getJSONObject(i).getString("deviceid").equals(deviceId)) {
                        list.put(shares.getJSONObject(i));
                    }
                }
                return new JSONObject().put("failflag", 0).put("sharelist", list).toString();
            }
            if (cancel) {
                for (int i = 0; i < shares.length(); i++) {
                    if (shares.getJSONObject(i).getString("deviceid").equals(deviceId) && shares.getJSONObject(i).getString("shareid").equals(f.get("shareid"))
                            && d.optString("shareid", f.get("shareid")).equals(f.get("shareid"))) {
                        shares.remove(i);
                        return new JSONObject().put("failflag", 0).toString();
                    }
                }
                throw new Failure(404, "no such share");
            }
            JSONArray answers = new JSONArray();
            for (String name : String.valueOf(first(f, "mobiles", "useremail")).split(",")) {
                JSONObject share = new JSONObject().put("useremail", name).put("deviceid", deviceId);
                try {
                    if (holder(name) == session.account) {
                        throw new Failure(UNKNOWN_ACCOUNT, "own account");
                    }
                    share.put("shareid", UUID.randomUUID().toString().substring(0, 8)).put("errorCode", 0);
                    shares.put(share);
                } catch (Failure e) {
                    share.put("errorCode", e.code);
                }
                answers.put(share);
            }
            return new JSONObject().put("failflag", 0).put("data", answers).toString();
        }
    }

    /** The token a camera shared with the caller (by the share's id) is watched with: the caller's own, which may watch it. */
    private String shareToken(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        for (JSONObject d : sharedWith(session(Collections.singletonMap("token", f.get("access_token"))))) {
            if (d.getString("shareid").equals(f.get("share_id"))) {
                return ok(new JSONObject().put("token", f.get("access_token")));
            }
        }
        throw new Failure(UNKNOWN_DEVICE, "no such share");
    }

    /** A link to one album file, given the file's passcode and validity period. */
    private String shareClip(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        JSONObject c = clip(session(f), f.get("file_id"));
        // Only validation goes into the link; the passcode the request may carry is not kept.
        // route has no case for /share/ paths, so opening the link gets the 404 body.
        return ok(new JSONObject().put("shareUrl", new JSONArray().put(baseUrl() + "/share/" + c.getString("fileId")
                + "?days=" + f.get("validation"))));
    }

    private String domains(Map<String, String> f) throws Failure, JSONException {
        app(f.get("product_key"));
        JSONArray list = new JSONArray();
        String host = baseUrl().substring("http://".length());
        for (String key : hostKeys) {
            list.put(new JSONObject().put("name", key).put("url", host));
        }
        // Every host key read from cloud_pro.ini maps to this server's host:port, and the same
        // list is given as both domestic and abroad, so every cloud host the app looks up resolves
        // here.
        return new JSONObject().put("code", 200)
                .put("data", new JSONObject().put("domestic_services", list).put("abroad_services", list)).toString();
    }

    private String login(Map<String, String> f) throws Failure, JSONException {
        JSONObject app = signed(f);
        JSONObject account = account(f.get("username"));
        if (!passwordMd5(account).equals(f.get("password"))) {
            throw new Failure(WRONG_PASSWORD, "wrong password");
        }
        if (!account.optBoolean("confirmed", true)) {
            throw new Failure(EMAIL_NOT_CONFIRMED, "e-mail not confirmed");
        }
        if ("1".equals(account.optString("terminalBind")) && account.remove("terminalPass") == null) {
            throw new Failure(CODE_REQUIRED, "terminal bind: a login code is needed");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(account, System.currentTimeMillis() + data.getLong("tokenLifetimeSeconds") * 1000));
        loginsOf(account).put(new JSONObject().put("loginTime", System.currentTimeMillis()));
        JSONObject user = new JSONObject().put("id", account.getString("uid")).put("username", account.getString("username"))
                .put("name", account.getString("name")).put("phone", account.getString("phone"))
                .put("email", account.getString("username").contains("@") ? account.getString("username") : "").put("status", 1)
                .put("rootUid", account.getString("uid"));
        return ok(new JSONObject().put("data", new JSONObject().put("token", token).put("productKey", app.getString("key"))
                .put("userInfo", user).put("roleInfo", new JSONObject().put("name", account.getString("role")).put("level", account.getInt("level")))
                .put("privList", privileges(account.getJSONArray("privileges")))
                .put("virtualUser", new JSONObject().put("username", account.getString("username"))
                        .put("unifiedId", account.getString("uid")).put("token", token).put("shortToken", token))));
    }

    /**
     * The app's logout (its SMB logout call) names the account and this terminal, signed with the product's
     * secret but carrying no client id or token: it ends the account's sessions.
     */
    private String logout(Map<String, String> f) throws Failure, JSONException {
        Map<String, String> rest = new TreeMap<>(f);
        String given = String.valueOf(rest.remove("sig"));
        JSONArray apps = data.getJSONArray("apps");
        boolean signed = false;
        for (int i = 0; i < apps.length(); i++) {
            signed |= given.equals(hmac(apps.getJSONObject(i).getString("secret"), rest));
        }
        if (!signed) {
            throw new Failure(BAD_SIGNATURE, "bad signature");
        }
        JSONObject leaving = account(f.get("username"));
        sessions.values().removeIf(s -> s.account == leaving);
        return ok(new JSONObject());
    }

    /** Privilege entries for codes "type:action" (the type is the code's part before the colon), with their names. */
    private JSONArray privileges(JSONArray codes) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; codes != null && i < codes.length(); i++) {
            String code = codes.getString(i);
            list.put(new JSONObject().put("code", code).put("name", data.getJSONObject("privilegeNames").optString(code, code))
                    .put("type", code.split(":")[0]));
        }
        return list;
    }

    private String storeList(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = sessionOfUid(f).account.getString("uid");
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

    /** The caller's stores whose name holds storeName, as the tree's nodes (type 1 when set in Store settings). */
    private String queryStore(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = sessionOfUid(f).account.getString("uid");
        String name = String.valueOf(f.get("storeName")).toLowerCase();
        JSONArray list = new JSONArray();
        JSONArray stores = data.getJSONArray("stores");
        for (int i = 0; i < stores.length(); i++) {
            JSONObject s = stores.getJSONObject(i);
            if (s.getString("owner").equals(uid) && s.getString("name").toLowerCase().contains(name)) {
                list.put(storeNode(s));
            }
        }
        return ok(new JSONObject().put("data", list));
    }

    /**
     * The session of a request that names its account by uid and carries no token (the store list, search and
     * counts): the account must be signed in.
     */
    private Session sessionOfUid(Map<String, String> f) throws Failure, JSONException {
        if (f.containsKey("token")) {
            return session(f);
        }
        for (Session s : sessions.values()) {
            if (s.account.getString("uid").equals(f.get("uid")) && s.expiresAt >= System.currentTimeMillis()) {
                return s;
            }
        }
        throw new Failure(BAD_TOKEN, "not signed in");
    }

    private String groupDevices(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        Session session = session(f);
        JSONArray list = new JSONArray();
        for (JSONObject d : watchedBy(session)) {
            list.put(new JSONObject().put("deviceId", d.getString("deviceId")));
        }
        return ok(new JSONObject().put("data", list));
    }

    private String deviceInfo(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        Session session = session(f);
        JSONArray list = new JSONArray();
        for (String id : String.valueOf(f.get("deviceId")).split(",")) {
            JSONObject d = watched(session, id);
            list.put(new JSONObject().put("deviceid", id).put("devicename", d.getString("name"))
                    .put("storeId", d.getString("storeId")).put("region", cdsUrl())
                    .put("onlineStatus", d.getBoolean("online") ? "1" : "0").put("hasService", d.optBoolean("service") ? 1 : 0)
                    .put("serviceStatus", serviceStatus(d)).putOpt("remainingDaysToBeExpire", d.opt("remainingDaysToBeExpire"))
                    .putOpt("endtime", serviceEnd(d)).put("purchaseStatus", "0").put("token", f.get("token"))
                    .putOpt("shareStatus", d.has("shareid") ? "3" : null).putOpt("shareid", d.opt("shareid")));
            features(d, list.getJSONObject(list.length() - 1));
        }
        return ok(new JSONObject().put("devicelist", list));
    }

    /** The caller's devices (the one deviceid names, if any) as full records: state, service and features with their settings and supports. */
    private String deviceRecords(Map<String, String> f) throws Failure, JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject d : watchedBy(session(f))) {
            if (!f.containsKey("deviceid") || d.getString("deviceId").equals(f.get("deviceid"))) {
                JSONObject record = new JSONObject().put("deviceid", d.getString("deviceId")).put("devicename", d.getString("name"))
                        .put("region", cdsUrl()).put("onlineStatus", d.getBoolean("online") ? "available" : "unavailable")
                        .put("iDVRDays", d.optBoolean("service") ? "30" : "0").put("serviceStatus", serviceStatus(d))
                        .putOpt("remainingDaysToBeExpire", d.opt("remainingDaysToBeExpire")).putOpt("endtime", serviceEnd(d))
                        .put("productkey", data.getJSONArray("apps").getJSONObject(0).getString("key"))
                        .putOpt("shareStatus", d.has("shareid") ? "3" : null).putOpt("shareid", d.opt("shareid"));
                JSONObject features = d.optJSONObject("features");
                for (Iterator<String> it = features == null ? null : features.keys(); it != null && it.hasNext(); ) {
                    String key = it.next();
                    record.put(key, features.get(key));
                }
                list.put(record);
            }
        }
        return ok(new JSONObject().put("devicelist", list));
    }

    /** A device's cloud service as the app reads it: its own serviceStatus (2: paid, with remainingDaysToBeExpire), else 1 with a service, 3 without. */
    private static String serviceStatus(JSONObject device) {
        return device.optString("serviceStatus", device.optBoolean("service") ? "1" : "3");
    }

    /** A device's service end (milliseconds, as endtime): in its remainingDaysToBeExpire days, else a service's 30 days, from now; none without a service. */
    private static String serviceEnd(JSONObject device) {
        return device.optBoolean("service") ? String.valueOf(System.currentTimeMillis() + device.optLong("remainingDaysToBeExpire", 30) * 86_400_000L) : null;
    }

    /** A device's features as the app reads them (its model in deviceType, PTZ bits in comment, settingValues, supportValues), copied onto its record. */
    private static void features(JSONObject device, JSONObject record) throws JSONException {
        JSONObject features = device.optJSONObject("features");
        for (Iterator<String> it = features == null ? null : features.keys(); it != null && it.hasNext(); ) {
            String key = it.next();
            record.put(key, String.valueOf(features.get(key)));
        }
    }

    /** The caller's camera leaves the account: it is taken out of the devices. */
    private String unregister(Map<String, String> f) throws Failure, JSONException {
        JSONObject d = device(session(f), f.get("deviceid"));
        JSONArray devices = data.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i) == d) {
                devices.remove(i);
            }
        }
        return ok(new JSONObject().put("failflag", 0));
    }

    private String regions(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        Session session = session(f);
        JSONObject d = watched(session, f.get("device_id"));
        // The list always has one entry: the device's own region name, with this server as cds_url
        // and 0 as start and end time.
        JSONObject region = new JSONObject().put("region", d.getString("region")).put("cds_url", cdsUrl())
                .put("start_time", 0).put("end_time", 0);
        return ok(new JSONObject().put("data", new JSONObject().put("regionList", new JSONArray().put(region))));
    }

    private String sections(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        Session session = session(f);
        String id = f.containsKey("device_id") && isDevice(f.get("device_id")) ? f.get("device_id") : f.get("share_id");
        JSONObject d = watched(session, id);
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

    /** Cuts [start_time, end_time] out of a camera's recorded sections (a section across an edge keeps its outer part). */
    private String deleteSections(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String id = device(session(f), f.get("device_id")).getString("deviceId");
        long start = f.containsKey("start_time") ? Long.parseLong(f.get("start_time")) : 0L;
        long end = Long.parseLong(f.get("end_time"));
        JSONArray events = data.getJSONArray("events");
        synchronized (events) {
            for (int i = events.length() - 1; i >= 0; i--) {
                JSONObject e = events.getJSONObject(i);
                if (!e.getString("deviceId").equals(id) || e.getLong("end") <= start || e.getLong("start") >= end) {
                    continue;
                }
                if (e.getLong("end") > end) {
                    events.put(new JSONObject(e.toString()).put("sectionId", "r" + events.length()).put("start", end));
                }
                if (e.getLong("start") < start) {
                    e.put("end", start);
                } else {
                    events.remove(i);
                }
            }
        }
        return ok(new JSONObject());
    }

    /** A camera's events (the sections that have a type) starting in [start_time, end_time], newest first. */
    private String cameraEvents(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String id = watched(session(f), f.get("device_id")).getString("deviceId");
        long start = Long.parseLong(f.get("start_time"));
        long end = f.containsKey("end_time") ? Long.parseLong(f.get("end_time")) : Long.MAX_VALUE;
        List<String> types = f.containsKey("event_type") ? Arrays.asList(f.get("event_type").split(",")) : null;
        List<JSONObject> found = new ArrayList<>();
        JSONArray events = data.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            if (e.has("type") && e.getString("deviceId").equals(id) && e.getLong("start") >= start && e.getLong("start") <= end
                    && (types == null || types.contains(String.valueOf(e.getInt("type"))))) {
                found.add(new JSONObject().put("eventId", e.getString("sectionId")).put("eventType", e.getInt("type"))
                        .put("startTime", e.getLong("start")).put("endTime", e.getLong("end")));
            }
        }
        found.sort((x, y) -> Long.compare(y.optLong("startTime"), x.optLong("startTime")));
        return ok(new JSONObject().put("data", new JSONObject().put("device_id", id).put("start_time", start)
                .put("end_time", end == Long.MAX_VALUE ? -1 : end).put("has_more", false).put("page_size", found.size())
                .put("event_list", new JSONArray(found))));
    }

    private String trialAllow(Map<String, String> f) throws Failure, JSONException {
        Session session = session(f);
        JSONArray ids = new JSONArray(f.get("deviceIds"));
        for (int i = 0; i < ids.length(); i++) {
            if (!device(session, ids.getString(i)).optBoolean("trial")) {
                throw new Failure(TRIAL_REFUSED, "trial not allowed");
            }
        }
        return ok(new JSONObject().put("failflag", 0));
    }

    /** The device's profile: each saved element under its path, in a profile/general document. */
    private String currentSetting(Map<String, String> f) throws Failure, JSONException {
        String id = watched(session(f), f.get("deviceid")).getString("deviceId");
        StringBuilder xml = new StringBuilder("<profile><general>");
        Map<String, String> saved = settings.get(id);
        if (saved != null) {
            for (String element : saved.values()) {
                xml.append(element);
            }
        }
        return ok(new JSONObject().put("failflag", 0).put("content", xml.append("</general></profile>").toString()));
    }

    private String saveSetting(Map<String, String> f) throws Failure, JSONException {
        String id = device(session(f), f.get("deviceid")).getString("deviceId");
        JSONArray paths = new JSONArray(f.get("paths"));
        Map<String, String> saved = settings.computeIfAbsent(id, k -> new ConcurrentHashMap<>());
        for (int i = 0; i < paths.length(); i++) {
            String path = paths.getJSONObject(i).getString("path");
            if (!path.startsWith("profile/general/")) {
                throw new Failure(400, "unknown setting path " + path);
            }
            saved.put(path, paths.getJSONObject(i).getString("element"));
        }
        return ok(new JSONObject().put("failflag", 0));
    }

    /** Devices whose firmware is older than the one published get its update. */
    private String deviceUpdates(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        JSONObject latest = data.getJSONObject("firmware");
        JSONObject updates = new JSONObject();
        JSONArray asked = new JSONArray(f.get("devices"));
        JSONArray devices = data.getJSONArray("devices");
        for (int i = 0; i < asked.length(); i++) {
            String id = asked.getJSONObject(i).getString("deviceId");
            for (int j = 0; j < devices.length(); j++) {
                JSONObject d = devices.getJSONObject(j);
                if (d.getString("deviceId").equals(id) && d.getString("firmware").compareTo(latest.getString("version")) < 0) {
                    String type = String.valueOf(latest.getInt("serviceType"));
                    updates.put(id, new JSONObject().put("serviceType", latest.getInt("serviceType"))
                            .put("newServiceVersion", latest.getString("version")).put("checksum", latest.getString("checksum"))
                            .put("url", latest.getString("url")).put("updateType", 1)
                            .put("currentServiceVersion", new JSONObject().put(type, d.getString("firmware"))));
                }
            }
        }
        return ok(new JSONObject().put("failflag", 0).put("updateInfo", updates));
    }

    /** The app's published release, offered to older versions of the product's app. */
    private String clientUpdate(Map<String, String> f) throws Failure, JSONException {
        app(f.get("productKey"));
        JSONObject release = data.getJSONObject("appRelease");
        if (compareVersions(release.getString("version"), f.get("clientAppVersion")) <= 0) {
            return ok(new JSONObject().put("failflag", 0).put("updatetype", 0));
        }
        return ok(new JSONObject().put("failflag", 0).put("version", release.getString("version"))
                .put("url", baseUrl() + release.getString("path")).put("urltype", 1).put("updatetype", release.getInt("updatetype"))
                .put("checksum", hex(md5Bytes(release.getString("package").getBytes(StandardCharsets.UTF_8))))
                .put("clientDesc", release.getString("clientDesc")));
    }

    /** The app release's package, from the byte a resumed download asks for ("Range: bytes=N-"). */
    private void appPackage(HttpExchange exchange) throws IOException {
        // The package served is the data file's "package" text in UTF-8, not a real APK.
        // clientUpdate's checksum is the MD5 of these same bytes, so a full download matches it.
        byte[] apk = data.optJSONObject("appRelease").optString("package").getBytes(StandardCharsets.UTF_8);
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(apk, from, apk.length - from);
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : 0;
            String digits = i < y.length ? y[i].replaceAll("\\D", "") : "";
            long q = digits.isEmpty() ? 0 : Long.parseLong(digits);
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private String cameraStatus(Map<String, String> f) throws Failure, JSONException {
        Map<String, String> token = new HashMap<>();
        token.put("token", f.get("accessToken"));
        device(session(token), f.get("cameraId")).put("updateStatus", Integer.parseInt(f.get("status")));
        return ok(new JSONObject().put("failflag", 0));
    }

    private String iotDevices(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        JSONArray list = new JSONArray();
        JSONArray iot = data.getJSONArray("iotDevices");
        for (int i = 0; i < iot.length(); i++) {
            JSONObject d = iot.getJSONObject(i);
            if (d.getString("owner").equals(uid) && (!f.containsKey("gwMac") || d.getString("gwMac").equals(f.get("gwMac")))) {
                list.put(new JSONObject().put("gwMac", d.getString("gwMac")).put("sdMac", d.getString("mac"))
                        .put("sdName", d.getString("name")).put("sdStatus", 1).put("deviceTypeCode", d.getString("type")));
            }
        }
        return ok(new JSONObject().put("data", list));
    }

    /** A sensor of the given type joins the list of the gateway gwMac names, as the caller's; the gateway's owner is not checked. */
    private String addIotDevice(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        JSONArray iot = data.getJSONArray("iotDevices");
        String mac = String.format("%s%04x", f.get("gwMac").substring(0, Math.min(8, f.get("gwMac").length())), iot.length());
        iot.put(new JSONObject().put("mac", mac).put("gwMac", f.get("gwMac")).put("name", "Sensor " + mac)
                .put("type", f.get("deviceTypeCode")).put("owner", uid));
        return ok(new JSONObject());
    }

    /** Adds a person to a device's face library, or renames one already there. */
    private String saveFace(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        device(session(f), f.get("deviceId"));
        synchronized (faces) {
            for (int i = 0; i < faces.length(); i++) {
                JSONObject face = faces.getJSONObject(i);
                if (face.getString("deviceId").equals(f.get("deviceId")) && face.getString("personId").equals(f.get("personId"))) {
                    face.put("personName", f.get("personName")).put("pushStatus", f.get("pushStatus")).put("label", f.get("label"));
                    return ok(new JSONObject());
                }
            }
            faces.put(new JSONObject().put("deviceId", f.get("deviceId")).put("personId", f.get("personId"))
                    .put("personName", f.get("personName")).put("pushStatus", f.get("pushStatus")).put("label", f.get("label")));
        }
        return ok(new JSONObject());
    }

    /** Removes the people personIds names (comma-separated) from the face libraries of the caller's devices. */
    private String deleteFaces(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        Session session = session(f);
        List<String> ids = Arrays.asList(String.valueOf(f.get("personIds")).split(","));
        synchronized (faces) {
            for (int i = faces.length() - 1; i >= 0; i--) {
                JSONObject face = faces.getJSONObject(i);
                if (ids.contains(face.getString("personId")) && isOwnDevice(session, face.getString("deviceId"))) {
                    faces.remove(i);
                }
            }
        }
        return ok(new JSONObject());
    }

    private boolean isOwnDevice(Session session, String id) throws JSONException {
        try {
            device(session, id);
            return true;
        } catch (Failure e) {
            return false;
        }
    }

    private String faceList(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        device(session(f), f.get("deviceId"));
        JSONArray list = new JSONArray();
        synchronized (faces) {
            for (int i = 0; i < faces.length(); i++) {
                if (faces.getJSONObject(i).getString("deviceId").equals(f.get("deviceId"))) {
                    list.put(faces.getJSONObject(i));
                }
            }
        }
        return ok(new JSONObject().put("data", list));
    }

    private String relayList(Map<String, String> f) throws Failure, JSONException {
        Session session = session(f);
        JSONArray list = new JSONArray();
        for (JSONObject d : watchedBy(session)) {
            if (d.getBoolean("online") && (!f.containsKey("deviceid") || d.getString("deviceId").equals(f.get("deviceid")))) {
                list.put(new JSONObject().put("deviceid", d.getString("deviceId"))
                        .put("relayhost", server.getAddress().getHostString()).put("relayport", String.valueOf(server.getAddress().getPort())));
            }
        }
        return new JSONObject().put("failflag", 0).put("failmsg", "0").put("iplist", list).toString();
    }

    /** A check code sent to the mobile counts once. */
    private void useCheckCode(Map<String, String> f) throws Failure {
        if (!String.valueOf(f.get("check_code")).equals(checkCodes.get(f.get("mobile")))) {
            throw new Failure(WRONG_CODE, "wrong check code");
        }
        checkCodes.remove(f.get("mobile"));
    }

    private JSONObject accountBy(String field, String value) throws Failure, JSONException {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).optString(field).equals(value) && value != null && !value.isEmpty()) {
                return accounts.getJSONObject(i);
            }
        }
        throw new Failure(UNKNOWN_ACCOUNT, "no such account");
    }

    /** A sign-in through another service (its own check stands outside): a session for the linked account. */
    private String accountLogin(JSONObject account) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(account, System.currentTimeMillis() + data.getLong("tokenLifetimeSeconds") * 1000));
        loginsOf(account).put(new JSONObject().put("loginTime", System.currentTimeMillis()));
        return ok(new JSONObject().put("token", token).put("uid", Long.parseLong(account.getString("uid")))
                .put("username", account.getString("username")).put("email", account.getString("username")));
    }

    /** The regions of the data file, each with its gateways (paths on this server). */
    private String regionConfig(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        JSONArray list = new JSONArray();
        JSONArray regions = data.getJSONArray("regions");
        for (int i = 0; i < regions.length(); i++) {
            JSONObject r = regions.getJSONObject(i);
            JSONObject entry = new JSONObject().put("region", r.getString("region"));
            JSONObject gateways = r.getJSONObject("gateways");
            for (Iterator<String> it = gateways.keys(); it.hasNext(); ) {
                String name = it.next();
                entry.put(name, baseUrl() + gateways.getString(name));
            }
            list.put(entry);
        }
        return ok(new JSONObject().put("data", list));
    }

    /** The product's running activity page; this service answers 200 for success. */
    private String activity(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        JSONArray activities = data.getJSONArray("activities");
        for (int i = 0; i < activities.length(); i++) {
            JSONObject a = activities.getJSONObject(i);
            if (a.getString("bundleId").equals(f.get("bundle_id"))) {
                return new JSONObject().put("code", 200).put("msg", "ok")
                        .put("data", new JSONObject().put("activityUrl", baseUrl() + a.getString("page"))).toString();
            }
        }
        throw new Failure(404, "no activity");
    }

    /** Removes one of the account's roles. */
    /** The account's favourites folders right under a folder ("" for the top level), each saying whether it holds folders. */
    private String favorites(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        JSONArray all = data.getJSONArray("favorites");
        JSONArray child = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject folder = all.getJSONObject(i);
            if (folder.getString("owner").equals(uid) && folder.getString("parentId").equals(String.valueOf(f.get("favoritesId")))) {
                boolean hasChild = false;
                for (int j = 0; j < all.length(); j++) {
                    hasChild |= all.getJSONObject(j).getString("parentId").equals(folder.getString("favoritesId"));
                }
                child.put(new JSONObject().put("favoritesId", folder.getString("favoritesId")).put("parentId", folder.getString("parentId"))
                        .put("favoritesName", folder.getString("favoritesName")).put("hasChild", hasChild));
            }
        }
        return ok(new JSONObject().put("data", new JSONObject().put("favoritesId", f.get("favoritesId")).put("child", child)));
    }

    /** Files the account's devices into its folders: favoritesDeviceJson lists {favoritesId, deviceId} pairs. */
    private String addToFavorites(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        Session session = session(f);
        JSONArray items = new JSONArray(f.get("favoritesDeviceJson"));
        JSONArray all = data.getJSONArray("favorites");
        for (int i = 0; i < items.length(); i++) {
            String deviceId = device(session, items.getJSONObject(i).getString("deviceId")).getString("deviceId");
            JSONObject folder = null;
            for (int j = 0; j < all.length(); j++) {
                JSONObject candidate = all.getJSONObject(j);
                if (candidate.getString("owner").equals(session.account.getString("uid"))
                        && candidate.getString("favoritesId").equals(items.getJSONObject(i).getString("favoritesId"))) {
                    folder = candidate;
                }
            }
            if (folder == null) {
                throw new Failure(404, "no such folder");
            }
            folder.getJSONArray("devices").put(deviceId);
        }
        return ok(new JSONObject());
    }

    /** The caller's devices filed in one of its folders. */
    private String favoriteDevices(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        Session session = session(f);
        JSONObject folder = folder(session, f.get("favoritesId"));
        JSONArray list = new JSONArray();
        JSONArray ids = folder.getJSONArray("devices");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject d = device(session, ids.getString(i));
            list.put(new JSONObject().put("id", folder.getString("favoritesId") + "-" + d.getString("deviceId"))
                    .put("favoritesId", folder.getString("favoritesId")).put("deviceId", d.getString("deviceId"))
                    .put("deviceName", d.getString("name")));
        }
        return ok(new JSONObject().put("data", list));
    }

    /** Takes devices out of the caller's folders: favoritesDeviceJson lists {favoritesId, deviceId} pairs. */
    private String removeFromFavorites(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        Session session = session(f);
        JSONArray items = new JSONArray(f.get("favoritesDeviceJson"));
        for (int i = 0; i < items.length(); i++) {
            JSONArray ids = folder(session, items.getJSONObject(i).getString("favoritesId")).getJSONArray("devices");
            for (int j = ids.length() - 1; j >= 0; j--) {
                if (ids.getString(j).equals(items.getJSONObject(i).getString("deviceId"))) {
                    ids.remove(j);
                }
            }
        }
        return ok(new JSONObject());
    }

    private JSONObject folder(Session session, String favoritesId) throws Failure, JSONException {
        JSONArray all = data.getJSONArray("favorites");
        for (int j = 0; j < all.length(); j++) {
            JSONObject candidate = all.getJSONObject(j);
            if (candidate.getString("owner").equals(session.account.getString("uid")) && candidate.getString("favoritesId").equals(favoritesId)) {
                return candidate;
            }
        }
        throw new Failure(404, "no such folder");
    }

    /** The account's current package for the home's red point: its channels (concurrent plays) and its end. */
    private String packageUse(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        JSONObject usage = session(f).account.optJSONObject("packageUsage");
        return ok(new JSONObject().putOpt("data", usage == null ? null : new JSONObject()
                .put("channelCount", usage.getInt("concurrentCount")).put("endTime", usage.getLong("endTime"))));
    }

    /** The account's to-do items ("todos" of the data file), newest first: each with the events it is about and when it was sent. */
    private String todos(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = data.getJSONArray("todos");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (t.getString("owner").equals(uid)) {
                list.add(new JSONObject().put("id", t.getString("id")).put("title", t.getString("title"))
                        .put("eventIdList", t.getJSONArray("eventIdList")).put("sendTime", t.getLong("sendTime")));
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("sendTime"), a.optLong("sendTime")));
        return ok(new JSONObject().put("data", new JSONArray(list)));
    }

    /**
     * Customers recognised entering the caller's stores ("enterRecords" of the data file): of one store (all when
     * storeId is empty), in [startTime, endTime], whose name holds personName, newest first, one page.
     */
    private String enterRecords(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        long start = Long.parseLong(f.get("startTime"));
        long end = Long.parseLong(f.get("endTime"));
        int size = Integer.parseInt(f.get("pageSize"));
        int from = (Integer.parseInt(f.get("currentPage")) - 1) * size;
        List<JSONObject> found = new ArrayList<>();
        JSONArray records = data.getJSONArray("enterRecords");
        JSONArray stores = data.getJSONArray("stores");
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            for (int j = 0; j < stores.length(); j++) {
                JSONObject s = stores.getJSONObject(j);
                if (s.getString("storeId").equals(r.getString("storeId")) && s.getString("owner").equals(uid)
                        && (String.valueOf(f.get("storeId")).isEmpty() || s.getString("storeId").equals(f.get("storeId")))
                        && r.getLong("recognizeTime") >= start && r.getLong("recognizeTime") <= end
                        && r.getString("personName").contains(String.valueOf(f.get("personName")))) {
                    found.add(new JSONObject(r.toString()).put("storeName", s.getString("name")));
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.optLong("recognizeTime"), a.optLong("recognizeTime")));
        return ok(new JSONObject().put("data", new JSONObject().put("total", found.size())
                .put("entityList", new JSONArray(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))))));
    }

    /** The notices of the data file, newest first, each read or not by the caller. */
    private String announcements(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        JSONArray all = data.getJSONArray("announcements");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            JSONArray readBy = a.optJSONArray("readBy");
            boolean read = false;
            for (int j = 0; readBy != null && j < readBy.length(); j++) {
                read |= readBy.getString(j).equals(uid);
            }
            list.add(new JSONObject().put("id", a.getString("id")).put("title", a.getString("title"))
                    .put("modifyTime", a.getString("modifyTime")).put("readStatus", read ? 1 : 0));
        }
        list.sort((x, y) -> y.optString("modifyTime").compareTo(x.optString("modifyTime")));
        return ok(new JSONObject().put("data", new JSONObject().put("list", new JSONArray(list))));
    }

    /** Removes one of the caller's devices from its store. */
    private String deleteDevice(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        JSONObject d = device(session(f), f.get("deviceId"));
        if (!d.getString("storeId").equals(f.get("storeId"))) {
            throw new Failure(404, "device not in this store");
        }
        JSONArray devices = data.getJSONArray("devices");
        synchronized (devices) {
            for (int i = 0; i < devices.length(); i++) {
                if (devices.getJSONObject(i) == d) {
                    devices.remove(i);
                }
            }
        }
        return ok(new JSONObject().put("data", new JSONObject().put("failDeviceId", new JSONArray())));
    }

    private String deleteRole(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        JSONArray roles = data.getJSONArray("roles");
        synchronized (roles) {
            for (int i = 0; i < roles.length(); i++) {
                JSONObject role = roles.getJSONObject(i);
                if (role.getString("owner").equals(uid) && role.getString("roleId").equals(f.get("roleId"))) {
                    roles.remove(i);
                    return ok(new JSONObject());
                }
            }
        }
        throw new Failure(404, "no such role");
    }

    /** The caller's roles, each with its remark and privileges. */
    private String roleList(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        JSONArray list = new JSONArray();
        JSONArray roles = data.getJSONArray("roles");
        for (int i = 0; i < roles.length(); i++) {
            if (roles.getJSONObject(i).getString("owner").equals(uid)) {
                JSONObject r = roles.getJSONObject(i);
                list.put(new JSONObject().put("roleId", r.getString("roleId")).put("roleName", r.getString("roleName"))
                        .put("remark", r.optString("remark")).put("privList", r.optString("privList")));
            }
        }
        return ok(new JSONObject().put("data", list));
    }

    /** A new role (no roleId) or a change of one of the caller's; a role needs a name. */
    private String saveRole(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        if (isBlank(f.get("roleName"))) {
            throw new Failure(400, "role name missing");
        }
        JSONArray roles = data.getJSONArray("roles");
        synchronized (roles) {
            JSONObject role = null;
            for (int i = 0; i < roles.length(); i++) {
                if (roles.getJSONObject(i).getString("owner").equals(uid) && roles.getJSONObject(i).getString("roleId").equals(f.get("roleId"))) {
                    role = roles.getJSONObject(i);
                }
            }
            if (role == null && f.get("roleId") != null && !f.get("roleId").isEmpty()) {
                throw new Failure(404, "no such role");
            }
            if (role == null) {
                role = new JSONObject().put("roleId", "role-" + UUID.randomUUID().toString().substring(0, 8)).put("owner", uid);
                roles.put(role);
            }
            role.put("roleName", f.get("roleName")).put("remark", f.get("remark")).put("privList", f.get("privList"));
            return ok(new JSONObject().put("data", new JSONObject().put("roleId", role.getString("roleId"))));
        }
    }

    /** The caller's staff: listed (by role when one is named), added one by one or in a batch, and a login name checked. */
    private String userJob(String path, Map<String, String> f) throws Failure, JSONException {
        JSONArray users = data.getJSONArray("users");
        if (path.equals("/inner/v1/user/checkExist")) {
            // this one is signed under its timestamp
            app(f.get("client_id"));
            Map<String, String> rest = new TreeMap<>(f);
            String given = rest.remove("sig");
            if (given == null || !given.equals(hmac(String.valueOf(f.get("timestamp")), rest))) {
                throw new Failure(BAD_SIGNATURE, "bad signature");
            }
            return ok(new JSONObject().put("data", new JSONObject().put("exist", loginNameTaken(f.get("username")))));
        }
        signed(f);
        Session session = session(f);
        String uid = session.account.getString("uid");
        synchronized (users) {
            if (path.equals("/v1/user/getUserList")) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject u = users.getJSONObject(i);
                    if (u.getString("owner").equals(uid) && (isBlank(f.get("roleId")) || u.optString("roleId").equals(f.get("roleId")))) {
                        list.put(new JSONObject(u.toString()).put("owner", JSONObject.NULL));
                    }
                }
                return ok(new JSONObject().put("data", new JSONObject().put("total", list.length()).put("list", list)));
            }
            if (path.equals("/v1/user/addOrUpdatePre")) {
                return ok(new JSONObject().put("data", saveUser(session, f, f.get("username"), f.get("name"), f.get("phone"), f.get("email"))));
            }
            JSONArray entries = new JSONArray(f.get("userList"));
            JSONArray done = new JSONArray();
            JSONArray failed = new JSONArray();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject e = entries.getJSONObject(i);
                String name = first(e, "username", "email", "phone", "telephone");
                try {
                    saveUser(session, f, name, e.optString("name", name), e.optString("phone", e.optString("telephone")), e.optString("email"));
                    done.put(name);
                } catch (Failure x) {
                    failed.put(new JSONObject().put("username", name).put("code", x.code).put("msg", x.getMessage()));
                }
            }
            return ok(new JSONObject().put("data", new JSONObject().put("successList", done).put("failList", failed)));
        }
    }

    /** A new staff member (no userId; the login name must be free) or a change of one; store and role must be the caller's. */
    private JSONObject saveUser(Session session, Map<String, String> f, String username, String name, String phone, String email)
            throws Failure, JSONException {
        String uid = session.account.getString("uid");
        if (!isBlank(f.get("storeId"))) {
            ownStore(uid, f.get("storeId"));
        }
        if (!isBlank(f.get("roleId"))) {
            boolean found = false;
            JSONArray roles = data.getJSONArray("roles");
            for (int i = 0; i < roles.length(); i++) {
                found |= roles.getJSONObject(i).getString("owner").equals(uid) && roles.getJSONObject(i).getString("roleId").equals(f.get("roleId"));
            }
            if (!found) {
                throw new Failure(404, "no such role");
            }
        }
        JSONArray users = data.getJSONArray("users");
        JSONObject user = null;
        if (!isBlank(f.get("userId"))) {
            for (int i = 0; i < users.length(); i++) {
                if (users.getJSONObject(i).getString("owner").equals(uid) && users.getJSONObject(i).getString("userId").equals(f.get("userId"))) {
                    user = users.getJSONObject(i);
                }
            }
            if (user == null) {
                throw new Failure(404, "no such user");
            }
        } else {
            if (isBlank(username)) {
                throw new Failure(400, "login name missing");
            }
            if (loginNameTaken(username)) {
                throw new Failure(ACCOUNT_EXISTS, "account exists");
            }
            user = new JSONObject().put("userId", "u" + UUID.randomUUID().toString().substring(0, 8)).put("owner", uid)
                    .put("username", username);
            users.put(user);
        }
        return user.put("name", name).put("phone", phone).put("email", email).put("storeId", f.get("storeId")).put("roleId", f.get("roleId"));
    }

    private boolean loginNameTaken(String name) throws JSONException {
        try {
            holder(name);
            return true;
        } catch (Failure e) {
            JSONArray users = data.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                if (users.getJSONObject(i).getString("username").equals(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** One of the caller's stores or organisations, by id. */
    private JSONObject ownStore(String uid, String storeId) throws Failure, JSONException {
        for (String kind : new String[]{"stores", "organizations"}) {
            JSONArray list = data.getJSONArray(kind);
            for (int i = 0; i < list.length(); i++) {
                JSONObject s = list.getJSONObject(i);
                if (s.getString("owner").equals(uid) && s.getString("storeId").equals(storeId)) {
                    return s;
                }
            }
        }
        throw new Failure(404, "no such store");
    }

    /** A new store under one of the caller's organisations or stores (parentId), or a change of one of its stores (storeId). */
    private String saveStore(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        if (isBlank(f.get("storeName"))) {
            throw new Failure(400, "store name missing");
        }
        JSONArray stores = data.getJSONArray("stores");
        synchronized (stores) {
            JSONObject store;
            if (f.containsKey("storeId")) {
                store = ownStore(uid, f.get("storeId"));
            } else {
                ownStore(uid, f.get("parentId"));
                store = new JSONObject().put("storeId", "s" + UUID.randomUUID().toString().substring(0, 8)).put("owner", uid)
                        .put("type", "1").put("parentId", f.get("parentId"));
                stores.put(store);
            }
            store.put("name", f.get("storeName")).put("latitude", String.valueOf(f.get("latitude")))
                    .put("longitude", String.valueOf(f.get("longitude"))).put("location", f.get("location"));
            return ok(new JSONObject().put("data", new JSONObject().put("storeId", store.getString("storeId"))));
        }
    }

    /** Deletes one of the caller's stores or organisations; one that still holds stores or organisations is refused. */
    private String deleteStore(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        JSONArray stores = data.getJSONArray("stores");
        synchronized (stores) {
            JSONObject store = ownStore(uid, f.get("storeId"));
            if (!children(store.getString("storeId")).isEmpty()) {
                throw new Failure(HOLDS_STORES, "the organization holds stores");
            }
            for (String kind : new String[]{"stores", "organizations"}) {
                JSONArray list = data.getJSONArray(kind);
                for (int i = list.length() - 1; i >= 0; i--) {
                    if (list.getJSONObject(i) == store) {
                        list.remove(i);
                    }
                }
            }
            return ok(new JSONObject());
        }
    }

    /**
     * Store settings: one of the caller's stores or organisations set (createShop; one already set, or under an organisation set, is refused) or reset (deleteShop, the
     * store ids joined by commas; none is reset when one is not set).
     */
    private String shopJob(String path, Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        JSONArray stores = data.getJSONArray("stores");
        synchronized (stores) {
            boolean set = path.equals("/v1/store/createShop");
            List<JSONObject> named = new ArrayList<>();
            for (String id : set ? new String[] {f.get("storeId")} : String.valueOf(f.get("storeId")).split(",")) {
                JSONObject store = ownStore(uid, id);
                boolean covered = store.optBoolean("shop");
                for (JSONObject above = store; set && above.has("parentId"); ) {
                    above = ownStore(uid, above.getString("parentId"));
                    covered |= above.optBoolean("shop");
                }
                if (set && covered) {
                    throw new Failure(SHOP_EXISTS, "the store or an organisation above it is already set");
                }
                if (!set && !store.optBoolean("shop")) {
                    throw new Failure(404, "the store is not set");
                }
                named.add(store);
            }
            for (JSONObject store : named) {
                store.put("shop", set);
            }
            return ok(new JSONObject());
        }
    }

    /** GB access ids of the caller's stores: issued, listed by store, given another protocol, withdrawn. */
    private String gbEntryJob(String path, Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        JSONArray entries = data.getJSONArray("gbEntries");
        synchronized (entries) {
            if (path.equals("/v1/entry/add")) {
                ownStore(uid, f.get("storeId"));
                String id = String.format("%s%08d", String.valueOf(f.get("typeNumber")).replaceAll("\\D", ""), entries.length() + 1);
                JSONObject entry = new JSONObject().put("entryId", id).put("owner", uid).put("storeId", f.get("storeId"))
                        .put("typeNumber", f.get("typeNumber")).put("generateNumber", f.get("generateNumber"))
                        .put("protocol", f.get("protocol")).put("entryPwd", f.get("entryPwd"));
                entries.put(entry);
                return ok(new JSONObject().put("data", new JSONObject().put("entryId", id)));
            }
            if (path.equals("/v1/entry/query")) {
                ownStore(uid, f.get("storeId"));
                int size = isBlank(f.get("pageSize")) ? 20 : Integer.parseInt(f.get("pageSize"));
                int from = isBlank(f.get("pageNum")) ? 0 : (Integer.parseInt(f.get("pageNum")) - 1) * size;
                JSONArray list = new JSONArray();
                int total = 0;
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject e = entries.getJSONObject(i);
                    if (e.getString("owner").equals(uid) && e.getString("storeId").equals(f.get("storeId")) && total++ >= from && list.length() < size) {
                        list.put(new JSONObject().put("entryId", e.getString("entryId")).put("protocol", e.optString("protocol"))
                                .put("typeNumber", e.optString("typeNumber")).put("storeId", e.getString("storeId")));
                    }
                }
                return ok(new JSONObject().put("data", new JSONObject().put("total", total).put("list", list)));
            }
            for (int i = 0; i < entries.length(); i++) {
                JSONObject e = entries.getJSONObject(i);
                if (e.getString("owner").equals(uid) && e.getString("entryId").equals(f.get("entryId"))) {
                    if (path.equals("/v1/entry/delete")) {
                        entries.remove(i);
                    } else {
                        e.put("protocol", f.get("protocol"));
                    }
                    return ok(new JSONObject());
                }
            }
            throw new Failure(404, "no such access id");
        }
    }

    /**
     * The account's notification switches (cloud.json "notify": kind to "1" on or "0" off) and message settings
     * ("messageSettings": push hours, repeat interval): read, or one of them set.
     */
    private String notifySettings(String path, Map<String, String> f) throws Failure, JSONException {
        signed(f);
        JSONObject account = session(f).account;
        if (path.equals("/v1/config/setNotifyValue")) {
            String name = String.valueOf(f.get("name"));
            JSONObject settings = account.getJSONObject("notify").has(name) ? account.getJSONObject("notify")
                    : account.getJSONObject("messageSettings");
            if (!settings.has(name)) {
                throw new Failure(400, "unknown setting " + name);
            }
            settings.put(name, f.get("value"));
            return ok(new JSONObject());
        }
        JSONArray list = new JSONArray();
        for (String type : new String[] {"notify", "messageSettings"}) {
            JSONObject settings = account.getJSONObject(type);
            for (Iterator<String> it = settings.keys(); it.hasNext(); ) {
                String name = it.next();
                list.put(new JSONObject().put("name", name).put("value", settings.getString(name))
                        .put("type", type.equals("notify") ? "notify" : "string"));
            }
        }
        return ok(new JSONObject().put("data", list));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String first(JSONObject o, String... keys) {
        for (String k : keys) {
            if (!o.optString(k).isEmpty()) {
                return o.optString(k);
            }
        }
        return null;
    }

    private JSONArray loginsOf(JSONObject account) throws JSONException {
        return logins.computeIfAbsent(account.getString("uid"), k -> new JSONArray());
    }

    private JSONArray groupsOf(Session session) throws JSONException {
        return groups.computeIfAbsent(session.account.getString("uid"), k -> new JSONArray());
    }

    private String saveGroup(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        JSONArray list = groupsOf(session(f));
        synchronized (list) {
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("groupId").equals(f.get("groupId"))) {
                    list.getJSONObject(i).put("groupName", f.get("groupName")).put("details", f.get("details"));
                    return ok(new JSONObject().put("groupId", f.get("groupId")));
                }
            }
            if (f.containsKey("groupId")) {
                throw new Failure(404, "no such group");
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            list.put(new JSONObject().put("groupId", id).put("groupName", f.get("groupName")).put("details", f.get("details")));
            return ok(new JSONObject().put("groupId", id));
        }
    }

    private String deleteGroup(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        JSONArray list = groupsOf(session(f));
        synchronized (list) {
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("groupId").equals(f.get("groupId"))) {
                    list.remove(i);
                    return ok(new JSONObject().put("failflag", 0));
                }
            }
        }
        throw new Failure(404, "no such group");
    }

    // ---- what every server checks

    /** The caller's stores and organisations set in Store settings (createShop), or the one storeId names. */
    private String shopList(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        JSONArray list = new JSONArray();
        for (String kind : new String[]{"stores", "organizations"}) {
            JSONArray nodes = data.getJSONArray(kind);
            for (int i = 0; i < nodes.length(); i++) {
                JSONObject s = nodes.getJSONObject(i);
                if (s.getString("owner").equals(uid) && s.optBoolean("shop") && (!f.containsKey("storeId") || s.getString("storeId").equals(f.get("storeId")))) {
                    list.put(new JSONObject().put("storeId", s.getString("storeId")).put("storeName", s.getString("name")));
                }
            }
        }
        return ok(new JSONObject().put("data", list));
    }

    /** Devices and online devices of each store named in storeIds (of every store when none is named), keyed by store id. */
    private String storeCounts(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = sessionOfUid(f).account.getString("uid");
        List<String> ids = new ArrayList<>();
        JSONArray stores = data.getJSONArray("stores");
        for (int i = 0; i < stores.length(); i++) {
            ids.add(stores.getJSONObject(i).getString("storeId"));
        }
        String named = f.get("storeIds");
        if (named != null && !named.isEmpty()) {
            ids = Arrays.asList(named.split(","));
        }
        JSONObject counts = new JSONObject();
        for (String id : ids) {
            try {
                ownStore(uid, id);
            } catch (Failure e) {
                continue; // another account's store is not counted
            }
            int[] n = deviceCounts(id);
            counts.put(id, new JSONObject().put("pcDeviceCount", n[0]).put("pcDeviceOnlineCount", n[1])
                    .put("pcCurrentDeviceCount", n[0]).put("pcCurrentDeviceOnlineCount", n[1]));
        }
        return ok(new JSONObject().put("data", counts));
    }

    /**
     * The path from the caller's organisation down to one of its stores or the organisation itself (the request
     * names the account by uid, signed, with no token: the account must be signed in), with the devices under
     * the last one and those online.
     */
    private String storeLinks(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = sessionOfUid(f).account.getString("uid");
        JSONArray nodes = new JSONArray(data.getJSONArray("organizations").toString());
        JSONArray stores = data.getJSONArray("stores");
        for (int i = 0; i < stores.length(); i++) {
            nodes.put(stores.getJSONObject(i));
        }
        List<JSONObject> path = new ArrayList<>();
        for (String id = f.get("storeId"); id != null; ) {
            JSONObject node = null;
            for (int i = 0; i < nodes.length(); i++) {
                if (nodes.getJSONObject(i).getString("storeId").equals(id) && nodes.getJSONObject(i).getString("owner").equals(uid)) {
                    node = nodes.getJSONObject(i);
                }
            }
            if (node == null) {
                break;
            }
            path.add(0, node);
            id = node.optString("parentId", null);
        }
        if (path.isEmpty()) {
            throw new Failure(404, "no such store");
        }
        JSONArray list = new JSONArray();
        for (JSONObject node : path) {
            list.put(new JSONObject().put("id", node.getString("storeId")).put("storeName", node.getString("name")));
        }
        int[] n = deviceCounts(f.get("storeId"));
        return ok(new JSONObject().put("data", new JSONObject().put("storeList", list)
                .put("storeInfo", new JSONObject().put("pcDeviceCount", n[0]).put("pcDeviceOnlineCount", n[1]))));
    }

    /** The number of devices in a store (with its child stores), and of those online. */
    private int[] deviceCounts(String storeId) throws JSONException {
        int[] n = new int[2];
        JSONArray devices = data.getJSONArray("devices");
        for (int j = 0; j < devices.length(); j++) {
            JSONObject d = devices.getJSONObject(j);
            if (inStore(d.getString("storeId"), storeId, true)) {
                n[0]++;
                n[1] += d.getBoolean("online") ? 1 : 0;
            }
        }
        return n;
    }

    /** The stores and organisations directly under a store or organisation. */
    private List<JSONObject> children(String storeId) throws JSONException {
        List<JSONObject> children = new ArrayList<>();
        for (String kind : new String[]{"stores", "organizations"}) {
            JSONArray list = data.getJSONArray(kind);
            for (int i = 0; i < list.length(); i++) {
                if (storeId.equals(list.getJSONObject(i).optString("parentId"))) {
                    children.add(list.getJSONObject(i));
                }
            }
        }
        return children;
    }

    /** The caller's top organisation (storeId "-1") or the organisation or store storeId names, with its organisations and stores as children. */
    private String storeRoot(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        JSONObject o = topOrganization(uid);
        if (o == null) {
            throw new Failure(404, "no organization");
        }
        JSONObject node = f.containsKey("storeId") && !f.get("storeId").equals("-1") ? ownStore(uid, f.get("storeId")) : o;
        JSONArray children = new JSONArray();
        for (JSONObject child : children(node.getString("storeId"))) {
            children.put(storeNode(child));
        }
        // the tree's own user is the account's: its short token is the session's
        return ok(new JSONObject().put("data", storeNode(node).put("child", children).put("shortToken", f.get("token"))));
    }

    /** The account's top organisation (the one with no parent), or null. */
    private JSONObject topOrganization(String uid) throws JSONException {
        JSONArray orgs = data.getJSONArray("organizations");
        for (int i = 0; i < orgs.length(); i++) {
            JSONObject o = orgs.getJSONObject(i);
            if (o.getString("owner").equals(uid) && !o.has("parentId")) {
                return o;
            }
        }
        return null;
    }

    /** A node of the tree: type 1 when it is set in Store settings (the tree greys it and, in Store settings, its children). */
    private JSONObject storeNode(JSONObject s) throws JSONException {
        int[] n = deviceCounts(s.getString("storeId"));
        return new JSONObject().put("storeId", s.getString("storeId")).put("storeName", s.getString("name")).put("type", s.optBoolean("shop") ? 1 : 0)
                .put("parentId", s.optString("parentId", "-1")).put("devicecount", n[0]).put("deviceOnlineCount", n[1])
                .put("hasChild", !children(s.getString("storeId")).isEmpty());
    }

    /**
     * Events of the caller's devices in the store ("-1": every store; needChild 1: its child stores too), of the
     * listed types (all when none), starting in [startTime, endTime], newest first, one page.
     */
    private String eventList(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String storeId = f.containsKey("storeId") ? f.get("storeId") : "-1";
        List<String> types = f.containsKey("eventType") ? Arrays.asList(f.get("eventType").split(",")) : null;
        long start = f.containsKey("startTime") ? Long.parseLong(f.get("startTime")) : 0;
        long end = f.containsKey("endTime") ? Long.parseLong(f.get("endTime")) : Long.MAX_VALUE;
        int size = f.containsKey("pageSize") ? Integer.parseInt(f.get("pageSize")) : 20;
        int from = f.containsKey("currentPage") ? (Integer.parseInt(f.get("currentPage")) - 1) * size : 0;
        List<JSONObject> found = new ArrayList<>();
        JSONArray events = data.getJSONArray("events");
        for (JSONObject d : devicesOf(session(f))) {
            if (f.containsKey("deviceId") && !d.getString("deviceId").equals(f.get("deviceId"))
                    || !inStore(d.getString("storeId"), storeId, "1".equals(f.get("needChild")))) {
                continue;
            }
            for (int i = 0; i < events.length(); i++) {
                JSONObject e = events.getJSONObject(i);
                if (e.getString("deviceId").equals(d.getString("deviceId")) && e.getLong("start") >= start && e.getLong("start") <= end
                        && (types == null || types.contains(String.valueOf(e.optInt("type"))))) {
                    found.add(new JSONObject().put("eventId", e.getString("sectionId")).put("eventType", e.optInt("type"))
                            .put("deviceId", d.getString("deviceId")).put("deviceName", d.getString("name"))
                            .put("region", d.getString("region")).put("startTime", e.getLong("start")).put("endTime", e.getLong("end")));
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.optLong("startTime"), a.optLong("startTime")));
        List<JSONObject> page = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
        return ok(new JSONObject().put("data", new JSONObject().put("hasMore", from + size < found.size())
                .put("entityList", new JSONArray(page))));
    }

    /** Whether a store's devices count for the store asked for: "-1" is every store; with children, also a store under it (at any depth). */
    private boolean inStore(String deviceStore, String storeId, boolean children) throws JSONException {
        if (storeId.equals("-1") || storeId.equals(deviceStore)) {
            return true;
        }
        for (String kind : new String[]{"stores", "organizations"}) {
            JSONArray stores = data.getJSONArray(kind);
            for (int i = 0; children && i < stores.length(); i++) {
                JSONObject s = stores.getJSONObject(i);
                if (s.getString("storeId").equals(deviceStore) && s.has("parentId") && inStore(s.getString("parentId"), storeId, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The caller's devices in a store (under its top organisation, also the cameras shared with it). */
    private String storeDevices(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        JSONArray list = new JSONArray();
        for (JSONObject d : watchedBy(session(f))) {
            if (d.getString("storeId").equals(f.get("storeId"))) {
                list.put(new JSONObject().put("id", d.getString("deviceId")).put("deviceId", d.getString("deviceId"))
                        .put("name", d.getString("name")).put("type", 0).put("deviceType", 0).put("hasPackage", d.optBoolean("service") ? 1 : 0)
                        .put("onlineStatus", d.getBoolean("online") ? "available" : "unavailable").put("status", "1")
                        .put("token", f.get("token"))
                        .put("model", d.has("features") ? d.getJSONObject("features").optString("deviceType") : ""));
            }
        }
        return ok(new JSONObject().put("data", list));
    }

    /** The caller's stores with their map position, those whose name holds storeName, at most limit. */
    private String mapStores(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        String name = f.get("storeName") == null ? "" : f.get("storeName");
        int limit = Integer.parseInt(f.get("limit"));
        JSONArray list = new JSONArray();
        JSONArray stores = data.getJSONArray("stores");
        for (int i = 0; i < stores.length() && list.length() < limit; i++) {
            JSONObject s = stores.getJSONObject(i);
            if (s.getString("owner").equals(uid) && s.getString("name").contains(name)) {
                int count = 0;
                JSONArray devices = data.getJSONArray("devices");
                for (int j = 0; j < devices.length(); j++) {
                    if (devices.getJSONObject(j).getString("storeId").equals(s.getString("storeId"))) {
                        count++;
                    }
                }
                list.put(new JSONObject().put("storeId", s.getString("storeId")).put("storeName", s.getString("name"))
                        .put("type", s.getString("type")).put("latitude", s.getString("latitude"))
                        .put("longitude", s.getString("longitude")).put("devicecount", count));
            }
        }
        return ok(new JSONObject().put("data", list));
    }

    /** The caller's devices in a store (needChild 1: its child stores too), one page of pageSize from currentPage 1. */
    private String mapDevices(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        int size = Integer.parseInt(f.get("pageSize"));
        int from = (Integer.parseInt(f.get("currentPage")) - 1) * size;
        JSONArray results = new JSONArray();
        int n = 0;
        for (JSONObject d : devicesOf(session(f))) {
            if (inStore(d.getString("storeId"), String.valueOf(f.get("storeId")), "1".equals(f.get("needChild"))) && n++ >= from
                    && results.length() < size) {
                results.put(new JSONObject().put("deviceId", d.getString("deviceId")));
            }
        }
        return ok(new JSONObject().put("data", new JSONObject().put("results", results)));
    }

    /** The product's attributes (feature switches), for its own key and secret. */
    private String productKeyInfo(Map<String, String> f) throws Failure, JSONException {
        JSONObject app = app(f.get("productkey"));
        if (!app.getString("secret").equals(f.get("secret"))) {
            throw new Failure(BAD_SIGNATURE, "wrong secret");
        }
        return new JSONObject().put("failflag", 0).put("attributes", app.optJSONObject("attributes")).toString();
    }

    private String checkId(Map<String, String> f) throws Failure, JSONException {
        app(first(f, "productKey", "product_key"));
        String id = UUID.randomUUID().toString().substring(0, 8);
        // Only the product key is checked. The check id is issued to whichever account the request
        // names, with no signature, token or password, and any camera that later presents it joins
        // that account.
        checkIds.put(id, account(f.get("account")).getString("uid"));
        return ok(new JSONObject().put("failflag", 0).put("data", new JSONObject().put("checkId", id)));
    }

    /** A wired camera is bound by its MAC to the caller's account. */
    private String bindWired(Map<String, String> f) throws Failure, JSONException {
        String uid = session(f).account.getString("uid");
        // Only a live token is needed, with no signature and no proof of the camera: any id sent,
        // given the xxxxS_ prefix, becomes the caller's device. If a device with that id already
        // exists, nothing changes, but the answer is still success.
        addDevice(uid, "xxxxS_" + f.get("deviceid"));
        return ok(new JSONObject().put("failflag", 0));
    }

    /** A media session casting one of the caller's cameras, and the address a TV plays it from. */
    private String castUrl(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String deviceId = device(session(f), f.get("deviceId")).getString("deviceId");
        String id = UUID.randomUUID().toString().replace("-", "");
        castSessions.put(id, deviceId);
        // Only the session-to-camera mapping is recorded. route has no case for /hls/ paths, so
        // the media and thumbnail addresses given here get the 404 body when fetched.
        return ok(new JSONObject().put("data", new JSONObject().put("mediaSessionId", id)
                .put("mediaUrl", baseUrl() + "/hls/" + id + "/index.m3u8").put("thumbnailUrl", baseUrl() + "/hls/" + id + "/cover.jpg")));
    }

    /** Each play of a camera asks here; past its limit of plays (none when unlisted) the flag stops it. */
    private String playLimit(Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String deviceId = f.get("device_id");
        if (!isDevice(deviceId)) {
            throw new Failure(UNKNOWN_DEVICE, "unknown device");
        }
        // The count only grows while the server runs and nothing resets it. With a limit of 2, the
        // first two plays get flag false, and the third and every later one get true.
        int played = plays.merge(deviceId, 1, Integer::sum);
        JSONObject limits = data.optJSONObject("playLimits");
        boolean over = limits != null && limits.has(deviceId) && played > limits.getInt(deviceId);
        return ok(new JSONObject().put("data", new JSONObject().put("flag", over)));
    }

    /** A camera's limit of plays. */
    public static synchronized void limitPlays(String deviceId, int max) throws JSONException {
        if (!running.data.has("playLimits")) {
            running.data.put("playLimits", new JSONObject());
        }
        running.data.getJSONObject("playLimits").put(deviceId, max);
    }

    /** The account's package renewed or cut at the cloud to end at that time (milliseconds). */
    public static synchronized void packageEnds(String username, long endTime) throws Exception {
        running.account(username).getJSONObject("packageUsage").put("endTime", endTime);
    }

    /** The app's release published at the cloud as version (the update check offers it to older versions). */
    public static synchronized void published(String version) throws JSONException {
        running.data.getJSONObject("appRelease").put("version", version);
    }

    /** A camera's cloud recording of [start, end] (milliseconds) reaches the cloud as a section of its timeline. */
    public static synchronized void recorded(String deviceId, long start, long end) throws JSONException {
        JSONArray events = running.data.getJSONArray("events");
        events.put(new JSONObject().put("deviceId", deviceId).put("sectionId", "r" + events.length())
                .put("start", start).put("end", end));
    }

    /**
     * A camera's alarm of a type (1: motion, 4: person...) over [start, end] (milliseconds) reaches the cloud as an event of its
     * timeline, and is pushed to each phone subscribed for the camera's account (Xiaomi push, os types 25 and 28).
     */
    public static synchronized void alarmed(String deviceId, long start, long end, int type) throws JSONException {
        recorded(deviceId, start, end);
        JSONArray events = running.data.getJSONArray("events");
        events.getJSONObject(events.length() - 1).put("type", type);
        String alarm = String.valueOf(type);
        JSONArray types = running.data.getJSONArray("eventTypes");
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).getInt("alarmType") == type) {
                alarm = types.getJSONObject(i).getString("alarmName");
            }
        }
        running.push(deviceId, start, alarm, alarm);
    }

    /** A customer recognised entering one of the stores now (a face camera's enter record), kept with the store's enter records. */
    public static synchronized void entered(String storeId, String personName) throws JSONException {
        running.data.getJSONArray("enterRecords").put(new JSONObject().put("id", UUID.randomUUID().toString().substring(0, 8))
                .put("storeId", storeId).put("personName", personName).put("recognizeTime", System.currentTimeMillis()));
    }

    /** A camera's call (its call button pressed) reaches the cloud and is pushed as "cam_call" to the phones of its account. */
    public static synchronized void called(String deviceId) throws JSONException {
        running.push(deviceId, System.currentTimeMillis(), "cam_call", "calling");
    }

    private void push(String deviceId, long time, String msgType, String content) throws JSONException {
        JSONObject camera = null;
        JSONArray devices = data.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("deviceId").equals(deviceId)) {
                camera = devices.getJSONObject(i);
            }
        }
        for (JSONObject sub : subscriptions.values()) {
            if (camera != null && sub.getBoolean("on") && sub.getString("uid").equals(camera.getString("owner"))
                    && (sub.getInt("osType") == 25 || sub.getInt("osType") == 28)) {
                Map<String, String> extras = new HashMap<>();
                extras.put("msgTitle", camera.getString("name"));
                extras.put("DeviceID", deviceId);
                extras.put("deviceName", camera.getString("name"));
                extras.put("msgDateTime", String.valueOf(time));
                extras.put("unifiedId", sub.getString("uid"));
                extras.put("msgType", msgType);
                stubs.push.MiPushService.send(sub.getString("deviceToken"), content, extras);
            }
        }
    }

    /**
     * A phone's push registration (its token, for the signed-in account) or the switch of all its alarms
     * (subscribe_type 1 on, 2 off; only for the account it is registered to).
     */
    private String subscribe(String path, Map<String, String> f) throws Failure, JSONException {
        signed(f);
        String uid = session(f).account.getString("uid");
        boolean on = "1".equals(f.get("subscribe_type"));
        if (path.endsWith("/register")) {
            subscriptions.put(f.get("device_unique"), new JSONObject().put("deviceToken", f.get("device_token"))
                    .put("osType", Integer.parseInt(f.get("os_type"))).put("uid", uid).put("on", on));
        } else {
            JSONObject sub = subscriptions.get(String.valueOf(f.get("device_unique")));
            if (sub != null && sub.getString("uid").equals(uid)) {
                sub.put("on", on);
            }
        }
        return ok(new JSONObject());
    }

    /**
     * A camera that got its setup (Wi-Fi and a text ending in a check id) joins as a device of the
     * account the check id was issued to. False when no issued check id ends the text.
     */
    public static boolean joinDevice(String setupText, String deviceId) throws JSONException {
        if (running == null) {
            return false;
        }
        for (Map.Entry<String, String> e : running.checkIds.entrySet()) {
            if (setupText.endsWith(e.getKey())) {
                running.addDevice(e.getValue(), deviceId);
                return true;
            }
        }
        return false;
    }

    private synchronized void addDevice(String uid, String deviceId) throws JSONException {
        if (isDevice(deviceId)) {
            return;
        }
        // a new camera joins the account's organisation, the store the app's device list is fetched for
        String storeId = "";
        JSONArray stores = data.getJSONArray("organizations");
        for (int i = stores.length() - 1; i >= 0; i--) {
            if (stores.getJSONObject(i).getString("owner").equals(uid)) {
                storeId = stores.getJSONObject(i).getString("storeId");
            }
        }
        // A joined camera gets fixed values: its id as its name, online, region r1 and firmware
        // 2.0.0. With firmware 2.0.0, deviceUpdates offers it the published firmware whenever that
        // version compares higher.
        data.getJSONArray("devices").put(new JSONObject().put("deviceId", deviceId).put("name", deviceId)
                .put("storeId", storeId).put("owner", uid).put("online", true).put("region", "r1").put("firmware", "2.0.0"));
        // the account's relay sessions are told the camera was added
        stubs.relay.RelayServer.send(uid, new JSONObject().put("action", "insert").put("deviceid", deviceId));
    }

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
        JSONObject app = app(first(f, "client_id", "accessKey", "product_key", "productKey"));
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

    /**
     * The cameras other accounts share with the session's account: copies with the share's shareid, listed under the
     * account's top organisation.
     */
    private List<JSONObject> sharedWith(Session session) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONObject organization = topOrganization(session.account.getString("uid"));
        String top = organization == null ? "" : organization.getString("storeId");
        JSONArray shares = data.getJSONArray("shares");
        JSONArray devices = data.getJSONArray("devices");
        for (int i = 0; i < shares.length(); i++) {
            JSONObject share = shares.getJSONObject(i);
            for (int j = 0; j < devices.length(); j++) {
                if (devices.getJSONObject(j).getString("deviceId").equals(share.getString("deviceid"))
                        && Arrays.asList(session.account.getString("username"), session.account.optString("phone")).contains(share.getString("useremail"))) {
                    list.add(new JSONObject(devices.getJSONObject(j).toString()).put("shareid", share.getString("shareid")).put("storeId", top));
                }
            }
        }
        return list;
    }

    /** The devices the session's account may watch: its own and those shared with it. */
    private List<JSONObject> watchedBy(Session session) throws JSONException {
        List<JSONObject> list = devicesOf(session);
        list.addAll(sharedWith(session));
        return list;
    }

    /** A device the session's account may watch (not manage). */
    private JSONObject watched(Session session, String id) throws Failure, JSONException {
        return deviceIn(watchedBy(session), id);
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
        return deviceIn(devicesOf(session), id);
    }

    private JSONObject deviceIn(List<JSONObject> devices, String id) throws Failure, JSONException {
        for (JSONObject d : devices) {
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
        if (body.startsWith("{")) {
            f.put("jsonObject", body);
        }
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
            String text = f.get("jsonObject");
            JSONObject json = new JSONObject(text.startsWith("{") ? text : decrypt(text));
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

    /** RN modules newer than the app's: the body is signed with MD5 over the sign secret and its sorted fields. */
    private String rnModules(Map<String, String> f) throws Failure, JSONException {
        app(f.get("productKey"));
        Map<String, String> sorted = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        sorted.putAll(f);
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder(data.getString("rnSignSecret"));
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(sb.toString()).equals(f.get("sign"))) {
            throw new Failure(BAD_SIGNATURE, "bad signature");
        }
        Map<String, Integer> local = new HashMap<>();
        JSONArray have = new JSONArray(f.get("module"));
        for (int i = 0; i < have.length(); i++) {
            local.put(have.getJSONObject(i).getString("code"), have.getJSONObject(i).optInt("releaseVersion"));
        }
        JSONArray list = new JSONArray();
        JSONArray modules = data.getJSONArray("rnModules");
        for (int i = 0; i < modules.length(); i++) {
            JSONObject m = modules.getJSONObject(i);
            Integer version = local.get(m.getString("code"));
            if (version == null || version < m.getInt("releaseVersion")) {
                list.put(new JSONObject().put("code", m.getString("code")).put("releaseVersion", m.getInt("releaseVersion"))
                        .put("protocolVersion", m.getInt("protocolVersion")).put("status", 1)
                        .put("fullFilePath", baseUrl() + RN_FILE_PATH + m.getString("code") + ".zip")
                        .put("fullFileMD5", hex(md5Bytes(rnZip(m)))));
            }
        }
        return ok(new JSONObject().put("data", list));
    }

    /** A module's update zip: <code>/<code>.android.bundle. */
    private void rnModuleFile(HttpExchange exchange) throws IOException {
        String code = exchange.getRequestURI().getPath().substring(RN_FILE_PATH.length()).replace(".zip", "");
        byte[] zip = null;
        try {
            JSONArray modules = data.getJSONArray("rnModules");
            for (int i = 0; i < modules.length(); i++) {
                if (modules.getJSONObject(i).getString("code").equals(code)) {
                    zip = rnZip(modules.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(zip == null ? 404 : 200, zip == null ? -1 : zip.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (zip != null) {
                out.write(zip);
            }
        }
    }

    private static byte[] rnZip(JSONObject module) throws JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String code = module.getString("code");
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // a fixed entry time, so that the zip served later has the MD5 the check answered
            ZipEntry entry = new ZipEntry(code + "/" + code + ".android.bundle");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(module.getString("bundle").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
        return bytes.toByteArray();
    }

    private static byte[] md5Bytes(byte[] bytes) throws JSONException {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (GeneralSecurityException e) {
            throw new JSONException(e.toString());
        }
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
            return new JSONObject().put("code", code).put("msg", msg).put("failflag", code).put("failmsg", msg).toString();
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
