/*
 * Runs a WebView-based flow for adding a doorbell device over Wi-Fi. H5 pages send bridge messages
 * to JsMessageHandler, which stores the reply callback for each request kind in jsCallbacks and
 * posts work to UiHandler. Background AsyncTasks read the device's Wi-Fi scan and push the chosen
 * network and password to it. After a successful push, the activity keeps syncing the server
 * device list and compares it with the snapshot taken in onCreate to find the new camera, stopping
 * at a 180-second deadline. Results from polling, onMessage2 and onJsonMessage all go through
 * UiHandler to sendResultToH5, which answers the stored addDoorBell callback with a numeric code.
 */
package com.privarex.industry.business.adddevice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privarex.cljsbridge.BaseBridgeWebViewClient;
import com.privarex.cljsbridge.BaseMessageHandler;
import com.privarex.cljsbridge.BridgeFunction;
import com.privarex.cljsbridge.BridgeWebView;
import com.privarex.cljsbridge.protocol.H5Protocol;
import com.privarex.cljsbridge.protocol.RequestData;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.InfoSource;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.base.CameraBaseActivity;
import com.privarex.industry.business.adddevice.helper.CheckIdManager;
import com.privarex.industry.business.adddevice.helper.DeviceSetupReporter;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.error.SaveSettingTask;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.util.TimeUtil;
import com.privarex.industry.util.TimeZonePicker;
import com.privarex.industry.media2.StoragePaths;
import com.privarex.industry.ui.h5.AppUrls;
import com.privarex.industry.ui.h5.thread.H5ResourceCache;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UserPasswordUtils;
import com.privarex.qlsvms.R;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.ap.APManager;
import com.v2.clsdk.device.ResultCallback;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.LocaleUtils;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.ICameraInfo;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;
import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceH5DoorBellActivity extends CameraBaseActivity {
  /**
   * Activity names sent by the H5 page inside its message data; JsMessageHandler compares them
   * without regard to case.
   */
  public static final String ACTIVITY_CLOSE_ALL_PAGES = "closeAllPages";
  public static final String ACTIVITY_PAGE_CAN_GO_BACK = "pageCanGoBack";
  /**
   * A bundled asset page that carries the current locale as its lang query parameter.
   */
  public static final String ERROR_PAGE_URL =
      "file:///android_asset/network_error.html?lang=" + LocaleUtils.getLocale();
  protected static final String ACTIVITY_GO_DEVICE_UNBIND = "goDeviceUnbind";
  private static final String LOG_TAG = "DoorBellActivity";
  private static final String ACTIVITY_GO_ROOT_WIFI = "goRootWIFI";
  private static final String ACTIVITY_GET_WIFI_LIST = "getWIFIList";
  private static final String ACTIVITY_ADD_DOOR_BELL = "addDoorBell";
  private static final String ACTIVITY_SET_DEVICE_NAME = "setDeviceName";
  /**
   * Message codes for UiHandler. Codes 0 to 2 start work, and 1000 and 1001 drive polling and
   * renaming. Codes 101 to 104 become the result codes 0, 1, 2 and 3 sent to H5, in that order.
   */
  private static final int MSG_FETCH_WIFI_LIST = 0;
  private static final int MSG_SEND_WIFI_LIST = 1;
  private static final int MSG_ADD_DEVICE = 2;
  private static final int MSG_UPDATE_CAMERA_LIST = 1000;
  private static final int MSG_SET_DEVICE_NAME = 1001;
  private static final int MSG_RESULT_SUCCESS = 101;
  private static final int MSG_RESULT_TIMEOUT = 102;
  private static final int MSG_RESULT_USER_ERROR = 103;
  private static final int MSG_RESULT_SN_USED = 104;
  /**
   * Request code matched in onActivityResult when the system Wi-Fi settings screen returns.
   */
  private static final int REQUEST_WIFI_SETTINGS = 10;
  private String url;
  private BridgeWebView webView;
  private ImageView backButton;
  private TextView titleView;
  private BridgeWebViewClient bridgeClient;
  /**
   * Set to true once onDevicesLoaded sees a camera that counts as new; this class never sets it
   * back to false.
   */
  private boolean newCameraFound = false;
  /**
   * Snapshot of the device list taken in onCreate, before anything is added; onDevicesLoaded
   * treats any srcId missing from it as the new camera.
   */
  private List<CameraDevice> deviceList;
  private CameraDevice newCamera;
  /**
   * SSID from the device's own Wi-Fi scan. A synced camera whose srcId ends with it and that is
   * online counts as new even if it is already in the snapshot.
   */
  private String apSrcId;
  /**
   * Id of the device being added. It is set by onMessage2, onJsonMessage or onDevicesLoaded and is
   * used for renaming, time-zone sync and unbind navigation.
   */
  private String deviceId;
  private String deviceName;

  /**
   * 用于传递扫描到的wifi 信息
   */

  private ArrayList<APManager.WiFiInfo> wifiList;
  /**
   * 获取wifi 列表的任务
   */
  private AsyncTask<Void, Void, WifiScanResult> wifiListTask;
  private AsyncTask<Void, Void, Integer> addToWifiTask;

  /**
   * 当前选择的wifi
   */
  private APManager.WiFiInfo selectedWifi;
  /**
   * 当前选择的wifi密码
   */
  private String wifiPassword;

  /**
   * -1 means no add is in progress. Once addToWifi succeeds, these hold the start time and the
   * start time plus 180 seconds, which limits how long onDevicesLoaded keeps polling.
   */
  private long mStartAddTimestamp = -1;
  private long mAddDeadline = -1;
  /**
   * Shared with BridgeWebViewClient, which creates it in enableCache and reads it when it
   * intercepts requests.
   */
  private H5ResourceCache h5Cache;

  /**
   * Reply callback for each bridge activity name. It is stored when the request arrives so that a
   * later asynchronous result can answer it; a repeated request replaces the earlier callback.
   */
  private HashMap<String, BridgeFunction> jsCallbacks = new HashMap<String, BridgeFunction>();
  /**
   * Reports a rename result. A null response or a non-zero fail flag sends -1; otherwise the
   * cached camera is renamed and 0 is sent.
   */
  private final ResponseCallback<EsdRequestResult> esdCallback =
      new ResponseCallback<EsdRequestResult>() {
        @Override
        public void onResponse(EsdRequestResult response) {
          if (response == null || response.getFailflag() != 0) {
            sendSetDeviceNameResult(-1);
            return;
          }
          CameraDevice cameraInfo = DeviceListManager.getInstance().findBySrcId(deviceId);
          if (cameraInfo != null) {
            cameraInfo.setName(deviceName);
            DeviceListManager.getInstance().updateCamera(cameraInfo);
          }
          sendSetDeviceNameResult(0);
        }
      };
  /**
   * Set by the H5 pageCanGoBack message. When true, Back moves through the WebView history instead
   * of closing the activity.
   */
  private boolean canGoBack = false;
  /**
   * Created with the activity on the main thread, so results from background tasks and bridge
   * calls are handled there one at a time.
   */
  private UiHandler handler = new UiHandler(this);

  /**
   * copyAll becomes the baseline for spotting the new camera. It must be taken before any add
   * starts, or the new camera would already be in it.
   */
  private void loadDeviceList() {
    deviceList = DeviceListManager.getInstance().copyAll();
  }

  /**
   * Wires the back button, the WebView settings, the bridge handler and the caching client, then
   * posts the start URL with the common parameters from generatePostData.
   */
  private void initWebView() {
    backButton = findViewById(R.id.iv_jsbridge_activity_back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    webView = (BridgeWebView) findViewById(R.id.js_webview_bwv_content);

    WebSettings webSettings = webView.getSettings();
    webSettings.setDomStorageEnabled(true);

    // 开启 database storage API 功能
    webSettings.setDatabaseEnabled(true);
    // Below API 19 the database path is set explicitly. From 19 on, cached content is preferred
    // over the network even when it is stale.
    if (Build.VERSION.SDK_INT < 19) {
      String cacheDirPath =
          "/data/data/" + webView.getContext().getPackageName() + "/databases/";
      webView.getSettings().setDatabasePath(cacheDirPath);
    }
    if (Build.VERSION.SDK_INT >= 19) {
      webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
    webView.setDefaultHandler(new JsMessageHandler());
    bridgeClient = new BridgeWebViewClient(webView);

    // The same post data is posted with the first page and passed to the cache through
    // enableCache, with a cache time of 24 hours (24 * 3600 * 1000 ms).
    String postData = generatePostData(null);
    bridgeClient.enableCache(true, StoragePaths.getDatabasesDir(), 24 * 3600 * 1000L, postData);

    webView.setWebViewClient(bridgeClient);

    webView.setWebChromeClient(new ChromeClient());

    titleView = (TextView) findViewById(R.id.tv_jsbridge_activity_title);
    titleView.setText(com.privarex.industry.R.string.add_device_h5_title_config_wifi);

    webView.postUrl(url, postData.getBytes());
  }

  /**
   * Only "post" and "get", in any case, load anything; any other method is ignored. A post needs
   * non-null nextPostData.
   */
  private void loadPage(String url, String method, String nextPostData) {
    if ("post".equalsIgnoreCase(method)) {
      webView.postUrl(url, nextPostData.getBytes());
    } else if ("get".equalsIgnoreCase(method)) {
      webView.loadUrl(url);
    }
  }

  /**
   * Keeps the first id received and ignores later ones. It then posts a success message carrying
   * whichever id is stored, and the handler reports code 0 to H5.
   */
  @Override
  public void onMessage2(String deviceId) {
    if (TextUtils.isEmpty(this.deviceId)) {
      this.deviceId = deviceId;
      Logger.info(LOG_TAG, String.format("addDevice, id=[%s]", deviceId));
    } else {
      Logger.info(LOG_TAG, String.format("addDevice， deviceId is null"));
    }
    Message msg = handler.obtainMessage(MSG_RESULT_SUCCESS);
    msg.arg1 = 0;
    msg.obj = this.deviceId;
    msg.sendToTarget();
  }

  @Override
  public void onJsonMessage(JSONObject jsonObj) {
    // optInt gives 0 when errorcode is absent, and 0 falls through to the last branch.
    int errorCode = jsonObj.optInt("errorcode");

    Logger.info(LOG_TAG, String.format("AddNewCameraError errorCode=[%s]", errorCode));

    // 1112 is handled like a success: the returned deviceid is stored and code 0 goes to H5.
    if (errorCode == 1112) {
      Logger.info(LOG_TAG, "addDeviceError, error is Common.ADD_CAMERA_ERROR_QR_ADDED_BY_SELF");
      deviceId = jsonObj.optString("deviceid");
      Message msg = handler.obtainMessage(MSG_RESULT_SUCCESS);
      msg.arg1 = 0;
      msg.obj = deviceId;
      msg.sendToTarget();
    } else if (errorCode == 1114) {
      Logger.info(LOG_TAG, "addDeviceError, error is Common.ADD_CAMERA_ERROR_QR_SERIAL_NUMBER_USED");

      // The device id loses everything up to and including its first underscore before it is sent
      // with result code 3. For example, "AB_123" becomes "123", but "_123" stays whole because
      // the underscore must be past index 0. sendResultToH5 only passes msg text for code 2.
      String serialNum = jsonObj.optString("imei");
      String strDeviceId = jsonObj.optString("deviceid");
      int index = strDeviceId.indexOf("_");
      String handledDeviceId;
      if (index > 0) {
        handledDeviceId = strDeviceId.substring(index + 1, strDeviceId.length());
      } else {
        handledDeviceId = strDeviceId;
      }

      Logger.info(LOG_TAG, String.format("serial number %s is used", serialNum));

      Message msg = handler.obtainMessage(MSG_RESULT_SN_USED);
      msg.arg1 = errorCode;
      msg.obj = handledDeviceId;
      msg.sendToTarget();
    } else {
      Logger.info(LOG_TAG, "addDeviceError, error is " + errorCode);

      // Any other code masks the previous owner's account. An 11-character value that is not an
      // email keeps its first three characters and its last four: "abcdefghijk" becomes
      // "abc****hijk".
      String oldUserName = jsonObj.optString("oldmobile");
      if (!TextUtils.isEmpty(oldUserName) && oldUserName.length() == 11 && !UserPasswordUtils.isEmailValid(oldUserName)) {
        oldUserName =
            oldUserName.substring(0, 3) + "****" + oldUserName.substring(7, oldUserName.length());
      }

      // Emails keep only part of the local part: "a@host" becomes "*@host", "ab@host" becomes
      // "a*@host", and "abcde@host" becomes "a***e@host".
      if (!TextUtils.isEmpty(oldUserName) && UserPasswordUtils.isEmailValid(oldUserName)) {
        String[] arrayStr = oldUserName.split("@");
        if (arrayStr[0].length() == 1) {
          oldUserName = "*@" + arrayStr[1];
        } else if (arrayStr[0].length() == 2) {
          oldUserName = arrayStr[0].substring(0, 1) + "*@" + arrayStr[1];
        } else {
          oldUserName = arrayStr[0].substring(0, 1)
              + "***"
              + arrayStr[0].substring(arrayStr[0].length() - 1, arrayStr[0].length()) + "@"
              + arrayStr[1];
        }
      }

      // Same underscore stripping as above. The result goes to H5 as code 2 with msg
      // "mac=<id>&user=<masked account>".
      String strDeviceId = jsonObj.optString("deviceid");
      int index = strDeviceId.indexOf("_");
      String handledDeviceId;
      if (index > 0) {
        handledDeviceId = strDeviceId.substring(index + 1, strDeviceId.length());
      } else {
        handledDeviceId = strDeviceId;
      }
      Message msg = handler.obtainMessage(MSG_RESULT_USER_ERROR);
      msg.arg1 = errorCode;
      msg.obj = "mac=" + handledDeviceId + "&user=" + oldUserName;
      msg.sendToTarget();
    }
  }

  @Override
  public void onDevicesLoaded(List<CameraDevice> cameraDevices, InfoSource source) {
    // A null list during an add means the server sync failed. The activity polls again in 5
    // seconds until the deadline and then reports a timeout; a null list outside an add is
    // ignored.
    if (cameraDevices == null) {
      if (InfoSource.SERVER == source && mStartAddTimestamp != -1) {
        if (System.currentTimeMillis() < mAddDeadline) {
          Logger.debug(LOG_TAG,
              "server error not find new file, send  UPDATE_CAMERA_LIST " + mStartAddTimestamp);
          handler.sendEmptyMessageDelayed(MSG_UPDATE_CAMERA_LIST, 5 * 1000);
        } else {
          Logger.debug(LOG_TAG,
              "server error not find new file, MESSAGE_RESULT_TIMEOUT " + mStartAddTimestamp);
          handler.sendEmptyMessage(MSG_RESULT_TIMEOUT);
        }
      }
      return;
    }

    // An empty list falls back to the local copy from DeviceListManager, so the scan still runs.
    if (cameraDevices.size() == 0) {
      Logger.debug(LOG_TAG, "callback function notifyDeviceChange, cameraInfos size is "
          + cameraDevices.size());
      cameraDevices = DeviceListManager.getInstance().copyAll();
    }
    // Each camera that qualifies overwrites deviceId and newCamera, so the last one in the list
    // wins.
    for (CameraDevice camera : cameraDevices) {

      // A camera is new unless it was already in the list captured before adding
      boolean newCameraFlag = true;
      if (camera == null) {
        Logger.info(LOG_TAG, "notifyDeviceChange, cameraInfo is null");
        continue;
      }
      for (ICameraInfo info : deviceList) {
        if (camera.getSrcId().equalsIgnoreCase(info.getSrcId())) {
          newCameraFlag = false;
          break;
        }
      }

      // This check overrides the snapshot test, so a camera that was already in the baseline still
      // counts once it is online.
      if (!TextUtils.isEmpty(apSrcId)
          && camera.getSrcId().endsWith(apSrcId)
          && camera.isOnline()) {
        Logger.info(LOG_TAG,
            String.format("Find new camera ap, name=[%s], id=[%s]",
                camera.getName(), camera.getSrcId()));
        newCameraFlag = true;
      }
      if (newCameraFlag) {
        Logger.info(LOG_TAG, String.format("Find new camera_empty_srcId, name=[%s], id=[%s]",
            camera.getName(), camera.getSrcId()));
        deviceId = camera.getSrcId();
        newCamera = camera;
        newCameraFound = true;
      }
    }

    Logger.debug(LOG_TAG, "mStartAddTimestamp is " + mStartAddTimestamp);
    // Runs only while an add is in progress. Polling repeats every 5 seconds until a camera is
    // found or the deadline passes, which is about 36 sync rounds in the 180-second window. After
    // that, the add succeeds if DeviceListManager knows deviceId, including an id set earlier by
    // onMessage2 or onJsonMessage; otherwise it times out.
    if (mStartAddTimestamp != -1) {
      if (!newCameraFound && System.currentTimeMillis() < mAddDeadline) {
        Logger.debug(LOG_TAG, "not find new file, send  UPDATE_CAMERA_LIST " + mStartAddTimestamp);
        handler.sendEmptyMessageDelayed(MSG_UPDATE_CAMERA_LIST, 5 * 1000);
      } else if (!TextUtils.isEmpty(deviceId)
          && DeviceListManager.getInstance().findBySrcId(deviceId) != null) {
        Logger.debug(LOG_TAG, "not find new file, MESSAGE_RESULT_SUCCESS " + mStartAddTimestamp);
        handler.sendEmptyMessage(MSG_RESULT_SUCCESS);
      } else {
        Logger.debug(LOG_TAG, "not find new file, MESSAGE_RESULT_TIMEOUT " + mStartAddTimestamp);
        handler.sendEmptyMessage(MSG_RESULT_TIMEOUT);
      }
    }
  }

  /**
   * Sends sub-request 1 with the new name for deviceId. On result 0 the cached camera is renamed
   * before code 0 goes to H5; any other result sends -1.
   */
  private void updateDeviceName() {
    DeviceManager.sendSubRequest(deviceId,
        1,
        deviceName, new SaveSettingTask.ResultCallback() {
          @Override
          public void onResult(String srcId, int request, int subRequest, Object data, int result) {
            if (result == 0) {
              CameraDevice cameraInfo = DeviceListManager.getInstance().findBySrcId(deviceId);
              if (cameraInfo != null) {
                cameraInfo.setName(deviceName);
                DeviceListManager.getInstance().updateCamera(cameraInfo);
              }
              sendSetDeviceNameResult(0);
            } else {
              sendSetDeviceNameResult(-1);
            }
          }
        });
  }

  private void sendResultToH5(int error, String result) {
    // Clearing every queued handler message first drops any pending poll, so no delayed sync fires
    // after a result has been reported.
    handler.removeCallbacksAndMessages(null);
    Logger.info(LOG_TAG,
        "sendToH5AddResult:" + error + ", " + AppConfig.isTestEnv + "," + deviceId);
    DeviceSetupReporter.reportResult(error, deviceId);
    // In the test environment a successful add also pushes the phone's time zone, adding the
    // "xxxxS_" prefix to the id if it is missing.
    if (error == 0 && AppConfig.isTestEnv) {
      String id = deviceId;
      if (!TextUtils.isEmpty(id)) {
        if (!id.startsWith("xxxxS_")) {
          id = "xxxxS_" + id;
        }
        syncTimeZone(id);
      }
    }
    // Nothing is sent unless H5 has issued addDoorBell. Code 2 carries the msg text and every
    // other code sends an empty msg, for example
    // {"action":"message","data":{"activity":"addDoorBell","code":0,"msg":""}}.
    if (jsCallbacks.containsKey(ACTIVITY_ADD_DOOR_BELL)) {
      JSONObject retJson;
      try {
        retJson = new JSONObject();
        retJson.put("action", "message");
        JSONObject dataJson = new JSONObject();
        dataJson.putOpt("activity", ACTIVITY_ADD_DOOR_BELL);
        dataJson.putOpt("code", error);
        if (error == 2) {
          dataJson.putOpt("msg", result);
        } else {
          dataJson.putOpt("msg", "");
        }
        retJson.putOpt("data", dataJson);
        if (jsCallbacks.get(ACTIVITY_ADD_DOOR_BELL) != null) {
          jsCallbacks.get(ACTIVITY_ADD_DOOR_BELL).onCallBack(retJson.toString());
        }
      } catch (JSONException e) {
        Logger.debug(LOG_TAG, "JSONException");
      }
    }
  }

  /**
   * Pushed unprompted with webView.send rather than through a stored callback. The SSID sits under
   * data.data with activity "currentWIFI", and an empty SSID means it could not be read.
   */
  private void sendCurrentWifi(String ssid) {
    try {
      JSONObject retJson = new JSONObject();
      retJson.put("action", "message");
      JSONObject wifi = new JSONObject();

      JSONObject data = new JSONObject();
      wifi.put("ssid", ssid);
      data.putOpt("data", wifi);
      data.putOpt("activity", "currentWIFI");
      retJson.put("data", data);

      webView.send(retJson.toString());
    } catch (JSONException e) {
      Logger.debug(LOG_TAG, "JSONException");
    }
  }

  /**
   * Answers the stored setDeviceName callback with code 0 or -1; nothing is sent if H5 never
   * asked.
   */
  private void sendSetDeviceNameResult(int result) {
    if (jsCallbacks.containsKey(ACTIVITY_SET_DEVICE_NAME)) {
      JSONObject retJson;
      try {
        retJson = new JSONObject();
        retJson.put("action", "message");
        JSONObject dataJson = new JSONObject();
        dataJson.putOpt("activity", ACTIVITY_SET_DEVICE_NAME);
        dataJson.putOpt("code", result);
        retJson.putOpt("data", dataJson);
        if (jsCallbacks.get(ACTIVITY_SET_DEVICE_NAME) != null) {
          jsCallbacks.get(ACTIVITY_SET_DEVICE_NAME).onCallBack(retJson.toString());
        }
      } catch (JSONException e) {
        Logger.debug(LOG_TAG, "JSONException");
      }
    }
  }

  private void sendWifiListToH5() {
    if (jsCallbacks.containsKey(ACTIVITY_GET_WIFI_LIST)) {
      JSONObject retJson;
      try {
        retJson = new JSONObject();
        retJson.put("action", "message");
        JSONObject dataJson = new JSONObject();
        dataJson.putOpt("activity", ACTIVITY_GET_WIFI_LIST);
        // Here code is a string, and it is "0" only when at least one network was found; the
        // wifiList array is still added, and it is empty when the scan gave nothing.
        if (wifiList != null && wifiList.size() > 0) {
          dataJson.putOpt("code", "0");
        } else {
          dataJson.putOpt("code", "-1");
        }

        dataJson.putOpt("msg", ACTIVITY_GET_WIFI_LIST);
        JSONArray wifiInfos = new JSONArray();

        if (wifiList != null) {
          for (int i = 0; i < wifiList.size(); i++) {
            APManager.WiFiInfo wiFiInfo = wifiList.get(i);
            JSONObject obj = new JSONObject();
            obj.putOpt("bssid", wiFiInfo.bssid);
            obj.putOpt("ssid", wiFiInfo.ssid);
            obj.putOpt("mode", wiFiInfo.mode);
            obj.putOpt("signal", wiFiInfo.signal);
            wifiInfos.put(obj);
          }
        }

        dataJson.putOpt("wifiList", wifiInfos);

        retJson.putOpt("data", dataJson);
        if (jsCallbacks.get(ACTIVITY_GET_WIFI_LIST) != null) {
          jsCallbacks.get(ACTIVITY_GET_WIFI_LIST).onCallBack(retJson.toString());
        }
      } catch (JSONException e) {
        Logger.debug(LOG_TAG, "JSONException");
      }
    }
  }

  /**
   * Loads the bundled error page; onReceivedError calls this after clearing the view with
   * about:blank.
   */
  private void showErrorPage() {
    webView.loadUrl(ERROR_PAGE_URL);
    webView.invalidate();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent dataBack) {
    super.onActivityResult(requestCode, resultCode, dataBack);
    Logger.debug(LOG_TAG, "requestCode is " + requestCode);
    // When the Wi-Fi settings screen closes, initBroadcastIP decides the next step. If it returns
    // true, location permission is requested before the SSID is read; otherwise an empty SSID is
    // sent at once.
    if (requestCode == REQUEST_WIFI_SETTINGS) {
      boolean ipAvailable = APManager.getInstance().initBroadcastIP();
      if (ipAvailable) {
        requestLocationPermission();
      } else {
        sendCurrentWifi("");
      }
    }
  }

  /**
   * The push to the device runs off the main thread. checkId is the locale code followed by the id
   * CheckIdManager holds, which was requested in onCreate; the response text is only passed to
   * DeviceSetupReporter.log.
   */
  private void addDeviceToWifi() {
    addToWifiTask = new AsyncTask<Void, Void, Integer>() {
      @Override
      protected Integer doInBackground(Void... voids) {
        String user = CloudManager.getInstance().getAccount();
        String token = CloudManager.getInstance().getShortToken();

        String checkId = LocaleUtils.getLocaleCode(true)
            + CheckIdManager.getInstance().getCheckId();
        String product = AppConfig.currentProduct.getAppKey();
        Logger.debug(LOG_TAG, "addDeviceToWiFi userName is " + user);
        Logger.debug(LOG_TAG, "addDeviceToWiFi locale is " + checkId);
        return APManager.getInstance().addToWifi(selectedWifi, wifiPassword,
            user, token, checkId,
            product, 0, new ResultCallback<String>() {
              @Override
              public void onResponse(String response) {
                DeviceSetupReporter.log(response);
              }
            });
      }

      @Override
      protected void onPostExecute(Integer result) {
        Logger.debug(LOG_TAG, "addDeviceToWiFi result is " + result);
        // Result 0 starts the 180-second window and a server sync whose device list
        // onDevicesLoaded checks. Any other result is reported to H5 as code 1.
        if (result == 0) {
          mStartAddTimestamp = System.currentTimeMillis();
          mAddDeadline = mStartAddTimestamp + 180 * 1000L;
          DeviceListManager.getInstance()
              .syncDevices(DeviceListManager.SyncType.TYPE_SERVER,
                  VirtualUserManager.getInstance().getRealUserToken(),
                  VirtualUserManager.getInstance().getStoreId(), "", "", "", 0L);

        } else {
          Message msg = handler.obtainMessage(MSG_RESULT_TIMEOUT);
          handler.sendMessage(msg);
        }
      }
    };

    addToWifiTask.execute();
  }

  /**
   * Sends sub-request 18 with the zone id, its GMT text and its offset in seconds; for example, an
   * offset of 3600000 ms becomes "offset 3600". Nothing is sent when TimeZonePicker returns no
   * listed default zone.
   */
  private void syncTimeZone(final String srcid) {
    final TimeZone timeZone =
        TimeZonePicker.getDefaultTimeZoneIfListed(IPCamApplication.getAppContext());
    Logger.info(LOG_TAG, "asyncTimeZone:" + srcid + ", " + timeZone);
    if (timeZone == null) {
      return;
    }
    //"Asia/Shanghai GMT+08:00 offset 28800"
    final String timeZoneString =
        timeZone.getID() + " " + TimeZonePicker.getGmtString(timeZone) + " offset " + timeZone
            .getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
    Logger.info(LOG_TAG, "asyncTimeZone:" + timeZoneString);
    DeviceManager.sendSubRequest(srcid, 18,
        timeZoneString, new SaveSettingTask.ResultCallback() {
          @Override
          public void onResult(String srcId, int request, int subRequest, Object data,
              int result) {
            // On success the zone and hour format are applied in the app, with the display name
            // only when showAddDevice is set, and the string is stored on the cached camera. That
            // lookup uses deviceId, not the prefixed srcid.
            if (result == 0) {
              if (AppConfig.showAddDevice) {
                TimeUtil.applyTimeZoneAndFormat(timeZone, timeZone.getDisplayName(),
                    SystemUtils.is24HourFormat(IPCamApplication.getAppContext()));
              } else {
                TimeUtil
                    .applyTimeZoneAndHourFormat(timeZone,
                        SystemUtils.is24HourFormat(IPCamApplication.getAppContext()));
              }

              CameraInfo info = DeviceListManager.getInstance().findBySrcId(deviceId);
              if (info != null) {
                info.setTimeZone(timeZoneString);
              }
            }
          }
        });
  }

  @Override
  public void onBackPressed() {

    if (canGoBack) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // requestWindowFeature must run before any content is set, so it comes before super.onCreate
    // and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(com.privarex.industry.R.layout.jsbridge_activity);
    // The start URL comes from the intent extra, with the doorbell add URL as the fallback when
    // the extra is absent or empty.
    if (getIntent() != null) {
      this.url = getIntent().getStringExtra("..url");
    }
    if (TextUtils.isEmpty(url)) {
      url = AppUrls.getInstance().doorbellAddUrl;
    }
    // The baseline snapshot is taken before the WebView loads, so any later add is compared
    // against it.
    loadDeviceList();
    initWebView();

    // Setup reporting starts here and is flushed in onDestroy. The check id is requested early so
    // that addDeviceToWifi can include it.
    DeviceSetupReporter.reportSetupStart(7, 99, true);
    CheckIdManager.getInstance().fetchCheckId();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    DeviceSetupReporter.flushPending();
    APManager.clear();
    // Cancelled tasks skip onPostExecute, so a late scan or push result does not touch the
    // activity after it is destroyed.
    if (wifiListTask != null) {
      wifiListTask.cancel(true);
      wifiListTask = null;
    }
    if (addToWifiTask != null) {
      addToWifiTask.cancel(true);
      addToWifiTask = null;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onNetworkChanged(boolean networkAvailable) {
  }

  @Override
  public String getCurrentSrcId() {
    // No single device is current in this flow, so an empty id is returned.
    return "";
  }

  private String getCurrentSsid() {
    WifiManager mWm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiInfo = mWm.getConnectionInfo();

    Logger.info(LOG_TAG, "SSID = " + wifiInfo.getSSID());
    // The platform returns the SSID wrapped in quotes, and they are removed: "\"Home\"" becomes
    // "Home". A value with no quote character, or with two characters or fewer, gives an empty
    // string.
    String wifiSSID = wifiInfo.getSSID();
    if (!TextUtils.isEmpty(wifiSSID)
        && wifiSSID.contains("\"")
        && wifiSSID.length() > 2) { // Do away with the quotes!
      wifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);
      return wifiSSID;
    } else {
      return "";
    }
  }

  /**
   * 动态申请权限
   */
  private void requestLocationPermission() {
    // The callback removes itself on its first result so that it runs only once. A denial still
    // sends a reply, with an empty SSID.
    PermissionManager.getInstance().addCallback(new PermissionCallback() {
      @Override
      public void onPermissionResult(String permission, boolean granted, boolean withAsk) {
        PermissionManager.getInstance().removeCallback(this);
        String ssid = "";
        if (granted) {
          ssid = getCurrentSsid();
        }
        sendCurrentWifi(ssid);
      }
    }).request(this, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION);
  }

  /**
   * The device's scan JSON is parsed with Gson on a background thread. Back on the main thread,
   * the AP srcId is taken from its ssid, the shared wifiList is refilled in place, and
   * MSG_SEND_WIFI_LIST sends the reply to H5.
   */
  private void fetchWifiList() {
    wifiListTask = new AsyncTask<Void, Void, WifiScanResult>() {
      @Override
      protected WifiScanResult doInBackground(Void... voids) {
        JSONObject wifiJson = APManager.getInstance().getWiFiListJson();
        WifiScanResult wiFiInfos = null;
        if (wifiJson != null) {
          wiFiInfos = GsonUtils.fromJson(wifiJson.toString(), WifiScanResult.class);
        }
        return wiFiInfos;
      }

      @Override
      protected void onPostExecute(WifiScanResult wiFiInfos) {
        Logger.debug(LOG_TAG, "wiFiInfos is " + wiFiInfos);
        if (wiFiInfos != null) {
          apSrcId = wiFiInfos.ssid;
          Logger.info(LOG_TAG, "AP srcId: " + apSrcId);
        }

        if (wifiList == null) {
          wifiList = new ArrayList<APManager.WiFiInfo>();
        } else {
          wifiList.clear();
        }

        if (wiFiInfos != null && wiFiInfos.wifiList != null) {
          Log.d(LOG_TAG, "wifi list size is " + wiFiInfos.wifiList.size());
          wifiList.addAll(wiFiInfos.wifiList);
        }
        handler.sendEmptyMessage(MSG_SEND_WIFI_LIST);
      }
    };

    wifiListTask.execute();
  }

  /**
   * Each override only calls the default behaviour.
   */
  private class ChromeClient extends WebChromeClient {
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
    }
  }

  /**
   * With null appendData this yields only the common H5Protocol parameters.
   */
  private String generatePostData(JSONObject appendData) {
    String publicData = H5Protocol.buildPostParam(appendData);
    Logger.debug(LOG_TAG, String.format("generatePostData post data = [%s]", publicData));
    return publicData;
  }

  /**
   * When caching is on, every resource request is answered from h5Cache, and a null answer lets
   * the WebView load the resource normally.
   */
  private class BridgeWebViewClient extends BaseBridgeWebViewClient {
    private boolean cacheEnabled;

    BridgeWebViewClient(BridgeWebView webView) {
      super(webView);
    }

    /**
     * An empty URL, a missing cache and any cache exception all give null, which falls back to a
     * normal load.
     */
    private WebResourceResponse getWebResource(String url) {
      if (TextUtils.isEmpty(url)) {
        return null;
      }
      if (h5Cache == null) {
        return null;
      }
      try {
        return h5Cache.getResponse(url);
      } catch (Exception e) {
        Logger.error(LOG_TAG, "", e);
        return null;
      }
    }

    /**
     * 开启webview 缓存，使用{@link H5ResourceCache} 方式进行缓存
     */
    public void enableCache(boolean enableCache, String cacheDir, long cacheTime, String signData) {
      cacheEnabled = enableCache;
      h5Cache = new H5ResourceCache(cacheDir, cacheTime);
      h5Cache.setPostData(signData);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      Logger.debug(LOG_TAG, String.format("onPageFinished url = [%s]", url));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
      super.onPageStarted(view, url, bitmap);
      Logger.debug(LOG_TAG, String.format("onPageStarted url = [%s]", url));
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // A load error is ignored if the current page is cached; otherwise the view is blanked and
      // the error page is shown.
      if (cacheEnabled) {
        boolean loadResult = h5Cache.isCached(view.getUrl());
        if (loadResult) {
          return;
        }
      }
      view.loadUrl("about:blank");
      showErrorPage();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
      if (cacheEnabled) {

        return getWebResource(url);
      } else {
        return super.shouldInterceptRequest(webView, url);
      }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView,
        WebResourceRequest webResourceRequest) {
      if (cacheEnabled) {
        // getUrl on WebResourceRequest exists only from Lollipop on, so the SDK check guards it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          return getWebResource(webResourceRequest.getUrl().toString());
        } else {
          return getWebResource(webResourceRequest.toString());
        }
      } else {
        return super.shouldInterceptRequest(webView, webResourceRequest);
      }
    }
  }

  /**
   * Dispatches on the action. "message" requests branch on their activity name, and the other
   * actions handle navigation, closing and titles. Requests whose results arrive later first store
   * the bridge callback in jsCallbacks and then hand the work to UiHandler.
   */
  private class JsMessageHandler extends BaseMessageHandler {
    @Override
    public void handleMessage(String data, BridgeFunction function) {
      Logger.debug(LOG_TAG, String.format("MessageHandler receive data = [%s]", data));
      RequestData requestData = H5Protocol.parseRequest(data);
      if (requestData == null) {
        return;
      }
      String action = requestData.getAction();
      if ("message".equalsIgnoreCase(action)) {
        final JSONObject dataObj = requestData.getData();
        Logger.debug(LOG_TAG, dataObj.toString());
        String activity = dataObj.optString("activity");
        // closeAllPages sends a local ".closeAllWeb" broadcast before finishing, while closePage
        // below sends ".AddDeviceFinish".
        if (activity.equalsIgnoreCase(ACTIVITY_CLOSE_ALL_PAGES)) {
          LocalBroadcastManager.getInstance(AddDeviceH5DoorBellActivity.this)
              .sendBroadcast(new Intent(".closeAllWeb"));
          finish();
        } else if (activity.equalsIgnoreCase(ACTIVITY_GO_DEVICE_UNBIND)) {
          // The unbind page receives deviceId with the "xxxxS_" prefix added when it is missing;
          // an empty id is passed on unchanged.
          String srcId = deviceId;
          if (!TextUtils.isEmpty(srcId) && !srcId.startsWith("xxxxS_")) {
            srcId = "xxxxS_" + srcId;
          }
          Intent intent = Navigator.createChangeWifiIntent(AddDeviceH5DoorBellActivity.this, srcId);
          startActivity(intent);
        } else if (activity.equalsIgnoreCase(ACTIVITY_GO_ROOT_WIFI)) {
          Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
          startActivityForResult(intent, REQUEST_WIFI_SETTINGS);
        } else if (activity.equalsIgnoreCase(ACTIVITY_GET_WIFI_LIST)) {
          jsCallbacks.put(activity, function);
          handler.sendEmptyMessage(MSG_FETCH_WIFI_LIST);
        } else if (activity.equalsIgnoreCase(ACTIVITY_ADD_DOOR_BELL)) {
          // The data field is a JSON string, not an object, and handleAddDoorBellData parses it.
          jsCallbacks.put(activity, function);
          String jsonData = dataObj.optString("data");
          handleAddDoorBellData(jsonData);
        } else if (activity.equalsIgnoreCase(ACTIVITY_SET_DEVICE_NAME)) {
          jsCallbacks.put(activity, function);
          JSONObject objData = dataObj.optJSONObject("data");
          // The name is kept in deviceName, which updateDeviceName reads when MSG_SET_DEVICE_NAME
          // is handled.
          deviceName = objData.optString("deviceName");
          handler.sendEmptyMessage(MSG_SET_DEVICE_NAME);
        } else if (activity.equalsIgnoreCase(ACTIVITY_PAGE_CAN_GO_BACK)) {
          // goBack equal to 1 enables WebView back navigation; any other value, or a missing key,
          // disables it.
          if (dataObj.optInt("goBack") == 1) {
            canGoBack = true;
          } else {
            canGoBack = false;
          }
        }
      } else if ("closePage".equalsIgnoreCase(action)) {
        LocalBroadcastManager.getInstance(AddDeviceH5DoorBellActivity.this)
            .sendBroadcast(new Intent(".AddDeviceFinish"));
        finish();
      } else if ("pushPage".equalsIgnoreCase(action)) {
        loadPage(requestData.getUrl(), requestData.getType(), requestData.getNextPostData());
      } else if ("newPage".equalsIgnoreCase(action)) {
        // newPage clears the history before loading, while pushPage keeps it.
        webView.clearHistory(); // 清除历史记录
        loadPage(requestData.getUrl(), requestData.getType(), requestData.getNextPostData());
      } else if ("setPageTitle".equalsIgnoreCase(action)) {
        JSONObject retData = requestData.getData();
        if (retData != null) {
          titleView.setText(retData.optString("title"));
        }
      } else if ("returnPage".equalsIgnoreCase(action)) {
        // returnPage does nothing when there is no history.
        if (webView.canGoBack()) {
          webView.goBack();
        }
      } else if ("openPage".equalsIgnoreCase(action)) {
        String sUrl = requestData.getUrl();
        webView.loadUrl(sUrl);
      }
    }
  }

  /**
   * Fills selectedWifi and wifiPassword from the H5 JSON, then queues MSG_ADD_DEVICE. mode
   * defaults to -1 when absent, an empty string does nothing, and a parse error is only logged.
   */
  private void handleAddDoorBellData(String jsonData) {
    if (TextUtils.isEmpty(jsonData)) {
      return;
    }
    try {
      JSONObject dataObject = new JSONObject(jsonData);
      JSONObject wifiObject = dataObject.optJSONObject("wifi");
      selectedWifi = new APManager.WiFiInfo();
      selectedWifi.bssid = wifiObject.optString("bssid");
      selectedWifi.ssid = wifiObject.optString("ssid");
      selectedWifi.mode = wifiObject.optInt("mode", -1);
      selectedWifi.signal = wifiObject.optString("signal");
      wifiPassword = dataObject.optString("wifiPwd");
      handler.sendEmptyMessage(MSG_ADD_DEVICE);
    } catch (JSONException je) {
      Logger.debug(LOG_TAG, "JSONException " + je.toString());
    }
  }

  /**
   * Holds the activity through a WeakReference so that queued messages do not keep it in memory.
   */
  private static class UiHandler extends Handler {
    private final WeakReference<AddDeviceH5DoorBellActivity> activityRef;

    public UiHandler(AddDeviceH5DoorBellActivity activity) {
      activityRef = new WeakReference<AddDeviceH5DoorBellActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_FETCH_WIFI_LIST:
          activityRef.get().fetchWifiList();
          break;
        case MSG_SEND_WIFI_LIST:
          activityRef.get().sendWifiListToH5();
          break;
        case MSG_ADD_DEVICE:
          activityRef.get().addDeviceToWifi();
          break;
        case MSG_SET_DEVICE_NAME:
          activityRef.get().updateDeviceName();
          break;
        // Polling re-runs the server sync, and onDevicesLoaded evaluates the list it loads.
        case MSG_UPDATE_CAMERA_LIST:
          DeviceListManager.getInstance()
              .syncDevices(DeviceListManager.SyncType.TYPE_SERVER,
                  VirtualUserManager.getInstance().getRealUserToken(),
                  VirtualUserManager.getInstance().getStoreId(), "", "", "", 0L);
          break;
        case MSG_RESULT_TIMEOUT:
          activityRef.get().sendResultToH5(1, "");
          break;
        case MSG_RESULT_SUCCESS:
          activityRef.get().sendResultToH5(0, "");
          break;
        // Codes 2 and 3 pass msg.obj on as text.
        case MSG_RESULT_USER_ERROR:
          String result = String.valueOf(msg.obj);
          activityRef.get().sendResultToH5(2, result);
          break;
        case MSG_RESULT_SN_USED:
          result = String.valueOf(msg.obj);
          activityRef.get().sendResultToH5(3, result);
          break;

      }
    }
  }
}
