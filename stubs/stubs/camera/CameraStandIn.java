// Stand-in for a camera being added (its firmware can't be had here): answers the AP-hotspot setup protocol over UDP on a loopback address, hears the sound/smart-link content the slink Sender stand-in plays, reads the setup QR code it is shown, and once it has Wi-Fi settings and a check id joins the cloud stand-in as a new device.
package stubs.camera;

import android.util.Base64;

import com.v2.clsdk.ap.APManager;
import com.v2.clsdk.util2.AesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import stubs.cloud.CloudStandIn;

/**
 * AP requests (JSON): 5 lists the Wi-Fi networks the camera sees and its own hotspot ssid; 1 gives
 * the AES key and iv (mode 1); 3 carries the encrypted ssid, password, user and token and the
 * check id at the end of "locale". The last Wi-Fi settings the camera got are kept in ssid and
 * wifiPassword.
 */
public final class CameraStandIn {
    public static final String DEVICE_ID = "xxxxS_0001a1b2c3e0";
    public static final String ROUTER_SSID = "ShopWiFi";
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    public static volatile String ssid;
    public static volatile String wifiPassword;
    public static volatile boolean joined;

    private static DatagramSocket socket;

    /**
     * Opens the hotspot (the AP setup port on a loopback address: 127.0.0.1, or the next one whose port is free, as
     * test processes run side by side) once and points the app's AP broadcast at it.
     */
    public static synchronized void start() throws Exception {
        if (socket != null) {
            APManager.BROADCAST_IP = socket.getLocalAddress().getHostAddress();
            return;
        }
        for (int host = 1; socket == null; host++) {
            try {
                socket = new DatagramSocket(APManager.DES_PORT, InetAddress.getByName("127.0.0." + host));
            } catch (BindException e) {
                if (host == 16) {
                    throw e;
                }
            }
        }
        APManager.BROADCAST_IP = socket.getLocalAddress().getHostAddress();
        Thread thread = new Thread(CameraStandIn::serve, "camera-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** What the camera hears from a smart-link sound: router name, password and the setup text. */
    public static void hear(byte[] routerName, byte[] routerPassword, byte[] content) {
        ssid = new String(routerName, StandardCharsets.UTF_8);
        wifiPassword = new String(routerPassword, StandardCharsets.UTF_8);
        join(new String(content, StandardCharsets.UTF_8).trim());
    }

    /**
     * What the camera reads from the QR code the app shows: values one a line (enabled flag,
     * visibility, ssid, Wi-Fi password, ..., check id last).
     */
    public static void scan(String qrContent) {
        String[] lines = qrContent.split("\n", -1);
        ssid = lines.length > 2 ? lines[2] : "";
        wifiPassword = lines.length > 3 ? lines[3] : "";
        join(qrContent.trim());
    }

    private static void join(String setupText) {
        try {
            joined = CloudStandIn.joinDevice(setupText, DEVICE_ID);
        } catch (JSONException e) {
            joined = false;
        }
    }

    private static void serve() {
        byte[] buffer = new byte[4096];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                JSONObject request = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                byte[] reply = answer(request).toString().getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(reply, reply.length, packet.getAddress(), packet.getPort()));
            } catch (Exception e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private static JSONObject answer(JSONObject request) throws Exception {
        switch (request.optInt("request")) {
            case 5:
                JSONObject router = new JSONObject().put("ssid", ROUTER_SSID).put("bssid", "a4:c1:38:00:00:01")
                        .put("mode", 0).put("signal", "-40");
                return new JSONObject().put("ssid", DEVICE_ID.substring("xxxxS_".length()))
                        .put("wifilist", new JSONArray().put(router));
            case 1:
                return new JSONObject().put("reply", "ok").put("mode", 1)
                        .put("key", Base64.encodeToString(KEY.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                        .put("iv", Base64.encodeToString(IV.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            case 3:
                ssid = decrypt(request.optString("ssid"));
                wifiPassword = decrypt(request.optString("password"));
                // a network without a name can't be joined
                if (ssid.isEmpty()) {
                    return new JSONObject().put("result", -1);
                }
                join(request.optString("locale"));
                return new JSONObject().put("result", joined ? 0 : -1);
            default:
                return new JSONObject().put("result", -1);
        }
    }

    private static String decrypt(String value) throws Exception {
        return value.isEmpty() ? "" : AesUtils.decryptAes(AesUtils.decodeBase64(value), KEY, IV);
    }
}
