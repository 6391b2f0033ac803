/*
 * Tracks whether the device has a network connection and reports the transitions.
 * checkNetworkState compares the live state from ConnectivityManager with the cached
 * networkConnected flag under a lock. On a change it updates the flag, sends a local broadcast
 * carrying the new state and calls each registered listener, unless the app is suspended. Other
 * helpers query individual transport types, location providers and the current Wi-Fi SSID.
 */
package com.privarex.industry.network;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.AppLifecycleManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;

import java.util.HashMap;

public class NetworkManager {

    private static final String TAG = "NetworkManager";

    /**
     * Cached last known state. It starts true, so a first check that finds no network reports a
     * disconnection, while a first check that finds a network only sends the connected-changed
     * broadcast.
     */
    private static boolean networkConnected = true;

    /**
     * Serialises checkNetworkState so two concurrent checks cannot both read the same stale flag
     * and report one transition twice.
     */
    private static Object lock = new Object();

    /**
     * Listeners are kept as keys of a map with null values, so adding the same listener twice
     * registers it only once.
     */
    public static void addListener(NetworkListener listener) {
        listeners.put(listener, null);
    }

    /**
     * On API 28 and above, the SSID is read only while a location provider is on. Otherwise a
     * toast is shown, which needs a thread that can show UI, and "" is returned.
     */
    public static String getWifiSsid(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return readWifiSsid(context);
        } else {
            if (isLocationEnabled(context)) {
                return readWifiSsid(context);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.cast_screen_dont_get_ssid), Toast.LENGTH_SHORT).show();
                return "";
            }
        }
    }

    private static String readWifiSsid(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = mWifiManager.getConnectionInfo();
        String ssid = info.getSSID();
        // Drops the first and last characters when the SSID contains a quote, so "\"Home\""
        // becomes Home. Any SSID without a quote character, or of two characters or fewer, becomes
        // "".
        if(!TextUtils.isEmpty(ssid) && ssid.contains("\"" ) && ssid.length() > 2){
            ssid = ssid.substring(1, ssid.length() - 1);
        }else {
            ssid = "";
        }
        return ssid;
    }

    /**
     * Resyncs the cached flag with the live state without notifying anyone, so the next
     * checkNetworkState reports only changes after this point; context is unused.
     */
    public static void refreshNetworkState(final Context context) {
        networkConnected = isNetworkConnected();
    }

    public static boolean isEthernetConnected(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isMobileConnected(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Uses the application context, so it needs no context from the caller. A missing
     * ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkConnected() {
        Context context = IPCamApplication.getAppContext();
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo net = cm.getActiveNetworkInfo();

        Logger.debug("isNetworkConnected: " + net);

        if (net != null) {
            return net.isConnected();
        } else {
            return false;
        }
    }

    /**
     * True when either the network or the GPS location provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } else {
            return false;
        }
    }

    public static boolean isWifiConnected(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo == null) {
            return false;
        }
        return networkInfo.isConnected();
    }


    /**
     * Updates the cache even while the app is suspended, but sends the broadcast and calls the
     * listeners only when it is not. Listeners run on the calling thread in map iteration order.
     */
    private static void notifyNetworkChanged(final Context context, final boolean connected) {
        networkConnected = connected;
        if (!AppLifecycleManager.getInstance().isSuspended()) {
            Logger.info("notifyNetworkChanged: " + connected);
            Intent intent = new Intent(ACTION_NETWORK_STATE_CHANGED);
            intent.putExtra(NETWORK_EXTRA_CURRENT_STATE, networkConnected);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            for (NetworkListener listener : listeners.keySet()) {
                listener.onNetworkChanged(networkConnected);
            }
        }else {
            Logger.info("App is suspended, notify all when come back");
        }
    }

    private static HashMap<NetworkListener, Object> listeners = new HashMap<>();

    public static void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    public interface NetworkListener {

        void onNetworkChanged(final boolean hasConnected);
    }

    public static void checkNetworkState(final Context context) {
        try {
            synchronized (lock) {
                if (isNetworkConnected()) {
                    Logger.info("network real state: true");
                    // While connected there are two outcomes: a change from disconnected goes
                    // through notifyNetworkChanged, while an unchanged connected state sends
                    // ACTION_NETWORK_CONNECTED_CHANGED with no extra.
                    if (!networkConnected) {
                        //connect network
                        notifyNetworkChanged(context, true);
                    } else {
                        if (!AppLifecycleManager.getInstance().isSuspended()) {
                            Logger.info("notifyNetworkConnectedChanged: ");
                            Intent intent = new Intent(NetworkManager.ACTION_NETWORK_CONNECTED_CHANGED);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }else {
                            Logger.info("App is suspended, notify all when come back");
                        }
                    }
                } else {
                    Logger.info("network real state: false");
                    if (networkConnected) {
                        //disconnect network
                        notifyNetworkChanged(context, false);
                    } else {
                        Logger.info("skipped");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * network connection state change message
     */
    public static final String ACTION_NETWORK_STATE_CHANGED = ".NetworkStateChanged";

    /**
     * the current network connection state, if connected is true, otherwise is false.
     */
    public static final String NETWORK_EXTRA_CURRENT_STATE = ".NetworkCurrentState";

    /**
     * sent when a check finds the network still connected
     */
    public static final String ACTION_NETWORK_CONNECTED_CHANGED = ".NetworkConnectedChanged";
}
