/*
 * Talks to a local access-point device over UDP using AES-encrypted JSON requests. Each public
 * method does its work on a background thread: a new Thread, or the shared ThreadManager for
 * setPassword. The steps are to build an envelope with buildRequest, add the method's own fields,
 * encrypt, send through a UdpSender with RETRY_COUNT, decrypt the reply, and parse it with Gson
 * into a model for the ResultCallback. getDeviceInfo broadcasts with the class-wide key and IV on
 * UDP_PORT and stamps the replying address into the result. The other requests use the key, IV,
 * address and port their caller passes in. Errors reach the callback as null, and the only shared
 * state is the singleton.
 */
package com.v2.clsdk.device;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.v2.clsdk.apdevice.model.CLXApDeviceInfo;
import com.v2.clsdk.apdevice.model.CLXApGetDeviceInfoResult;
import com.v2.clsdk.apdevice.model.CLXApSetPassword;
import com.v2.clsdk.apdevice.model.CLXApVerifyResult;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.ThreadManager;
import com.v2.clsdk.transport.UdpSender;
import com.v2.clsdk.util2.AesUtils;
import com.v2.clsdk.util2.NetworkUtil;

import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ApDeviceManager {
    private static final String LOG_TAG = "CLXApDeviceManager";

    /**
     * Fixed key and IV, used only by getDeviceInfo for discovery traffic. Every other request
     * encrypts with the per-device key and IV its caller supplies.
     */
    private static final String ENC_KEY = "YOUR_AES_KEY_16B";
    private static final String ENC_IV = "YOUR_AES_IV_16B_";

    /**
     * Destination port for the discovery broadcast only. The other requests send to the devicePort
     * argument.
     */
    private static final int UDP_PORT = 9999;
    /**
     * Passed to every UdpSender as its retry count.
     */
    private static final int RETRY_COUNT = 5;

    /**
     * Values written to the "request" field: 1 for discovery, 6 by verifyUserId, 7 by
     * changePassword and 8 by setPassword.
     */
    private static final int REQ_GET_DEVICE_INFO = 1;
    private static final int REQ_VERIFY_USER = 6;
    private static final int REQ_VERIFY_PASSWORD = 7;
    private static final int REQ_SET_PASSWORD = 8;

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a half-built
     * object to another thread.
     */
    public static volatile ApDeviceManager instance;

    private ApDeviceManager() {
    }

    /**
     * Only clears the static field, so the next getInstance builds a new manager. Worker threads
     * already started keep running to completion.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * sessionid is the current epoch milliseconds as text, so two requests built in the same
     * millisecond carry the same id. time is local wall-clock time. A new SimpleDateFormat is made
     * per call because the formatter is not thread-safe and each request runs on its own worker.
     */
    private JSONObject buildRequest(int request) throws JSONException {
        JSONObject requestObject = new JSONObject();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        requestObject.put("request", request);
        requestObject.put("sessionid", String.valueOf(System.currentTimeMillis()));
        requestObject.put("time", format.format(new Date()));
        return requestObject;
    }

    /**
     * Lazy singleton. The second null check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static ApDeviceManager getInstance() {
        if (instance == null) {
            synchronized(ApDeviceManager.class) {
                if (instance == null) {
                    instance = new ApDeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Turns malformed JSON into a null result after printing the stack trace. A reply that
     * decrypted to non-empty text can therefore still reach a callback as null.
     */
    private <T> T parseJson(String json, Class<T> classOfT) {
        Gson gson = new Gson();
        T entity = null;
        try {
            entity = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * The guard below reports null without any network traffic when the key, IV or address is
     * empty, or the port is 0. The request carries both the new and the old password.
     */
    public void changePassword(final String oldpassword, final String newPassword, final String iv, final String key, final String deviceIp, final int devicePort, final ResultCallback<CLXApVerifyResult> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(iv) || TextUtils.isEmpty(deviceIp) || devicePort == 0) {
                        Logger.e(LOG_TAG, "error: DeviceInfo is invalid, getDeviceInfo first");
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                        return;
                    }
                    JSONObject request = buildRequest(REQ_VERIFY_PASSWORD);
                    request.put("password", newPassword);
                    request.put("oldpassword", oldpassword);

                    byte[] encryptContent = AesUtils.encryptAes(request.toString(), key, iv);
                    UdpSender sender = new UdpSender(encryptContent, encryptContent.length, deviceIp,
                            devicePort, RETRY_COUNT);
                    // Blocks this worker thread until the sender returns the reply bytes.
                    byte[] recvData = sender.sendAndReceiveBytes();

                    String deviceInfo = AesUtils.decryptAes(recvData, key, iv);
                    // The request has already been sent at this point, so a null callback still
                    // changes the device. Only the reply is dropped.
                    if (callback == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(deviceInfo)) {
                        CLXApVerifyResult verifyResult = parseJson(deviceInfo, CLXApVerifyResult.class);
                        callback.onResponse(verifyResult);
                    } else {
                        callback.onResponse(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            }
        }).start();
    }

    /**
     * 搜索设备
     */
    public void fetchDeviceInfo(ResultCallback<CLXApGetDeviceInfoResult> callback) {
        // An empty offset is sent as the "offset" field.
        getDeviceInfo("", callback);
    }
    /**
     * Broadcasts a device info request on the local network.
     */
    public void getDeviceInfo(final String offset, final ResultCallback<CLXApGetDeviceInfoResult> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CLXApGetDeviceInfoResult deviceInfoResult;
                    Logger.i(LOG_TAG, "getDeviceInfo start");
                    //packet->Encry
                    JSONObject request = buildRequest(REQ_GET_DEVICE_INFO);
                    request.put("offset", offset);
                    byte[] encryptRequest = AesUtils.encryptAes(request.toString(), ENC_KEY, ENC_IV);
                    // Sends to the broadcast address of the current network. Only the single reply
                    // that sendAndReceiveBytes returns is used.
                    String broadCastIP = NetworkUtil.getBroadcastIp();
                    Logger.i(LOG_TAG,"getDeviceInfo broadCastIP : " + broadCastIP);
                    UdpSender sender = new UdpSender(encryptRequest, encryptRequest.length, broadCastIP,UDP_PORT, RETRY_COUNT);
                    byte[] recvData = sender.sendAndReceiveBytes();
                    String deviceInfo = AesUtils.decryptAes(recvData, ENC_KEY, ENC_IV);
                    Logger.i(LOG_TAG,"getDeviceInfo deviceInfo : " + deviceInfo + " recv data length : " + recvData.length);

	                if(callback != null) {
		                if (!TextUtils.isEmpty(deviceInfo)) {
			                deviceInfoResult = parseJson(deviceInfo, CLXApGetDeviceInfoResult.class);
			                if(deviceInfoResult != null) {
				                CLXApDeviceInfo apDeviceInfo = deviceInfoResult.getDeviceInfo();
				                if(apDeviceInfo != null) {
					                // Overwrites the IP in the parsed info with the address the
					                // reply actually came from, so callers can pass it as deviceIp
					                // in later requests.
					                apDeviceInfo.setIp(sender.getRemoteAddress());
				                }
			                }
			                // Reached with a null result when parseJson failed.
			                callback.onResponse(deviceInfoResult);
		                } else {
			                callback.onResponse(null);
		                }
	                }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            }
        }).start();
    }

    /**
     * 设置设备密码
     * @param password
     */
    public void setPassword(final String password, final String iv, final String key, final String deviceIp, final int devicePort, final ResultCallback<CLXApSetPassword> callback) {
        // Unlike changePassword and verifyUserId, this method checks neither key, IV, address nor
        // port. It also calls the callback on every path with no null check, so the callback must
        // be non-null.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.i(LOG_TAG,"setPassword start");

                    JSONObject request = buildRequest(REQ_SET_PASSWORD);
                    request.put("password", password);
                    byte[] encryptContent = AesUtils.encryptAes(request.toString(), key, iv);
                    UdpSender sender = new UdpSender(encryptContent, encryptContent.length, deviceIp,
                            devicePort, RETRY_COUNT);
                    byte[] recvData = sender.sendAndReceiveBytes();
                    String deviceInfo = AesUtils.decryptAes(recvData, key, iv);
                    Logger.i(LOG_TAG,"setPassword result: "+deviceInfo);
                    if (!TextUtils.isEmpty(deviceInfo)) {
                        CLXApSetPassword setPassword = parseJson(deviceInfo, CLXApSetPassword.class);
                        callback.onResponse(setPassword);
                    } else {
                        callback.onResponse(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResponse(null);
                }
            }
        });
    }

    /**
     * 校验用户id和密码
     * @param userId
     * @param password
     */
    public void verifyUserId(final String userId, final String password, final String iv2, final String key2, final String deviceIp, final int devicePort, final ResultCallback<CLXApVerifyResult> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            	// Logs the user id, address and port before the inputs are validated.
            	Logger.i(LOG_TAG,"verifyUserId userId : "+ userId + " deviceIp : "+deviceIp + " devicePort : "+devicePort);
                try {
                    // Same precondition as changePassword. An empty key2, iv2 or deviceIp, or port
                    // 0, yields null without sending anything.
                    if (TextUtils.isEmpty(key2) || TextUtils.isEmpty(iv2) || TextUtils.isEmpty(deviceIp) || devicePort == 0) {
                        Logger.e(LOG_TAG, "error: DeviceInfo is invalid, getDeviceInfo first");
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                        return;
                    }
                    JSONObject request = buildRequest(REQ_VERIFY_USER);
                    request.put("username", userId);
                    request.put("password", password);

                    byte[] encryptContent = AesUtils.encryptAes(request.toString(), key2, iv2);
                    UdpSender sender = new UdpSender(encryptContent, encryptContent.length, deviceIp,
                            devicePort, RETRY_COUNT);
                    byte[] recvData = sender.sendAndReceiveBytes();

                    String deviceInfo = AesUtils.decryptAes(recvData, key2, iv2);
                    if (callback == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(deviceInfo)) {
                        CLXApVerifyResult verifyResult = parseJson(deviceInfo, CLXApVerifyResult.class);
                        callback.onResponse(verifyResult);
                    } else {
                        callback.onResponse(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            }
        }).start();
    }
}
