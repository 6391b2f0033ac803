/*
 * Sets up a device over its own access point by sending JSON requests as UDP broadcasts to port
 * 20188 and parsing the JSON replies. initBroadcastIP must run first, since every request is sent
 * to BROADCAST_IP. A request with code 5 fetches the device's Wi-Fi list. addToWifi first asks for
 * an AES key (request 1), then sends the encrypted Wi-Fi and account details (request 3). Each
 * request stops any earlier UdpSender, makes a new one in the shared mUdpSender field, and stops
 * and clears it again in finally.
 */
package com.v2.clsdk.ap;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.v2.clsdk.device.ResultCallback;
import com.v2.clsdk.transport.UdpSender;
import com.v2.clsdk.util2.AesUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class APManager {
	public static final int DES_PORT = 20188;
	private static final int MAX_SEND_COUNT = 5;
	
	/**
	 * Volatile lets the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile APManager ourInstance = null;
	private UdpSender mUdpSender;
	public static String TAG = "APManager";
	
	public static String BROADCAST_IP;

	
	
	private APManager() {
	}
	
	public static APManager getInstance() {
		if (ourInstance == null) {
			synchronized (APManager.class) {
				if (ourInstance == null) {
					ourInstance = new APManager();
				}
			}
		}
		
		return ourInstance;
	}
	
	/**
	 * Dropping both the instance and the broadcast address means initBroadcastIP has to run again
	 * before the next request.
	 */
	public static void clear() {
		ourInstance = null;
		BROADCAST_IP = null;
	}
	
	/** 
     * AES key and vector sent by the device.
     */
    public static class EncryptKey {
		public String key;    //aes key string
		public String iv;     //aes vector string
		public String reply; //reply field of the key response
		/**
		 * Any mode other than 1 makes getEncryptKey return null.
		 */
		public int mode; //key and iv are only read when 1
	}
    
    /** 
     * A Wi-Fi network reported by the device.
     */
    public static class WiFiInfo {
    	public String ssid;
    	public int mode;
    	public String bssid;
    	public String signal;
		
    	public WiFiInfo() {
			
		}
	}
    /**
     * An empty ciphertext gives null instead of a decrypt attempt.
     */
    private static String aesDecrypt(String aesEnc, String key, String iv) throws Exception {
    	String ret = null;
    	
    	if (!aesEnc.isEmpty()) {
    		ret = AesUtils.decryptAes(AesUtils.decodeBase64(aesEnc), key, iv);
		}

    	return ret;
    }
    
    private static String aesEncrypt(String plainText, String key, String iv) throws Exception {
    	byte[] eByte = AesUtils.encryptAes(plainText, key, iv);
    	// Base64 output never holds a zero byte, so the conversion below keeps the whole encoded
    	// text.
    	eByte = AesUtils.encodeBase64(eByte);
        return byteArrayToString(eByte, 0, eByte.length, "utf-8");
    }
    
    /**
     * Decodes bytes up to the first zero byte. For example, bytes a, b, 0, c with start 0 and
     * length 4 give "ab". It returns null when the first byte is zero, when the range is empty, or
     * when decoding fails.
     */
    private static String byteArrayToString(byte[] bytes, int start, int length, String charsetName) {
        // absolute index of the first zero byte or of the end
        int end = start < 0 ? 0 : start;
        String retStr = null ;
		try {
			// From here, length is an exclusive end index capped at the array size, and a negative
			// length means the whole array.
			if (length < 0)
				length = bytes.length;
			else
				length = Math.min(length + start, bytes.length);
			
		    while ((end < length) && (bytes[end] != 0)) {
		        end++;
		    }
		    
		    if (end > 0) {
				retStr = new String(bytes, start, end - start, charsetName);
			}
		} catch (Exception e) {
			Log.e(TAG, "ByteUtils byteArrayToString error");
		}
	    
	    return retStr;
    }
    
    /**
     * Returns null when there is no key, the text is empty, or encryption fails. putOpt then
     * leaves out that field entirely.
     */
    private String getEncryptData(EncryptKey encryptKey, String plainText) {
    	String encryptDataString = null;
    	
    	if (encryptKey != null && !TextUtils.isEmpty(plainText)) {
			try {
				encryptDataString = aesEncrypt(plainText, encryptKey.key, encryptKey.iv);
			} catch (Exception e) {
				Log.e(TAG, "Exception" + e.toString());
			}
		}

    	return encryptDataString;
    }
    
    public ArrayList<WiFiInfo> getWiFiList() {
    	ArrayList<WiFiInfo> wiFiInfoList = null;
    	
		String result = "";
		try {
			if(mUdpSender != null){
				mUdpSender.stop();
				mUdpSender = null;
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt("request", 5);

			byte data[] = jsonObject.toString().getBytes();

			this.mUdpSender = new UdpSender(data, data.length, BROADCAST_IP, DES_PORT, MAX_SEND_COUNT);
			result = this.mUdpSender.sendAndReceive();

			// An empty reply gives null. A reply without "wifilist" gives an empty list.
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonResult = new JSONObject(result);
				wiFiInfoList = new ArrayList<WiFiInfo>();
				
				JSONArray jsonArray = jsonResult.optJSONArray("wifilist");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						WiFiInfo wiFiInfo = new WiFiInfo();
						// An entry that is not a JSON object throws here, and the catch turns the
						// whole result into null.
						wiFiInfo.bssid = jsonArray.optJSONObject(i).optString("bssid");
						wiFiInfo.ssid = jsonArray.optJSONObject(i).optString("ssid");
						wiFiInfo.mode = jsonArray.optJSONObject(i).optInt("mode");
						wiFiInfo.signal = jsonArray.optJSONObject(i).optString("signal");
						wiFiInfoList.add(wiFiInfo);
					}
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "Exception " + e.toString());
			wiFiInfoList = null;
		} finally {
			if(mUdpSender != null){
				mUdpSender.stop();
				mUdpSender = null;
			}
		}
		
		return wiFiInfoList;
    }
    
    /**
     * Same request as getWiFiList, but returns the raw reply object, or null on an empty reply or
     * a failure.
     */
    public JSONObject getWiFiListJson() {
    	JSONObject jsonObject = null;
    	
		String result = "";
		try {
			if(mUdpSender != null){
				mUdpSender.stop();
				mUdpSender = null;
			}

			JSONObject jReq = new JSONObject();
			jReq.putOpt("request", 5);

			byte data[] = jReq.toString().getBytes();

			this.mUdpSender = new UdpSender(data, data.length, BROADCAST_IP, DES_PORT, MAX_SEND_COUNT);
			result = this.mUdpSender.sendAndReceive();

			if (!TextUtils.isEmpty(result)) {
				jsonObject = new JSONObject(result);
			}
		} catch (Exception e) {
			Log.d(TAG, "Exception " + e.toString());
		} finally {
			if(mUdpSender != null){
				mUdpSender.stop();
				mUdpSender = null;
			}
		}
		
		return jsonObject;
    }
    
    private EncryptKey getEncryptKey() {
    	EncryptKey encryptKeyObj = null;
    		
		String result = "";
		try {
			if(mUdpSender != null){
				mUdpSender.stop();
				mUdpSender = null;
			}

			JSONObject jReq = new JSONObject();
			jReq.putOpt("request", 1);
			jReq.putOpt("public", "slonmarfg");

			byte data[] = jReq.toString().getBytes();

			this.mUdpSender = new UdpSender(data, data.length, BROADCAST_IP, DES_PORT, MAX_SEND_COUNT);
			result = this.mUdpSender.sendAndReceive();

			// An empty reply makes this constructor throw, and the catch returns null.
			JSONObject jsonResult = new JSONObject(result);
			encryptKeyObj = new EncryptKey();
			
			encryptKeyObj.reply = jsonResult.optString("reply");
			encryptKeyObj.mode = jsonResult.optInt("mode");
			
			if (encryptKeyObj.mode == 1) {
				// Key and iv arrive Base64-encoded and are cut at the first zero byte after
				// decoding.
				byte[] temp = Base64.decode(jsonResult.optString("key"), Base64.NO_WRAP);
				encryptKeyObj.key = byteArrayToString(temp, 0, temp.length, "utf-8");
				temp = Base64.decode(jsonResult.optString("iv"), Base64.NO_WRAP);
				encryptKeyObj.iv = byteArrayToString(temp, 0, temp.length, "utf-8");
			} else {
				// only a key in mode 1 is usable
				encryptKeyObj = null;
			}
		} catch (Exception e) {
			Log.d(TAG, "Exception " + e.toString());
			encryptKeyObj = null;
		} finally {
			if(mUdpSender != null){
				mUdpSender.stop();
				mUdpSender = null;
			}
		}

    	return encryptKeyObj;
    }
    
	/**
	 * Returns -1 when no usable key is obtained, when any step throws, or when the reply is empty.
	 * Otherwise it returns the reply's "result" field, which is 0 if that field is absent.
	 */
	public int addToWifi(WiFiInfo wiFiInfo, String wifiPwd, String user, String token, String locale, String qkey, int regtype, ResultCallback<String> cb) {
		int addByWifiCode = -1;
		String sJson = "";

		try {
			// getEncryptKey stops and clears the sender after its own exchange, so the later stop
			// here only matters if that did not happen.
			EncryptKey encryptKey = getEncryptKey();
			if(encryptKey == null){
				Log.e(TAG, "encryptKey is null");
				return -1;
			}

			if(mUdpSender != null){
				mUdpSender.stop();
				mUdpSender = null;
			}

			JSONObject jReq = new JSONObject();
			jReq.putOpt("request", 3);
			// ssid, password, user and token are encrypted, while mode, locale, qkey and regtype
			// are sent as plain values.
			jReq.putOpt("ssid", getEncryptData(encryptKey, wiFiInfo.ssid));
			jReq.putOpt("password", getEncryptData(encryptKey, wifiPwd));
			jReq.putOpt("mode", wiFiInfo.mode);
			jReq.putOpt("user", getEncryptData(encryptKey, user));
			jReq.putOpt("token", getEncryptData(encryptKey, token));
			jReq.putOpt("locale", locale);
			jReq.putOpt("qkey", qkey);
			jReq.putOpt("regtype", String.valueOf(regtype));

			Log.d(TAG, "addToWifi input string is " + jReq.toString());

			// The callback gets the exact request text before it is sent.
			if(cb != null){
				cb.onResponse(jReq.toString());
			}

			byte data[] = jReq.toString().getBytes();

			this.mUdpSender = new UdpSender(data, data.length, BROADCAST_IP, DES_PORT, MAX_SEND_COUNT);
			sJson = this.mUdpSender.sendAndReceive();

			if (!TextUtils.isEmpty(sJson)) {
				JSONObject jsonObject = new JSONObject(sJson);
				addByWifiCode = jsonObject.optInt("result");
			}
		} catch (Exception e) {
			Log.d(TAG, "Exception " + e.toString());
		} finally {
			if(mUdpSender != null){
				mUdpSender.stop();
				mUdpSender = null;
			}
		}

		return addByWifiCode;
		
	}
	
    public boolean initBroadcastIP() {
    	BROADCAST_IP = getLocalIpAddress();
		if (!TextUtils.isEmpty(BROADCAST_IP)) {
			String[] mIP = BROADCAST_IP.split("\\.");
			BROADCAST_IP = mIP[0] + "." + mIP[1] + "." + mIP[2] + ".255";

		}
		
		if (!TextUtils.isEmpty(BROADCAST_IP)) {
			return true;
		} else {
			return false;
		}
    }
    
    /**
     * A wlan0 address ends the search. An eth0 address is kept but can be replaced by a later
     * wlan0 one. Returns "" when neither interface has a usable address or the listing throws.
     */
    private static String getLocalIpAddress() {
    	String localIp = "";
    	
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				if (intf.getName().toLowerCase().equals("wlan0")) {
					String wlanIp = getIPAddress(intf);
					if (!wlanIp.isEmpty()) {
						localIp = wlanIp;
						break;
					}
				} else if(intf.getName().toLowerCase().equals("eth0")){
					localIp = getIPAddress(intf);
				}
			}
		} catch (Exception ex) {
			System.out.println(String.format("Exception, [%s]", ex.toString()));
		}
		
		return localIp;
    }
    
    /**
     * Returns the first non-loopback address that matches the pattern, splits into four parts, and
     * has each part in 0 to 255. Otherwise it returns "".
     */
    private static String getIPAddress(NetworkInterface intf) {
		boolean result=false;
		String ip="";
		for (Enumeration<InetAddress> enumAddress = intf.getInetAddresses(); enumAddress.hasMoreElements();) {
			InetAddress inetAddress = enumAddress.nextElement();
			if (!inetAddress.isLoopbackAddress()) {
				String tempIp = inetAddress.getHostAddress().toString();
				Pattern p= Pattern.compile("[0-9]{1,3}+.[0-9]{1,3}+.[0-9]{1,3}+.[0-9]{1,3}");
				Matcher m=p.matcher(tempIp);
				result = m.matches();
				if(result){
					String[] ipArray = tempIp.split("\\.");
					if (ipArray.length == 4) {
						result = true;
						for (int i = 0; i < 4; i++) {
							if (!(Integer.parseInt(ipArray[i]) >= 0 && Integer.parseInt(ipArray[i]) < 256)) {
								result = false;
								break;		
							}
						}
					}
					else{
						result = false;
					}
				}
				if(result){
					ip=tempIp;
					break;
				}
				
			}
		}
		return ip;
	}
    
}
