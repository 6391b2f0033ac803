/*
 * Measures whether the device can reach the relay server, how fast and how steadily, and reports
 * this with the Wi-Fi band and signal strength as a JSON string. checkNetworkStatus starts an
 * AsyncTask. Its background step runs measureNetwork, which sends ten GET requests one after
 * another and averages delay and download time over the requests that succeeded. It fills a
 * ComputeData and sends a copy of the figures to CLGPManager as an event. onPostExecute then turns
 * the ComputeData into flat string fields and hands them to the Callback on the main thread.
 * checkTask holds the running task so cancel can stop it.
 */
package com.privarex.industry.business.adddevice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPWifiMessage;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.ui.h5.JsonMessage;
import com.v2.clsdk.config.DnsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <Wifi检测类>
 */
public class NetworkStatusChecker {
    /**
     * One measurement result, written by measureNetwork on the background thread and read once in
     * onPostExecute; fields that the measurement never reaches keep Java defaults (0, null).
     */
    public class ComputeData {
        public int avg_net_speed;
        public int code;
        public String frequence;
        public int quality;
        public int connectServerStatus;
        public long delay;
        public float speed;
        public int stability;
    }

    private static final String TAG = "CheckWifiStatusTask";
    /**
     * Built once, when the checker is constructed, so later changes to the relay URL are not seen
     * by this instance.
     */
    private final String utcTimeUrl = DnsHelper.getRelayUrl() + "/lecam/service/support/getUtcTime";
    private Context context;
    private AsyncTask<Void, Void, ComputeData> checkTask;
    /**
     * The failure check and the stability thresholds below are tuned to ten attempts.
     */
    private final int pingCount = 10;


    public NetworkStatusChecker(Context context) {
        this.context = context;
    }

    public interface Callback {
        void onCallBack(String json);
    }

    /**
     * Runs on the AsyncTask worker thread and blocks for up to ten sequential HTTP round trips; it
     * always returns a ComputeData, even when an IOException cuts the loop short.
     */
    private ComputeData measureNetwork() {
        ComputeData data = new ComputeData();
        long totalDelay = 0;
        long requestDataSize = 0;
        long downloadTime = 0;

        int failedTime = 0;

        try {
            for (int i = 0; i < pingCount; i++) {
                // Taken before the connection is opened, so the per-request delay includes
                // connection setup plus the wait for the response status.
                long requestTime = System.currentTimeMillis();
                URL url = new URL(utcTimeUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    conn.setRequestMethod("GET");
                    // getResponseCode sends the request and waits for the headers; anything other
                    // than 200 counts as a failed attempt, and its timings are not added.
                    int responseCode = conn.getResponseCode();
                    if (200 == responseCode) {
                        // Splits the timing in two: request to headers counts as delay, and
                        // headers to end of body counts as download time.
                        long responseTime = System.currentTimeMillis();
                        InputStream inputStream = conn.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String str_json = "";
                        try {
                            String str = null;
                            while ((str = bufferedReader.readLine()) != null) {
                                // The body is kept only to count its size; lines are rejoined with
                                // a single newline each.
                                str_json += str + "\n";

                            }
                        } finally {
                            bufferedReader.close();
                        }

                        long endTime = System.currentTimeMillis();
                        totalDelay += (responseTime - requestTime);
                        requestDataSize = requestDataSize + str_json.getBytes().length;
                        downloadTime += (endTime - responseTime);
                    } else {
                        failedTime++;
                    }
                } finally {
                    // Runs for both successful and failed attempts, so each iteration releases its
                    // connection.
                    conn.disconnect();
                }
            }
            Logger.log("failedTime is " + failedTime);

            // Only a run where all ten attempts fail reports code -1; a single success gives code
            // 0 and connectServerStatus 1.
            if (failedTime == pingCount) {
                data.code = -1;
                data.connectServerStatus = 0;
            } else {
                data.code = 0;
                data.connectServerStatus = 1;
            }

            // at least one, so that a run where every request failed does not divide by zero
            long realCount = Math.max(pingCount - failedTime, 1);
            // The averages use integer division over successful attempts only, e.g. 8 successes
            // with totalDelay 412 ms give delay 51.
            long requestDataSize2 = requestDataSize / realCount;
            long downloadTime2 = downloadTime / realCount;
            long delay = totalDelay / realCount;
            data.delay = delay;
            // Bytes per millisecond divided by 1000, i.e. decimal megabytes per second: 2000 bytes
            // over 4 ms gives 500 / 1000 = 0.5.
            float speed = requestDataSize2 * 1.0F / downloadTime2 / 1000.0F;
            data.speed = speed;
            Logger.log("delayTime is " + totalDelay + "ms, requestDataSize is " + requestDataSize2 + "b, downloadTime is " + downloadTime2 + "ms, speed is " + speed + "Mb/s");

            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The band is read from scan results, not from the current connection's frequency (see
            // is5GHz).
            boolean is5GHz = is5GHz(wifiManager, wifiInfo);
            Logger.log("is 5G " + is5GHz);
            String strFrequence = is5GHz ? "5G" : "2.4G";
            data.frequence = strFrequence;
            // RSSI in dBm is mapped onto the 1–3 scale of getSignalQuality.
            int quality = getSignalQuality(wifiInfo.getRssi());
            Logger.log("quality is " + quality);
            data.quality = quality;

            // 0–2 failures give 3, 3–4 give 2, and 5 or more give 1; for example, failedTime 3
            // gives stability 2.
            if (failedTime >= 0 && failedTime <= 2) {
                data.stability = 3;
            } else if (failedTime > 2 && failedTime <= 4) {
                data.stability = 2;
            } else {
                data.stability = 1;
            }

            // Despite the field name, it holds the connection type code: 2 for Wi-Fi, 1 for wired,
            // 0 for neither.
            data.avg_net_speed = getNetworkType();

            // Sends the same delay, speed and quality to CLGPManager along with the current BSSID
            // and SSID; getNetworkType is queried a second time here.
            CLGPWifiMessage msg = CLGPManager.getInstance().getEventMsg("70009", CLGPWifiMessage.class);
            msg.setNetworkType(getNetworkType());
            msg.setBssid(wifiInfo.getBSSID());
            msg.setSsid(wifiInfo.getSSID());
            msg.setRequestID(CLGPManager.REQUEST_ID);
            msg.setDelay(data.delay);
            msg.setNetworkSpeed(data.speed);
            msg.setStrength(data.quality);
            msg.setClackTime(System.currentTimeMillis());
            CLGPManager.getInstance().onEvent(context, "70009", msg);
        } catch (IOException e) {
            // An IOException from any request or Wi-Fi call ends the measurement there; data keeps
            // only what was set before it.
            e.printStackTrace();
        }

        return data;
    }

    /**
     * The anonymous AsyncTask holds a reference to this checker and its Context for as long as it
     * runs.
     */
    @SuppressLint("StaticFieldLeak")
    private void startCheckTask(final Callback callback) {
        // Kept in a field so cancel can reach it; a new call overwrites the reference to any
        // earlier task.
        checkTask = new AsyncTask<Void, Void, ComputeData>() {
            @Override
            protected ComputeData doInBackground(Void... voids) {
                return measureNetwork();
            }

            @Override
            protected void onPostExecute(ComputeData data) {
                try {
                    JsonMessage msg = JsonMessage.create("checkNetworkStatus");
                    try {
                        msg.getData().putOpt("code", data.code);// 0为连接成功，-1为连接失败
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Every value is sent as a string; String.valueOf turns a null frequence into
                    // the text "null".
                    JSONObject jsonData = new JSONObject();
                    jsonData.putOpt("networkType", String.valueOf(data.avg_net_speed));// 网络类型，1=>有线；2=>WIFI
                    jsonData.putOpt("wifiFrequency", String.valueOf(data.frequence));// wifi频段，2.4G或者5G
                    jsonData.putOpt("wifiQuality", String.valueOf(data.quality));// wifi信号质量，1=>较弱，2=>较好，3=>非常好
                    jsonData.putOpt("connectServerStatus", String.valueOf(data.connectServerStatus));// 连接服务器状态：0=>失败，1=>成功
                    jsonData.putOpt("delay", String.valueOf(data.delay));// 延迟时间，单位ms
                    jsonData.putOpt("speed", String.valueOf(data.speed));// 网速，单位Mb/s
                    jsonData.putOpt("stability", String.valueOf(data.stability));// 稳定性，1=>较差，2=>一般，3=>较好

                    String callbackData = jsonData.toString();
                    Logger.log("callbackData is " + callbackData);
                    callback.onCallBack(callbackData);
                } catch (JSONException e) {
                    Logger.log("JSONException " + e.toString());
                }
            }
        };
        checkTask.execute();
    }

    /**
     * Wi-Fi is checked first, so it wins when both Wi-Fi and Ethernet report connected.
     */
    private int getNetworkType() {
        if (NetworkManager.isWifiConnected(context)) {
            return 2;
        } else if (NetworkManager.isEthernetConnected(context)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Looks for the first scan result whose SSID equals the connected SSID and reports true if its
     * frequency in MHz lies strictly between 4900 and 5900, e.g. 5180 gives true and 2437 gives
     * false; no match gives false.
     */
    public boolean is5GHz(WifiManager m_wifiManager, WifiInfo m_wifiInfo) {
        boolean is5GHz = false;

        List<ScanResult> scanResults = m_wifiManager.getScanResults();
        Iterator<ScanResult> itrs = scanResults.iterator();
        while (itrs.hasNext()) {
            ScanResult scResult = itrs.next();

            Logger.log("scResult.SSID is " + scResult.SSID + ", wifiInfo.getSSID() is " + m_wifiInfo.getSSID());

            String scSSID = scResult.SSID;
            String wifiSSID = m_wifiInfo.getSSID();
            // WifiInfo reports the SSID wrapped in double quotes, so the first and last characters
            // are dropped to compare with the unquoted scan SSID; values of two characters or
            // fewer are left as they are.
            if (!TextUtils.isEmpty(wifiSSID) && wifiSSID.contains("\"")) {
                if (wifiSSID.length() > 2) {
                    wifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);
                }
            }

            if (!TextUtils.isEmpty(scSSID) && scSSID.equals(wifiSSID)) {
                int scFrequency = scResult.frequency;
                if (scFrequency > 4900 && scFrequency < 5900) {
                    is5GHz = true;
                }
                // Stops at the first entry with a matching SSID, so when one SSID appears on both
                // bands, the order of the scan list decides the result.
                break;
            }
        }
        return is5GHz;
    }

    public void checkNetworkStatus(final Callback callback) {
        startCheckTask(callback);
    }

    /**
     * cancel(true) may interrupt the worker thread mid-request; clearing the field makes a second
     * call do nothing.
     */
    public void cancel() {
        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
    }

    /**
     * RSSI from 0 to -50 gives 3, below -50 down to -100 gives 2, and anything else, including
     * positive values, gives 1; e.g. -45 gives 3, -70 gives 2, -101 gives 1.
     */
    public int getSignalQuality(int strength) {
        int quality;
        if (strength <= 0 && strength >= -50) {
            quality = 3;// 非常好
        } else if (strength < -50 && strength >= -100) {
            quality = 2;// 好
        } else {
            quality = 1;// 较弱
        }
        return quality;
    }
}
